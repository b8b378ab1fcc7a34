/*
 * Binds InviteFriendsActivity's title bar, account input and submit view from the inflated layout
 * through ButterKnife. Debounced taps on the submit view go to onInviteClick, and reset clears the
 * three references.
 */
package com.valvanor.ccplus.ui.friends;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

public class InviteFriendsActivity$$ViewInjector<T extends InviteFriendsActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.titleBar = finder.castView((View) finder.findRequiredView(
        source, R.id.titlebar, "field 'mTb'"), R.id.titlebar, "field 'mTb'");
    target.inviteEdit = finder.castView((View) finder.findRequiredView(
        source, R.id.cc_invite_edit, "field 'mEt'"), R.id.cc_invite_edit, "field 'mEt'");
        // A single lookup serves both the field and the click listener. findRequiredView throws if
        // the id is not in the layout, and castView throws if the view is not of the field's type.
        View view = (View) finder.findRequiredView(source, R.id.cc_invite_btn, "field 'mSubmitTv' and method 'onClick'");
    target.submitText = finder.castView(view, R.id.cc_invite_btn, "field 'mSubmitTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onInviteClick(v);
      }
    });
  }
    @Override public void reset(T target) {
    target.titleBar = null;
    target.inviteEdit = null;
    target.submitText = null;
  }
}
