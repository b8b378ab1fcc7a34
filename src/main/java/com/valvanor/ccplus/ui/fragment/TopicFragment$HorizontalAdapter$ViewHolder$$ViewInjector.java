/*
 * Binds the icon image and name text of a HorizontalAdapter row holder by id during
 * ButterKnife.inject, and reset clears both fields.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class TopicFragment$HorizontalAdapter$ViewHolder$$ViewInjector<T extends TopicFragment.HorizontalAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing from the item
    // layout. castView then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.icon, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.icon, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.name, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.name, "field 'mTextView'");
  }

  @Override public void reset(T target) {
    target.mImageView = null;
    target.mTextView = null;
  }
}
