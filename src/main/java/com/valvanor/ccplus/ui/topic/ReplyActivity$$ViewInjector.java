/*
 * Binds ReplyActivity's title bar and reply text field, and sends a click on the toolbar's
 * right-hand button to the activity's submit method, passing the clicked view.
 */
package com.valvanor.ccplus.ui.topic;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.TitleBar;

public class ReplyActivity$$ViewInjector<T extends ReplyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTb'");
    view = finder.findRequiredView(source, R.id.topic_reply_et, "field 'mEt'");
    target.replyEditText = finder.castView(view, R.id.topic_reply_et, "field 'mEt'");
    view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "method 'submit'");
    // This debouncing listener filters rapid repeat clicks before they reach submit. reset leaves
    // this listener in place and only clears the two view fields; the listener keeps its reference
    // to target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.submit(clicked);
      }
    });
  }

  @Override public void reset(T target) {
    target.titleBar = null;
    target.replyEditText = null;
  }
}
