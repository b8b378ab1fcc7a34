/*
 * Binds the find-password screen's views into the target activity's fields and routes three clicks
 * to its methods through ButterKnife's Finder; inject needs the layout with these ids in place,
 * and reset drops the references.
 */
package com.valvanor.ccplus.ui.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class FindPwdActivity$$ViewInjector<T extends FindPwdActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A lookup whose id is absent from the layout throws, quoting the description string, so a
        // missing view fails here at inject time.
        view = finder.findRequiredView(source, R.id.username_et, "field 'mTeleEt'");
        target.accountInput = finder.castView(view, R.id.username_et, "field 'mTeleEt'");
        view = finder.findRequiredView(source, R.id.password_et, "field 'mPwdEt'");
        target.passwordInput = finder.castView(view, R.id.password_et, "field 'mPwdEt'");
        view = finder.findRequiredView(source, R.id.validcode_et, "field 'mValidCodeEt'");
        target.validCodeInput = finder.castView(view, R.id.validcode_et, "field 'mValidCodeEt'");
        view = finder.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
        target.validCodeButton = finder.castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'");
        // DebouncingOnClickListener ignores a click that comes right after one it has just
        // handled, so a double tap does not run requestValidCode twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.requestValidCode();
            }
        });
        view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
        target.submitButton = finder.castView(view, R.id.submit_btn, "field 'mSubmitBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
        // The back view only gets a listener and is stored in no field, so reset does not touch
        // it.
        view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.quit();
            }
        });
    }

    @Override
    public void reset(T target) {
        // Only the stored view fields are cleared; the listeners stay attached to the views.
        target.accountInput = null;
        target.passwordInput = null;
        target.validCodeInput = null;
        target.validCodeButton = null;
        target.submitButton = null;
    }
}
