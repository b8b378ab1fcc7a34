/*
 * Binds the service page's views onto a ServiceFragment. The services grid, the park province and
 * name labels, the park logo and the app bar are looked up by id and stored in its fields. The
 * park labels, the logo, the scan button and the add button each get a debounced listener that
 * calls onToolbarClick with the clicked view. reset nulls the five stored fields.
 */
package com.valvanor.ccplus.ui.fragment;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.NoScrollGridView;

/**
 * Binds views and routes all header click targets to onToolbarClick.
 */
public class ServiceFragment$$ViewInjector<T extends com.valvanor.ccplus.ui.fragment.ServiceFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView throws when its id is missing from the inflated layout, and the
    // exception message names the quoted field or method.
    view = (View) finder.findRequiredView(source, R.id.service_collection, "field 'mServicesGridView'");
    target.servicesGridView = (NoScrollGridView) finder.castView(view, R.id.service_collection, "field 'mServicesGridView'");
    view = (View) finder.findRequiredView(source, R.id.park_province, "field 'parkProvinceTv' and method 'clicks'");
    target.parkProvinceTv = (TextView) finder.castView(view, R.id.park_province, "field 'parkProvinceTv'");
    // The park province, name and logo share the click handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // Passes the clicked view through so onToolbarClick can switch on its id; all five
        // listeners depend on this to reach the right branch.
        target.onToolbarClick(
          p0
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.park_name, "field 'parkNameTv' and method 'clicks'");
    target.parkNameTv = (TextView) finder.castView(view, R.id.park_name, "field 'parkNameTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onToolbarClick(
          p0
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.location_icon, "field 'mLogoIv' and method 'clicks'");
    target.logoIv = (ImageView) finder.castView(view, R.id.location_icon, "field 'mLogoIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onToolbarClick(
          p0
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.titlebar, "field 'mAppBarLayout'");
    target.appBarLayout = (AppBarLayout) finder.castView(view, R.id.titlebar, "field 'mAppBarLayout'");
    // The scan and add buttons are bound only for clicks, so no field holds them and reset has
    // nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.toolbar_scan, "method 'clicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onToolbarClick(
          p0
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.toolbar_add, "method 'clicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onToolbarClick(
          p0
        );
      }
    });
  }

  /**
   * Listeners attached in inject stay on their views; only the fragment's references are cleared
   * here.
   */
  @Override public void reset(T target) {
    target.servicesGridView = null;
    target.parkProvinceTv = null;
    target.parkNameTv = null;
    target.logoIv = null;
    target.appBarLayout = null;
  }
}
