/*
 * Adds no behaviour to LineNoScrollGridView; the two-argument constructor lets layouts inflate it
 * under this class name.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name the selection list uses for LineNoScrollGridView: a lined grid that shows all its rows
 * inside a scrolling parent.
 */
public class NoScrollLineGridView extends LineNoScrollGridView {

    public NoScrollLineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
