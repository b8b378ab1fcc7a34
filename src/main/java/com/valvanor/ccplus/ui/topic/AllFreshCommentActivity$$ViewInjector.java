/*
 * Binds the comment screen's refresh layout, list view and icon into the activity's fields, and
 * wires two clicks. A tap on the reply input calls toReply, and a tap on the back button passes
 * the view to clicks. Every view is looked up as required, so a missing id fails during injection.
 * Both listeners are ButterKnife's debouncing click listeners.
 */
package com.valvanor.ccplus.ui.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

public class AllFreshCommentActivity$$ViewInjector<T extends AllFreshCommentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.content_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.fresh_detail_mine_iv, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.fresh_detail_mine_iv, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.fresh_detail_et, "method 'toReply'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.toReply();
      }
    });
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.clicks(v);
      }
    });
  }

  /**
   * Only the three fields are cleared; the click listeners stay set on their views.
   */
  @Override public void reset(T target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.mIcon = null;
  }
}
