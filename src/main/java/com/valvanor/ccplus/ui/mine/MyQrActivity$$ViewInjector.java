/*
 * Wires the back view of MyQrActivity's layout to finishActivity; no fields are bound, so reset
 * has nothing to clear.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class MyQrActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.mine.MyQrActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.finishActivity();
        }
      });
  }

  @Override public void reset(T target) {
  }
}
