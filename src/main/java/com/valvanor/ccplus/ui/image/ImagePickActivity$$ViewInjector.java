/*
 * Binds the views of ImagePickActivity's layout to its fields by id and routes the folder button's
 * click to onFolderButtonClick; reset nulls those same fields again. Each view is looked up in the
 * given source and cast to the field's type. If a required view is missing or has the wrong type,
 * findRequiredView or castView fails and cites the quoted field label.
 */
package com.valvanor.ccplus.ui.image;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

public class ImagePickActivity$$ViewInjector<T extends ImagePickActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.titleBar = (TitleBar) finder.castView(view, R.id.titlebar, "field 'mTb'");
    view = finder.findRequiredView(source, R.id.imagepicker_select_gridview, "field 'mGridView'");
    target.gridView = (GridView) finder.castView(view, R.id.imagepicker_select_gridview, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.imagepicker_folder_btn, "field 'folderListBtn' and method 'showBucket'");
    target.folderButton = (TextView) finder.castView(view, R.id.imagepicker_folder_btn, "field 'folderListBtn'");
    // The debouncing listener ignores repeat clicks that arrive before the first one has been
    // handled, so a fast double tap opens or closes the folder popup only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onFolderButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imagepicker_preview_btn, "field 'previewBtn'");
    target.previewButton = (TextView) finder.castView(view, R.id.imagepicker_preview_btn, "field 'previewBtn'");
    view = finder.findRequiredView(source, R.id.imagepicker_bottom, "field 'imagePickBottom'");
    target.bottomLayout = (RelativeLayout) finder.castView(view, R.id.imagepicker_bottom, "field 'imagePickBottom'");
  }

  @Override public void reset(T target) {
    target.titleBar = null;
    target.gridView = null;
    target.folderButton = null;
    target.previewButton = null;
    target.bottomLayout = null;
  }
}
