/*
 * Binds HawkEyeReplyActivity's title bar and reply input through ButterKnife, and sends debounced
 * taps on the toolbar's right view to onSubmitClick.
 */
package com.valvanor.ccplus.ui.hawkeye;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.TitleBar;

public class HawkEyeReplyActivity$$ViewInjector<T extends HawkEyeReplyActivity> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView throws when an id is missing from the layout, and castView throws when the
     * view is not of the field's type.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.titleBar = finder.castView((View) finder.findRequiredView(
        source, R.id.titlebar, "field 'mTb'"), R.id.titlebar, "field 'mTb'");
    target.contentEdit = finder.castView((View) finder.findRequiredView(
        source, R.id.topic_reply_et, "field 'mEt'"), R.id.topic_reply_et, "field 'mEt'");
        // This view only receives a listener and is not stored in a field, so reset clears just
        // the two bound fields.
        View view = (View) finder.findRequiredView(source, R.id.yg_toolsbar_right, "method 'submit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSubmitClick(v);
      }
    });
  }
    @Override public void reset(T target) {
    target.titleBar = null;
    target.contentEdit = null;
  }
}
