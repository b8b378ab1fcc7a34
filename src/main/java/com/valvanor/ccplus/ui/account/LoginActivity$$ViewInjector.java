/*
 * Binds LoginActivity's views and click handlers with ButterKnife. inject looks up each required
 * view in source by id, stores it in the matching field of target and attaches listeners; reset
 * clears the stored fields. inject must run after the layout is set, because findRequiredView
 * fails for any id missing from it and puts the description string in its error message.
 */
package com.valvanor.ccplus.ui.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup feeds both the field and the listener. The description text is used only in the
    // library's error message when the view is missing or of the wrong type.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "field 'mTitlebarRight' and method 'clicks'");
    target.mTitlebarRight = finder.castView(view, R.id.yg_toolsbar_right, "field 'mTitlebarRight'");
    // DebouncingOnClickListener filters out rapid repeat taps, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The right toolbar button and the back, WeChat, code-login and user-terms views all
          // share onClick, which tells them apart by the clicked view's id.
          target.onClick(p0);
        }
      });
    // The two text inputs get fields only, with no listener attached here. The visitor label
    // further down is treated the same way.
    target.mTeleEt = finder.castView(finder.findRequiredView(source, R.id.username_et, "field 'mTeleEt'"), R.id.username_et, "field 'mTeleEt'");
    target.mPwdEt = finder.castView(finder.findRequiredView(source, R.id.password_et, "field 'mPwdEt'"), R.id.password_et, "field 'mPwdEt'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = finder.castView(view, R.id.submit_btn, "field 'mSubmitBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The tap goes straight to submit(), which runs its own input validation before any
          // login starts.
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
    target.mVisitorTv = finder.castView(finder.findRequiredView(source, R.id.to_visitor_tv, "field 'mVisitorTv'"), R.id.to_visitor_tv, "field 'mVisitorTv'");
    // These four views get listeners but no fields, so reset has nothing of theirs to clear.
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
    view = finder.findRequiredView(source, R.id.userterm_tv, "method 'clicks'");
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
   * Clears only the field references. The listeners set in inject stay on their views and keep
   * calling into target.
   */
  @Override public void reset(T target) {
    target.mTitlebarRight = null;
    target.mTeleEt = null;
    target.mPwdEt = null;
    target.mSubmitBtn = null;
    target.mToRegisterTv = null;
    target.mToUpdatePwdTv = null;
    target.mVisitorTv = null;
  }
}
