/*
 * Binds the four view fields of ImageFragment to views found by id in the inflated layout, and
 * clears them again. inject looks up each id and casts it to the field's type; reset nulls the
 * same four fields so the fragment drops its view references.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.photoview.PhotoView;
import com.valvanor.ccplus.R;

public class ImageFragment$$ViewInjector<T extends ImageFragment>
        implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with a message naming the field when an id is absent from source, so
   * the layout must contain all four ids.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.photoView = finder.castView((View) finder.findRequiredView(source, R.id.photoview, "field 'photoView'"), R.id.photoview, "field 'photoView'");
    target.webView = finder.castView((View) finder.findRequiredView(source, R.id.webview, "field 'mWebView'"), R.id.webview, "field 'mWebView'");
    target.failureTextView = finder.castView((View) finder.findRequiredView(source, R.id.txtFailure, "field 'mFailTv'"), R.id.txtFailure, "field 'mFailTv'");
    target.progressBar = finder.castView((View) finder.findRequiredView(source, R.id.img_progress_bar, "field 'mPb'"), R.id.img_progress_bar, "field 'mPb'");
  }

  @Override public void reset(T target) {
    target.photoView = null;
    target.webView = null;
    target.failureTextView = null;
    target.progressBar = null;
  }
}
