/*
 * Binds one grid cell's thumbnail, check box and mask from the given item view into a ViewHolder,
 * requiring each id to be present and casting each view to its field's type; reset nulls the same
 * three fields.
 */
package com.valvanor.ccplus.ui.image;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class ImageMutiPickActivity$ViewHolder$$ViewInjector<T extends com.valvanor.ccplus.ui.image.ImageMutiPickActivity.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imagepicker_grid_item_iv, "field 'iv'");
    target.thumbnail = finder.castView(view, R.id.imagepicker_grid_item_iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.imagepicker_grid_item_cb, "field 'cb'");
    target.checkBox = finder.castView(view, R.id.imagepicker_grid_item_cb, "field 'cb'");
    view = finder.findRequiredView(source, R.id.imagepicker_grid_item_mask, "field 'mask'");
    target.mask = finder.castView(view, R.id.imagepicker_grid_item_mask, "field 'mask'");
  }

  @Override public void reset(T target) {
    target.thumbnail = null;
    target.checkBox = null;
    target.mask = null;
  }
}
