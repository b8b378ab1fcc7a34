/*
 * List view that asks to be as tall as all its rows by replacing the height limit it is measured
 * with.
 */
package com.fenlario.common.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list as tall as all its rows, for a list placed inside a ScrollView.
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec holds makes the list measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec from the parent is passed on unchanged; only the height limit is
        // replaced.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
