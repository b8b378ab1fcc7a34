/*
 * Fills a grid cell's ViewHolder with its thumbnail, check box and selection mask, found by id
 * inside the inflated cell passed as source, and nulls them on reset. A missing id or a view of
 * the wrong type makes the lookup fail, citing the quoted label.
 */
package com.valvanor.ccplus.ui.image;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.SquareView;
import com.valvanor.ccplus.R;

public class ImagePickActivity$ViewHolder$$ViewInjector<T extends ImagePickActivity.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imagepicker_grid_item_iv, "field 'iv'");
    target.thumbnail = (SquareView) finder.castView(view, R.id.imagepicker_grid_item_iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.imagepicker_grid_item_cb, "field 'cb'");
    target.checkBox = (CheckBox) finder.castView(view, R.id.imagepicker_grid_item_cb, "field 'cb'");
    view = finder.findRequiredView(source, R.id.imagepicker_grid_item_mask, "field 'mask'");
    target.maskView = (ImageView) finder.castView(view, R.id.imagepicker_grid_item_mask, "field 'mask'");
  }

  @Override public void reset(T target) {
    target.thumbnail = null;
    target.checkBox = null;
    target.maskView = null;
  }
}
