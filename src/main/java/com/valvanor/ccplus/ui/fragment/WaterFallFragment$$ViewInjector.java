/*
 * Binds three views of a WaterFallFragment by resource id: the recycler list, the swipe-refresh
 * layout and the empty-state view. inject fills the fragment's fields and reset clears them.
 */
package com.valvanor.ccplus.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

// Generated code from Butter Knife. Do not modify!
public class WaterFallFragment$$ViewInjector<T extends WaterFallFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView looks the view up by id in source, and castView casts it to the field's
    // type. The quoted string is only a label for that lookup.
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.cc_swipe_layout, "field 'mSRL'");
    target.swipeRefreshLayout = (MultiSwipeRefreshLayout) finder.castView(view, R.id.cc_swipe_layout, "field 'mSRL'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    target.emptyView = (AdapterEmptyView) finder.castView(view, android.R.id.empty, "field 'mEmptyView'");
  }

  /**
   * Nulls each field that inject set, so the fragment stops holding those views.
   */
  @Override public void reset(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
  }
}
