/*
 * Binds the picker screen's title bar, grid, folder button, preview button and bottom bar to the
 * activity's fields through a ButterKnife finder. Each view is required by id and cast to the
 * field's type. The folder button also gets a debouncing click listener that calls showBucket.
 * reset nulls the same five fields.
 */
package com.valvanor.ccplus.ui.image;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class ImageMutiPickActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.image.ImageMutiPickActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTb'");
    view = finder.findRequiredView(source, R.id.imagepicker_select_gridview, "field 'mGridView'");
    target.gridView = finder.castView(view, R.id.imagepicker_select_gridview, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.imagepicker_folder_btn, "field 'folderListBtn' and method 'showBucket'");
    target.folderListBtn = finder.castView(view, R.id.imagepicker_folder_btn, "field 'folderListBtn'");
    // Single-click handler on the folder button; bindListeners, run from initViews after
    // injection, sets a new listener on the same view, and both lead to showBucketPopup.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.showBucket(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.imagepicker_preview_btn, "field 'previewBtn'");
    target.previewBtn = finder.castView(view, R.id.imagepicker_preview_btn, "field 'previewBtn'");
    view = finder.findRequiredView(source, R.id.imagepicker_bottom, "field 'imagePickBottom'");
    target.imagePickBottom = finder.castView(view, R.id.imagepicker_bottom, "field 'imagePickBottom'");
  }

  @Override public void reset(T target) {
    target.titleBar = null;
    target.gridView = null;
    target.folderListBtn = null;
    target.previewBtn = null;
    target.imagePickBottom = null;
  }
}
