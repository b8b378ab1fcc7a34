/*
 * Static helpers that treat the first footer of a HeaderAndFooterRecyclerViewAdapter as a
 * LoadingFooter. Every method first checks the adapter type and the footer's class, so a list with
 * another adapter or another first footer is left alone and reads as Normal. Only the overload
 * that takes an activity may create the footer; the others change or remove one that already
 * exists. The delayed overload posts to the view and later applies the state through the plain
 * overload.
 */
package com.jalnotix.recyclermod;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnotix.recyclermod.widget.LoadingFooter;

/**
 * Reads and sets the LoadingFooter at the end of a list whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter.
 */
public class FooterViewStateUtils {

    /**
     * Sets the footer's state, adding a footer first when the list has none and holds at least a
     * page of items; a shorter list gets no footer. The listener is the retry action of
     * NetWorkError.
     */
    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        HeaderAndFooterRecyclerViewAdapter adapter = getAdapter(recyclerView);
        // A finishing activity is skipped so that no footer view is built for a screen that is
        // going away.
        if (activity == null || activity.isFinishing() || adapter == null) {
            return;
        }
        LoadingFooter footer = getFooter(adapter);
        if (footer == null) {
            // Counts inner items only; e.g. with pageSize 20, a list of 12 returns here without a
            // footer, while 20 or more gets one.
            if (adapter.getInnerAdapter().getItemCount() < pageSize) {
                return;
            }
            footer = new LoadingFooter(activity);
            // Appended after any existing footers; getFooter finds it only when no other footer
            // came before it.
            adapter.addFooterView(footer);
        }
        footer.setState(state);
        if (state == LoadingFooter.State.NetWorkError) {
            // The listener is set only for NetWorkError and is not cleared for other states, so a
            // footer keeps the listener from its last error.
            footer.setOnClickListener(errorListener);
        }
    }

    /**
     * Sets the state of the footer the list already has; without one nothing happens.
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        HeaderAndFooterRecyclerViewAdapter adapter = getAdapter(recyclerView);
        LoadingFooter footer = adapter == null ? null : getFooter(adapter);
        if (footer != null) {
            footer.setState(state);
        }
    }

    /**
     * Sets the state after the delay, e.g. to keep "loading" visible a moment after a page came.
     */
    public static void setFooterViewState(final RecyclerView recyclerView, final LoadingFooter.State state,
                                          long delayMillis) {
        // The adapter is looked up when the runnable runs, not now, so the state goes to whatever
        // footer the list has then.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setFooterViewState(recyclerView, state);
            }
        }, delayMillis);
    }

    /**
     * Normal when the list has no footer.
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = getAdapter(recyclerView);
        LoadingFooter footer = adapter == null ? null : getFooter(adapter);
        return footer == null ? LoadingFooter.State.Normal : footer.getState();
    }

    /**
     * Takes the footer off the list, e.g. before its items are cleared.
     */
    public static void removeFooterView(RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = getAdapter(recyclerView);
        LoadingFooter footer = adapter == null ? null : getFooter(adapter);
        if (footer != null) {
            // adapter is non-null here, since footer is only non-null when an adapter was found.
            adapter.removeFooterView(footer);
        }
    }

    private static HeaderAndFooterRecyclerViewAdapter getAdapter(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // instanceof also covers a null adapter, which gives null.
        return adapter instanceof HeaderAndFooterRecyclerViewAdapter ? (HeaderAndFooterRecyclerViewAdapter) adapter : null;
    }

    private static LoadingFooter getFooter(HeaderAndFooterRecyclerViewAdapter adapter) {
        View footer = adapter.getFooterView();
        // Only the first footer is checked, so a LoadingFooter added after another footer is not
        // found.
        return footer instanceof LoadingFooter ? (LoadingFooter) footer : null;
    }
}
