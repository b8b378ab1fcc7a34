/*
 * Looks up the detail screen's title bar, empty view, list and bottom action views in the
 * activity's layout and stores them in the activity's fields. It also routes taps on the praise,
 * comment and collect views to the activity's handleClick. ButterKnife.inject(this) in onCreate
 * reaches inject here once setContentView has run, and reset clears the same fields.
 */
package com.valvanor.ccplus.ui.hawkeye;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class HawkEyeDetailActivity$$ViewInjector<T extends HawkEyeDetailActivity> implements ButterKnife.Injector<T>{
  /**
   * Each findRequiredView throws, with the quoted description in its message, when the id is
   * absent from the layout, and castView fails the same way when the view's type does not match
   * the field. The target is final so the anonymous click listeners can capture it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    target.emptyView = finder.castView(view, android.R.id.empty, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
    target.listView = finder.castView(view, R.id.content_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.fresh_detail_praise_iv, "field 'mPraiseIv'");
    target.praiseIcon = finder.castView(view, R.id.fresh_detail_praise_iv, "field 'mPraiseIv'");
    view = finder.findRequiredView(source, R.id.fresh_detail_praise_tv, "field 'mPraiseTv'");
    target.praiseLabel = finder.castView(view, R.id.fresh_detail_praise_tv, "field 'mPraiseTv'");
    // The description names both the field and the click method, so an error for a missing praise
    // layout points at both uses.
    view = finder.findRequiredView(source, R.id.fresh_detail_praise_ll, "field 'mPrll' and method 'onClicks'");
    target.praiseLayout = finder.castView(view, R.id.fresh_detail_praise_ll, "field 'mPrll'");
    // The listener goes on the same view object just stored in praiseLayout;
    // DebouncingOnClickListener collapses rapid repeated taps into one handleClick call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fresh_detail_comment_tv, "field 'mCommentTv' and method 'onClicks'");
    target.commentText = finder.castView(view, R.id.fresh_detail_comment_tv, "field 'mCommentTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fresh_detail_colle_tv, "field 'mColleTv' and method 'onClicks'");
    target.collectText = finder.castView(view, R.id.fresh_detail_colle_tv, "field 'mColleTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.handleClick(p0);
        }
      });
  }

  /**
   * Only the field references are nulled; the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.titleBar = null;
    target.emptyView = null;
    target.listView = null;
    target.praiseIcon = null;
    target.praiseLabel = null;
    target.praiseLayout = null;
    target.commentText = null;
    target.collectText = null;
  }
}
