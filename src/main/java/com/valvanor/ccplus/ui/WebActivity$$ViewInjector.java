/*
 * Binds WebActivity's title text, close icon and root layout to their views in the inflated
 * layout, and wires debounced click handlers. The close icon calls close(), and the back icon,
 * which gets no field, calls backTo with the clicked view. Each lookup is required, so a missing
 * id fails injection. reset nulls the three fields but leaves the listeners on the views.
 */
package com.valvanor.ccplus.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class WebActivity$$ViewInjector<T extends WebActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yg_toolsbar_title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.yg_toolsbar_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.yg_toolsbar_close, "field 'closeIv' and method 'close'");
    target.closeIv = finder.castView(view, R.id.yg_toolsbar_close, "field 'closeIv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            target.close();
          }
        });
    view = finder.findRequiredView(source, R.id.web_root_layout, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.web_root_layout, "field 'mRoot'");
    // The back icon is looked up only to attach its listener; the quoted text just labels the
    // binding in a failure message.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'backTo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            target.backTo(
              v
            );
          }
        });
  }

  @Override public void reset(T target) {
    target.mTitleTv = null;
    target.closeIv = null;
    target.mRoot = null;
  }
}
