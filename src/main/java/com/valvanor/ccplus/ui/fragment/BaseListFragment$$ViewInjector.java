/*
 * During ButterKnife.inject, binds cc_swipe_layout to swipeRefreshLayout and cc_common_list to
 * recyclerView, and sets both to null on reset. BaseListFragment.onCreateView configures both
 * views right after injection, so they must exist in every subclass layout.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class BaseListFragment$$ViewInjector<T extends BaseListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cc_swipe_layout, "field 'mSRL'");
    target.swipeRefreshLayout = finder.castView(view, R.id.cc_swipe_layout, "field 'mSRL'");
    view = finder.findRequiredView(source, R.id.cc_common_list, "field 'mListView'");
    target.recyclerView = finder.castView(view, R.id.cc_common_list, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
