/*
 * Binds IPSetActivity's address field and two buttons, and attaches click handlers: the submit
 * button calls onSubmit with the clicked view, and the select button opens showEnvironmentDialog.
 * DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does not
 * fire twice. reset only nulls the fields; the listeners stay on the views.
 */
package com.valvanor.ccplus.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class IPSetActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.IPSetActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username_et, "field 'mIPEt'");
    target.ipEditText = finder.castView(view, R.id.username_et, "field 'mIPEt'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.submitButton = finder.castView(view, R.id.submit_btn, "field 'mSubmitBtn'");
    // target is final so the anonymous listeners can reach it.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onSubmit(v);
        }
      });
    view = finder.findRequiredView(source, R.id.select_ip, "field 'mSelectBtn' and method 'show'");
    target.selectButton = finder.castView(view, R.id.select_ip, "field 'mSelectBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.showEnvironmentDialog();
        }
      });
  }

  @Override public void reset(T target) {
    target.ipEditText = null;
    target.submitButton = null;
    target.selectButton = null;
  }
}
