/*
 * Looks up the icon, title, count and check box views of one folder row by resource id and stores
 * them in a BucketAdapter.ViewHolder; reset clears the same four fields again.
 */
package com.valvanor.ccplus.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

/**
 * Binds the four views of one folder row; all of them must be in imagepicker_bucket_item.
 */
public class BucketAdapter$ViewHolder$$ViewInjector<T extends BucketAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each view is fetched with findRequiredView, so a row layout lacking any of the four ids fails
   * here, and castView checks the view against the field's declared type; the quoted string names
   * the field in such an error.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ImageView) finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.imagepicker_bucket_title, "field 'titleTv'");
    target.titleTv = (TextView) finder.castView(view, R.id.imagepicker_bucket_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.imagepicker_bucket_count, "field 'countTv'");
    target.countTv = (TextView) finder.castView(view, R.id.imagepicker_bucket_count, "field 'countTv'");
    view = finder.findRequiredView(source, R.id.imagepicker_bucket_check_btn, "field 'checkBox'");
    target.checkBox = (CheckBox) finder.castView(view, R.id.imagepicker_bucket_check_btn, "field 'checkBox'");
  }

  /**
   * Dropping the four references means the holder no longer keeps the row's views alive.
   */
  @Override public void reset(T target) {
    target.icon = null;
    target.titleTv = null;
    target.countTv = null;
    target.checkBox = null;
  }
}
