/*
 * Looks up the title bar, the tag text field and the remaining-count label in
 * ImageTagEditActivity's layout and assigns them to its fields; reset sets the same three fields
 * back to null. Each lookup is required, so a layout missing any of these ids makes injection fail
 * rather than leave a field null.
 */
package com.valvanor.ccplus.ui.topic;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.TitleBar;

public class ImageTagEditActivity$$ViewInjector<T extends ImageTagEditActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.text_tag_edit, "field 'mEditText'");
    target.editText = finder.castView(view, R.id.text_tag_edit, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.remain_text_count_tv, "field 'mRemainTv'");
    target.remainCountTv = finder.castView(view, R.id.remain_text_count_tv, "field 'mRemainTv'");
  }

  @Override public void reset(T target) {
    target.titleBar = null;
    target.editText = null;
    target.remainCountTv = null;
  }
}
