/*
 * Presents one combined list of header views, the inner adapter's items and footer views. With h
 * headers and n items, headers sit at 0 to h-1, inner items at h to h+n-1 and footers after them.
 * An observer registered on the inner adapter in the constructor forwards each change shifted by h
 * and rechecks the empty view whenever the item count may change. Each header and footer gets its
 * own negative view type, so onCreateViewHolder can return that exact view; inner rows keep the
 * inner adapter's types.
 */
package com.jalnotix.recyclermod;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views before its items and footer views after them. Changes
 * the inner adapter reports are passed on, moved by the number of headers. An empty view, if set,
 * is shown while the inner adapter has no items.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types run up from Integer.MIN_VALUE and footer types up from MIN_VALUE / 2, so the
     * two ranges stay apart while inner types stay above the footer range.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<View>();
    private final List<View> footerViews = new ArrayList<View>();
    private View emptyView;

    /**
     * Kept in a field so that the instance registered in the constructor is always the same one.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // A full change may change the count, so the empty view is rechecked as well.
            notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // e.g. with 2 headers, a change to inner items 0 to 2 is reported at positions 2 to 4.
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // RecyclerView reports moves one item at a time.
            notifyItemMoved(fromPosition + getHeaderViewsCount(), toPosition + getHeaderViewsCount());
        }
    };

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // Registered at construction, so every change the inner adapter reports from then on is
        // forwarded.
        innerAdapter.registerAdapterDataObserver(observer);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View header) {
        headerViews.add(header);
        // The new header is the last one, at position size - 1; the inner items and footers after
        // it move down by one.
        notifyItemInserted(headerViews.size() - 1);
    }

    public void removeHeaderView(View header) {
        int index = headerViews.indexOf(header);
        if (index >= 0) {
            headerViews.remove(index);
            // The header's list index equals its adapter position, since headers come first.
            notifyItemRemoved(index);
        }
    }

    public void addFooterView(View footer) {
        footerViews.add(footer);
        // After the add the new footer is the last row; e.g. 1 header and 5 items put the first
        // footer at 6.
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooterView(View footer) {
        int index = footerViews.indexOf(footer);
        if (index >= 0) {
            footerViews.remove(index);
            // Turns the footer's index into an adapter position; e.g. 1 header and 5 items put
            // footer 0 at 6.
            notifyItemRemoved(getHeaderViewsCount() + innerAdapter.getItemCount() + index);
        }
    }

    /**
     * The first footer view, or null when there is none.
     */
    public View getFooterView() {
        return footerViews.isEmpty() ? null : footerViews.get(0);
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public boolean isHeader(int position) {
        // Headers occupy positions below the header count.
        return position < getHeaderViewsCount();
    }

    public boolean isFooter(int position) {
        // Everything at or past the end of the inner items is a footer.
        return position >= getHeaderViewsCount() + innerAdapter.getItemCount();
    }

    /**
     * The view shown instead of the list while the inner adapter is empty, e.g. a loading or
     * error message; it is hidden once items arrive.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // Only the empty view's visibility changes; the rows themselves are untouched.
            emptyView.setVisibility(innerAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // e.g. 1 header, 5 items and 1 footer give 7.
        return getHeaderViewsCount() + innerAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = innerAdapter.getItemCount();
        if (isHeader(position)) {
            // The type encodes the header's index, e.g. position 1 gives MIN_VALUE + 1.
            return TYPE_HEADER_BASE + position;
        }
        if (isFooter(position)) {
            // The type encodes the footer's index; e.g. with 1 header and 5 items, position 6
            // gives TYPE_FOOTER_BASE + 0.
            return TYPE_FOOTER_BASE + position - getHeaderViewsCount() - innerCount;
        }
        // Inner rows keep the inner adapter's own types, so that adapter creates their holders.
        return innerAdapter.getItemViewType(position - getHeaderViewsCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types lie from the base up to the header count, and the offset from the base is
        // the header's index.
        if (viewType < TYPE_HEADER_BASE + headerViews.size()) {
            return new FixedViewHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
        }
        // Both ends are checked because inner types may lie above the footer range.
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footerViews.size()) {
            return new FixedViewHolder(footerViews.get(viewType - TYPE_FOOTER_BASE));
        }
        // Any other type belongs to the inner adapter.
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are shown as they are and never bound.
        if (!isHeader(position) && !isFooter(position)) {
            innerAdapter.onBindViewHolder(holder, position - getHeaderViewsCount());
        }
    }

    /**
     * Holder that only carries a fixed header or footer view.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
