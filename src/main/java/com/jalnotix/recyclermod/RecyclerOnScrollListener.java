/*
 * Turns RecyclerView scroll callbacks into four hooks for subclasses. Each onScrolled forwards the
 * raw deltas first. It then compares scrolledDistance, a running sum of dy in the current
 * direction, against HIDE_THRESHOLD to flip controlsVisible, firing onHide or onShow once per
 * change. onScrollStateChanged fires onBottom when scrolling stops and the list cannot go further
 * down, but not while an attached SwipeRefreshLayout is refreshing.
 */
package com.jalnotix.recyclermod;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of the paged lists: reports each scroll step, reports onHide/onShow when the
 * user scrolls down or back up by more than a few pixels, and onBottom when a scroll comes to rest
 * at the end of the list, unless the swipe layout is refreshing.
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int HIDE_THRESHOLD = 20;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Grows only with dy that moves away from the current state: down while visible, up while
     * hidden. It is reset to 0 on each flip.
     */
    private int scrolledDistance;
    private boolean controlsVisible = true;

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onScrollDistance(dx, dy);
        // The check runs before this call's dy is added. With steps of 15 and then 10, the sum
        // goes 0, 15, 25, so onHide fires only on the third call.
        if (controlsVisible && scrolledDistance > HIDE_THRESHOLD) {
            controlsVisible = false;
            scrolledDistance = 0;
            onHide();
        } else if (!controlsVisible && scrolledDistance < -HIDE_THRESHOLD) {
            controlsVisible = true;
            scrolledDistance = 0;
            onShow();
        }
        // Movement against the current direction is ignored rather than subtracted, so the sum
        // only builds toward the next flip.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // canScrollVertically(1) being false means the end of the list is reached. A null
        // swipeRefreshLayout, where the setter was never called, does not block onBottom.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                && (swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing())) {
            onBottom();
        }
    }

    public abstract void onScrollDistance(int dx, int dy);

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onBottom();
}
