/*
 * Binds the content TextView from AllTextActivity's layout into its textView field on inject, and
 * nulls that field on reset so the view is no longer held.
 */
package com.valvanor.ccplus.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class AllTextActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.AllTextActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mTextView'");
    target.textView = finder.castView(view, R.id.content, "field 'mTextView'");
  }

  @Override public void reset(T target) {
    target.textView = null;
  }
}
