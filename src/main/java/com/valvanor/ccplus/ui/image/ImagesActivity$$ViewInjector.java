/*
 * Binds ImagesActivity's pager and toolbar wrapper from the layout by id and nulls both on reset;
 * the lookup fails, citing the quoted label, if either view is missing or has the wrong type.
 */
package com.valvanor.ccplus.ui.image;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.HackyViewPager;
import com.valvanor.ccplus.R;

public class ImagesActivity$$ViewInjector<T extends ImagesActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cc_images_vp, "field 'viewPager'");
    target.viewPager = (HackyViewPager) finder.castView(view, R.id.cc_images_vp, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.toolbar_wrapper, "field 'mToolbarWrapper'");
    target.toolbarWrapper = (LinearLayout) finder.castView(view, R.id.toolbar_wrapper, "field 'mToolbarWrapper'");
  }

  @Override public void reset(T target) {
    target.viewPager = null;
    target.toolbarWrapper = null;
  }
}
