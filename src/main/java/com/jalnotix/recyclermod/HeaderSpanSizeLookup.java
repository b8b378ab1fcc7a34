/*
 * Sizes grid cells for a RecyclerView whose adapter adds header and footer rows. It asks that
 * adapter about each position so that those rows fill a whole row of the grid.
 */
package com.jalnotix.recyclermod;

import android.support.v7.widget.GridLayoutManager;

/**
 * Gives header and footer rows of a HeaderAndFooterRecyclerViewAdapter the whole width (all
 * spans) and every item one span.
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final HeaderAndFooterRecyclerViewAdapter adapter;
    private final int spanCount;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        // With spanCount 3, a header at position 0 gets 3 and an item at position 1 gets 1.
        // spanCount is expected to equal the GridLayoutManager's own span count so that header
        // rows take the full width.
        return adapter.isHeader(position) || adapter.isFooter(position) ? spanCount : 1;
    }
}
