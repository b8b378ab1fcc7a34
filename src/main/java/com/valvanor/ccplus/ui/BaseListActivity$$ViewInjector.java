/*
 * Binds the title bar, swipe-refresh layout and list view of BaseListActivity's layout into its
 * fields on inject, and nulls all three on reset. Each lookup is required, so a layout missing any
 * of these ids fails at inject time instead of leaving a field null.
 */
package com.valvanor.ccplus.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;
import com.valvanor.ccplus.widget.TitleBar;

public class BaseListActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.BaseListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTb'");
    view = finder.findRequiredView(source, R.id.cc_swipe_layout, "field 'mSRL'");
    target.swipeRefreshLayout = finder.castView(view, R.id.cc_swipe_layout, "field 'mSRL'");
    view = finder.findRequiredView(source, R.id.cc_common_list, "field 'mListView'");
    target.listView = finder.castView(view, R.id.cc_common_list, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.titleBar = null;
    target.swipeRefreshLayout = null;
    target.listView = null;
  }
}
