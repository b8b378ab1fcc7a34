/*
 * Binds four view fields of Invite2CompActivity to views in its inflated layout by resource id. It
 * also attaches click handlers to the submit button and the invite-code text. findRequiredView
 * fails with the given description if an id is absent from the layout. Each handler is a
 * debouncing listener, so a quick double tap calls the activity method once. reset nulls the same
 * four fields.
 */
package com.valvanor.ccplus.ui.company;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class Invite2CompActivity$$ViewInjector<T extends Invite2CompActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.userEt = finder.castView((View) finder.findRequiredView(source, R.id.username_et, "field 'mUserEt'"), R.id.username_et, "field 'mUserEt'");
        target.phoneEt = finder.castView((View) finder.findRequiredView(source, R.id.invite_phone_tv, "field 'mPhoneEt'"), R.id.invite_phone_tv, "field 'mPhoneEt'");

        View view;
        // One lookup serves both the field assignment and the listener, so the button and its
        // click handler are always the same view.
        view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
        target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'mSubmitBtn'");
        // The listener closes over the target activity, so submit runs on whichever instance was
        // injected.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.submit(clicked);
            }
        });

        // Tapping the invite-code label re-requests the code, so the label also acts as a refresh
        // control.
        view = finder.findRequiredView(source, R.id.invite_code_tv, "field 'mInviteCodeTv' and method 'refreshCode'");
        target.inviteCodeTv = finder.castView(view, R.id.invite_code_tv, "field 'mInviteCodeTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.refreshCode();
            }
        });
    }

    /**
     * Clears only the fields; the click listeners stay on the views themselves.
     */
    public void reset(T target) {
        target.userEt = null;
        target.phoneEt = null;
        target.submitBtn = null;
        target.inviteCodeTv = null;
    }
}
