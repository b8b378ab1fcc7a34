/*
 * Copies the view with id content_listview into the fragment's recyclerView field during
 * ButterKnife.inject, and sets the field to null again on reset. findRequiredView fails if the
 * inflated layout lacks that id.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class AllHotTopicFragment$$ViewInjector<T extends AllHotTopicFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
    target.recyclerView = finder.castView(view, R.id.content_listview, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.recyclerView = null;
  }
}
