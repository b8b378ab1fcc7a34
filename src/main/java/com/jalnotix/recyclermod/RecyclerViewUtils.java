/*
 * Maps a ViewHolder's position in the RecyclerView's adapter back to its position in the wrapped
 * item data, undoing the offset that header rows add.
 */
package com.jalnotix.recyclermod;

import android.support.v7.widget.RecyclerView;

/**
 * Positions of items when the list may be wrapped in a HeaderAndFooterRecyclerViewAdapter.
 */
public class RecyclerViewUtils {

    /**
     * The holder's position in the adapter that supplies the items, i.e. without the headers
     * when the list's adapter wraps it.
     */
    public static int getAdapterPosition(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            // With two headers, the holder at adapter position 5 is item 3. Footers need no offset
            // because they come after the items.
            return holder.getAdapterPosition() - ((HeaderAndFooterRecyclerViewAdapter) adapter).getHeaderViewsCount();
        }
        return holder.getAdapterPosition();
    }
}
