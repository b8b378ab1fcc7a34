/*
 * ButterKnife view injector for AllParkActivity. inject looks up four required views by ID in the
 * source, casts each one and assigns it to the matching activity field, and reset sets those same
 * fields back to null.
 */
package com.valvanor.ccplus.ui.park;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;
import com.valvanor.ccplus.widget.SidebarInExpand;
import com.valvanor.ccplus.widget.TitleBar;

public class AllParkActivity$$ViewInjector<T extends AllParkActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when an ID is missing, so the layout passed to ButterKnife.inject must
   * contain all four views.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.titleBar = (TitleBar) finder.castView(view, R.id.titlebar, "field 'mTb'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'");
    target.swipeRefreshLayout = (MultiSwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.sidebar, "field 'mSidebarInExpand'");
    target.sidebar = (SidebarInExpand) finder.castView(view, R.id.sidebar, "field 'mSidebarInExpand'");
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mLv'");
    target.listView = (ExpandableListView) finder.castView(view, R.id.content_listview, "field 'mLv'");
  }

  /**
   * Clears the references so the views are no longer held through the target.
   */
  @Override public void reset(T target) {
    target.titleBar = null;
    target.swipeRefreshLayout = null;
    target.sidebar = null;
    target.listView = null;
  }
}
