/*
 * Binds BindAccountActivity's title, account and code inputs, code button and submit button to
 * required views, and attaches debounced click listeners. The code button calls requestVerifyCode,
 * submit calls submit, and the toolbar back icon calls quit. The quoted strings only label
 * bindings in failure messages, and the field and method names in them differ from those actually
 * bound. reset nulls the five fields but leaves the listeners attached.
 */
package com.valvanor.ccplus.ui.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class BindAccountActivity$$ViewInjector<T extends BindAccountActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yg_toolsbar_title, "field 'mTitlebar'");
    target.titleTv = finder.castView(view, R.id.yg_toolsbar_title, "field 'mTitlebar'");
    view = finder.findRequiredView(source, R.id.username_et, "field 'mTeleEt'");
    target.teleEt = finder.castView(view, R.id.username_et, "field 'mTeleEt'");
    view = finder.findRequiredView(source, R.id.validcode_et, "field 'mValidCodeEt'");
    target.validCodeEt = finder.castView(view, R.id.validcode_et, "field 'mValidCodeEt'");
    // The code button is both bound to getCodeTv, which the countdown relabels and disables, and
    // given the request listener.
    view = finder.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
    target.getCodeTv = finder.castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            target.requestVerifyCode(
            );
          }
        });
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.submitTv = finder.castView(view, R.id.submit_btn, "field 'mSubmitBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            target.submit(
            );
          }
        });
    // The back icon gets no field; it is looked up only to attach the quit listener.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            target.quit(
            );
          }
        });
  }

  @Override public void reset(T target) {
    target.titleTv = null;
    target.teleEt = null;
    target.validCodeEt = null;
    target.getCodeTv = null;
    target.submitTv = null;
  }
}
