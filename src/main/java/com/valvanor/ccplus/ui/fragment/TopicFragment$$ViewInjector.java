/*
 * Binds TopicFragment's swipe layout and list view by id when ButterKnife.inject runs, and reset
 * sets both fields back to null.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class TopicFragment$$ViewInjector<T extends TopicFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing from the layout.
    // castView then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.cc_swipe_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.cc_swipe_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.content_listview, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mRefreshLayout = null;
    target.mListView = null;
  }
}
