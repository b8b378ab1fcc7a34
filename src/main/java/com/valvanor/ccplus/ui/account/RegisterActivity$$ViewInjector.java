/*
 * Binds RegisterActivity's layout views to its fields and click handlers. inject looks up each
 * required view by id in the source, stores seven of them in the target's fields, and sends clicks
 * on four views to getValidateCode, submit or clicks through debouncing listeners. reset sets
 * those seven fields back to null.
 */
package com.valvanor.ccplus.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;

public class RegisterActivity$$ViewInjector<T extends RegisterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from the source.
    // castView casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.nickname_et, "field 'mNickNameEt'");
    target.mNickNameEt = finder.castView(view, R.id.nickname_et, "field 'mNickNameEt'");
    view = finder.findRequiredView(source, R.id.username_et, "field 'mTeleEt'");
    target.mTeleEt = finder.castView(view, R.id.username_et, "field 'mTeleEt'");
    view = finder.findRequiredView(source, R.id.password_et, "field 'mPwdEt'");
    target.mPwdEt = finder.castView(view, R.id.password_et, "field 'mPwdEt'");
    view = finder.findRequiredView(source, R.id.validcode_et, "field 'mValidCodeEt'");
    target.mValidCodeEt = finder.castView(view, R.id.validcode_et, "field 'mValidCodeEt'");
    view = finder.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
    target.mGetmCaptureCodeTv = finder.castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.getValidateCode();
      }
    });
    // The submit button is stored in mSubmitBtn and also gets the click listener, so one lookup
    // serves both.
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = finder.castView(view, R.id.submit_btn, "field 'mSubmitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.submit();
      }
    });
    // The terms view and the back view both call clicks(v). The method tells them apart by the id
    // of v.
    view = finder.findRequiredView(source, R.id.userterm_tv, "field 'mTermTv' and method 'clicks'");
    target.mTermTv = finder.castView(view, R.id.userterm_tv, "field 'mTermTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.clicks(v);
      }
    });
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.clicks(v);
      }
    });
  }

  /**
   * Only the fields are cleared. The listeners attached in inject remain on their views.
   */
  @Override public void reset(T target) {
    target.mNickNameEt = null;
    target.mTeleEt = null;
    target.mPwdEt = null;
    target.mValidCodeEt = null;
    target.mGetmCaptureCodeTv = null;
    target.mSubmitBtn = null;
    target.mTermTv = null;
  }
}
