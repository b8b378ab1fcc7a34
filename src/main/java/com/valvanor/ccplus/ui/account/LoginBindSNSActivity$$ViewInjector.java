/*
 * Binds LoginBindSNSActivity's views and click handlers with ButterKnife, following the same
 * pattern as the password login screen plus a verification code input and a get-code button.
 * inject finds each required view in source by id, stores it in target's field and attaches
 * debounced listeners. reset clears every field that inject set. The layout must contain all ids
 * listed here, since findRequiredView fails on any that is missing.
 */
package com.valvanor.ccplus.ui.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class LoginBindSNSActivity$$ViewInjector<T extends LoginBindSNSActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup feeds both the field and the listener. The description string is used only in the
    // library's error message when the view is missing or of the wrong type.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "field 'mTitlebarRight' and method 'clicks'");
    target.mTitlebarRight = finder.castView(view, R.id.yg_toolsbar_right, "field 'mTitlebarRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The right toolbar button and the back and WeChat views share onClick, which branches
          // on the clicked view's id.
          target.onClick(p0);
        }
      });
    target.mTeleEt = finder.castView(finder.findRequiredView(source, R.id.username_et, "field 'mTeleEt'"), R.id.username_et, "field 'mTeleEt'");
    target.mPwdEt = finder.castView(finder.findRequiredView(source, R.id.password_et, "field 'mPwdEt'"), R.id.password_et, "field 'mPwdEt'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = finder.castView(view, R.id.submit_btn, "field 'mSubmitBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // submit runs its own validation, so a tap here does not always start a login.
          target.submit();
        }
      });
    view = finder.findRequiredView(source, R.id.to_register_tv, "field 'mToRegisterTv' and method 'toRegiser'");
    target.mToRegisterTv = finder.castView(view, R.id.to_register_tv, "field 'mToRegisterTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toRegister();
        }
      });
    view = finder.findRequiredView(source, R.id.to_forgetpwd_tv, "field 'mToUpdatePwdTv' and method 'toChangePsw'");
    target.mToUpdatePwdTv = finder.castView(view, R.id.to_forgetpwd_tv, "field 'mToUpdatePwdTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toChangePsw();
        }
      });
    // The visitor label and the code input are stored without listeners.
    target.mVisitorTv = finder.castView(finder.findRequiredView(source, R.id.to_visitor_tv, "field 'mVisitorTv'"), R.id.to_visitor_tv, "field 'mVisitorTv'");
    target.mValidCodeEt = finder.castView(finder.findRequiredView(source, R.id.validcode_et, "field 'mValidCodeEt'"), R.id.validcode_et, "field 'mValidCodeEt'");
    // The get-code button is stored so the countdown can relabel and disable it, and it is also
    // wired to getValidateCode.
    view = finder.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
    target.mGetmCaptureCodeTv = finder.castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.getValidateCode();
        }
      });
    // Back, WeChat and code-login views get listeners only, so reset has no field of theirs to
    // clear.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.to_weixin_login, "method 'clicks'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.to_vertifycode_login, "method 'clicks'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the nine stored fields only. The listeners attached in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.mTitlebarRight = null;
    target.mTeleEt = null;
    target.mPwdEt = null;
    target.mSubmitBtn = null;
    target.mToRegisterTv = null;
    target.mToUpdatePwdTv = null;
    target.mVisitorTv = null;
    target.mValidCodeEt = null;
    target.mGetmCaptureCodeTv = null;
  }
}
