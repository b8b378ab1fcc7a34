/*
 * Binds MoreServiceActivity's title bar and service grid view when ButterKnife.inject runs on it,
 * and nulls both references again on reset.
 */
package com.valvanor.ccplus.ui.servicx;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class MoreServiceActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.servicx.MoreServiceActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView stops injection with an error naming the quoted field if the layout has no
    // view with this id.
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTb'");
    view = finder.findRequiredView(source, R.id.cc_more_service_gridview, "field 'mGv'");
    target.gridView = finder.castView(view, R.id.cc_more_service_gridview, "field 'mGv'");
  }

  @Override public void reset(T target) {
    target.titleBar = null;
    target.gridView = null;
  }
}
