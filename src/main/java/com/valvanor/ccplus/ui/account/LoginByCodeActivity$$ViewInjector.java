/*
 * Binds LoginByCodeActivity's layout views to its fields and click handlers. ButterKnife.inject in
 * the activity calls inject, which looks up each required view by id in the source, stores three
 * of them in the target's fields, and sends clicks on six views to target methods through
 * debouncing listeners. reset clears the three fields again.
 */
package com.valvanor.ccplus.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;

public class LoginByCodeActivity$$ViewInjector<T extends LoginByCodeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is not in the source, so every
    // id listed here must exist in the layout. castView then casts the view to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.username_et, "field 'mTeleEt'");
    target.mTeleEt = finder.castView(view, R.id.username_et, "field 'mTeleEt'");
    view = finder.findRequiredView(source, R.id.validcode_et, "field 'mValidCodeEt'");
    target.mValidCodeEt = finder.castView(view, R.id.validcode_et, "field 'mValidCodeEt'");
    // validcode_btn is both a stored field and a click source, so the same looked-up view is used
    // for the assignment and for the listener.
    view = finder.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
    target.mGetmCaptureCodeTv = finder.castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls getValidateCode
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.getValidateCode();
      }
    });
    // The back view and the WeChat view both go to clicks(v). Passing v lets that one method
    // switch on the view id.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.clicks(v);
      }
    });
    view = finder.findRequiredView(source, R.id.to_weixin_login, "method 'clicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.clicks(v);
      }
    });
    view = finder.findRequiredView(source, R.id.to_register_tv, "method 'toRegiser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.toRegiser();
      }
    });
    view = finder.findRequiredView(source, R.id.to_normal_login, "method 'toChangePsw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.toChangePsw();
      }
    });
    view = finder.findRequiredView(source, R.id.submit_btn, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.submit();
      }
    });
  }

  /**
   * Only the three fields are set to null. The click listeners attached in inject stay on their
   * views.
   */
  @Override public void reset(T target) {
    target.mTeleEt = null;
    target.mValidCodeEt = null;
    target.mGetmCaptureCodeTv = null;
  }
}
