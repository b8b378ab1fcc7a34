/*
 * A LineGridView measured with an AT_MOST height so large that the grid takes the full height of
 * all its rows instead of scrolling. Integer.MAX_VALUE >> 2 keeps the size within the 30 bits a
 * MeasureSpec holds for it.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LineNoScrollGridView extends LineGridView {

    public LineNoScrollGridView(Context context) {
        super(context);
    }

    public LineNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineNoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        final int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
