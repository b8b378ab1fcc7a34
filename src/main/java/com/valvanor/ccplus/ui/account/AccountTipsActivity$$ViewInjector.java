/*
 * Binds AccountTipsActivity's tips text, submit text and title bar to required views in its
 * layout, failing injection if any id is missing; reset nulls the same three fields. The quoted
 * names only label each binding in error messages and differ from the field names.
 */
package com.valvanor.ccplus.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

public class AccountTipsActivity$$ViewInjector<T extends AccountTipsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cc_u_account_tv, "field 'mTipsTv'");
    target.tipsTv = finder.castView(view, R.id.cc_u_account_tv, "field 'mTipsTv'");
    view = finder.findRequiredView(source, R.id.cc_u_submit_tv, "field 'mSubmitTv'");
    target.submitTv = finder.castView(view, R.id.cc_u_submit_tv, "field 'mSubmitTv'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
  }

  @Override public void reset(T target) {
    target.tipsTv = null;
    target.submitTv = null;
    target.titleBar = null;
  }
}
