/*
 * Binds the title bar of MineColleActivity to its titleBar field by resource id and sets the field
 * back to null on reset.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class MineColleActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.mine.MineColleActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
  }

  @Override public void reset(T target) {
    target.titleBar = null;
  }
}
