/*
 * Binds the comment screen's views by resource id into the fields of an AllActivityCommentActivity
 * and attaches two debounced click handlers: one on the send view that calls sendComment, and one
 * on the toolbar back view that calls onBackClicked. inject must run before the activity touches
 * any of these fields. reset clears only the five stored view references.
 */
package com.valvanor.ccplus.ui.activitx;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

public class AllActivityCommentActivity$$ViewInjector<T extends AllActivityCommentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup uses findRequiredView, which fails with the given description if the id is
    // absent from the layout; castView then casts the view to the field's type.
    view = (View) finder.findRequiredView(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'");
    target.swipeRefreshLayout = (MultiSwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
    target.listView = (ListView) finder.castView(view, R.id.content_listview, "field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.et_wrapper, "field 'mEtWrapper'");
    target.etWrapper = (LinearLayout) finder.castView(view, R.id.et_wrapper, "field 'mEtWrapper'");
    view = (View) finder.findRequiredView(source, R.id.activity_detail_comment_et, "field 'mCommentEt'");
    target.commentEt = (BanEmojiEditText) finder.castView(view, R.id.activity_detail_comment_et, "field 'mCommentEt'");
    // The send view is both stored in sendTv and given the click handler, so the same View
    // reference serves both.
    view = (View) finder.findRequiredView(source, R.id.activity_detail_comment_send, "field 'mSendTv' and method 'sendComment'");
    target.sendTv = (TextView) finder.castView(view, R.id.activity_detail_comment_send, "field 'mSendTv'");
    // DebouncingOnClickListener collapses rapid repeated taps into one call, which together with
    // the activity's submitting flag keeps a comment from being posted twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.sendComment(v);
        }
      });
    // The back view is looked up only to attach a listener; no field keeps it, so reset has
    // nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onBackClicked(v);
        }
      });
  }

  @Override public void reset(T target) {
    target.swipeRefreshLayout = null;
    target.listView = null;
    target.etWrapper = null;
    target.commentEt = null;
    target.sendTv = null;
  }
}
