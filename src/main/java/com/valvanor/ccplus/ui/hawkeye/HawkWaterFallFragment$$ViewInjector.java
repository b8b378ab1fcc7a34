/*
 * Binds three views from an inflated layout into fields of the waterfall fragment, and clears them
 * again. inject finds each id with findRequiredView, which throws if the layout lacks it, then
 * casts the view to the field's type. reset sets the same three fields back to null so the
 * fragment holds no views after its layout is gone.
 */
package com.valvanor.ccplus.ui.hawkeye;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

public class HawkWaterFallFragment$$ViewInjector<T extends com.valvanor.ccplus.ui.hawkeye.HawkWaterFallFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.cc_swipe_layout, "field 'mSRL'");
        target.swipeRefreshLayout = (MultiSwipeRefreshLayout) finder.castView(view, R.id.cc_swipe_layout, "field 'mSRL'");
        // The empty view uses the platform id android.R.id.empty rather than an app id, so the
        // layout must declare it with that id.
        view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
        target.emptyView = (AdapterEmptyView) finder.castView(view, android.R.id.empty, "field 'mEmptyView'");
    }

    @Override public void reset(T target) {
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.emptyView = null;
    }
}
