/*
 * Binds JoinECActivity's invite-code input, terms checkbox, terms text, submit button and
 * create-company row by resource id. findRequiredView fails with the description string if an id
 * is missing. Unlike the invite screen's injector, it attaches no listeners;
 * JoinECActivity.onCreate adds them after injection. reset nulls each field again.
 */
package com.valvanor.ccplus.ui.company;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class JoinECActivity$$ViewInjector<T extends JoinECActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.inviteCodeEt = finder.castView((View)finder.findRequiredView(source, R.id.apps_company_invite_code_et, "field 'mInviteCodeEt'"), R.id.apps_company_invite_code_et, "field 'mInviteCodeEt'");
    target.termCb = finder.castView((View)finder.findRequiredView(source, R.id.userterm_cb, "field 'mTermCb'"), R.id.userterm_cb, "field 'mTermCb'");
    target.usertermTv = finder.castView((View)finder.findRequiredView(source, R.id.userterm_tv, "field 'mUsertermTv'"), R.id.userterm_tv, "field 'mUsertermTv'");
    // The submit button id matches the case label in the activity's click switch, which is how
    // that listener recognises it.
    target.submitBtn = finder.castView((View)finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmintBtn'"), R.id.submit_btn, "field 'mSubmintBtn'");
    target.createCompanyLl = finder.castView((View)finder.findRequiredView(source, R.id.apps_create_company_ll, "field 'mCreateCompLl'"), R.id.apps_create_company_ll, "field 'mCreateCompLl'");
  }
  /**
   * Leaves listeners set by the activity in place; only the field references are dropped.
   */
  public void reset(T target) {
    target.inviteCodeEt = null;
    target.termCb = null;
    target.usertermTv = null;
    target.submitBtn = null;
    target.createCompanyLl = null;
  }
}
