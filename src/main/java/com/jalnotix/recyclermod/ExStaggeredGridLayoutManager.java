/*
 * StaggeredGridLayoutManager that takes GridLayoutManager's span size lookup but uses it only to
 * choose full span or not. A row whose looked-up size equals the span count spans the whole width,
 * and any other size takes one column. Without a lookup, rows keep whatever full-span flag their
 * params already have.
 */
package com.jalnotix.recyclermod;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * A staggered grid that takes a span size lookup: a row whose span size is the span count (a
 * header or footer) is laid out over the full width.
 */
public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    /**
     * Marks the row full-span as it is added, before it is measured and placed.
     */
    @Override
    public void addView(View child, int index) {
        if (spanSizeLookup != null) {
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // Set each time a view is added, so a reused view gets the flag for its current
            // position; e.g. with 2 spans, size 2 gives full width and size 1 one column.
            params.setFullSpan(spanSizeLookup.getSpanSize(params.getViewLayoutPosition()) == getSpanCount());
        }
        super.addView(child, index);
    }
}
