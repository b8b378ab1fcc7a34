/*
 * Adds no behaviour to PagerSlidingTabStrip; colours are set through its setters, and layouts
 * inflate it by this name.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the activity and personal pages, whose colours the page sets.
 */
public class PagerSlidingTabStrip2 extends PagerSlidingTabStrip {

    public PagerSlidingTabStrip2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
