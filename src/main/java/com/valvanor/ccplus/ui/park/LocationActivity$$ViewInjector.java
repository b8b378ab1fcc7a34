/*
 * Binds the location screen's views to the activity's fields and routes their clicks. The
 * set-default label opens the full park list, while the located-park and default-park labels both
 * go to twoBtn, which tells them apart by view id. inject must run after the layout is set, since
 * every lookup is required; reset nulls the four fields afterwards.
 */
package com.valvanor.ccplus.ui.park;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class LocationActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.park.LocationActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is absent from the
        // inflated layout, so the activity's layout must contain all four ids.
        view = finder.findRequiredView(source, R.id.cc_set_default_park_tv, "field 'mSetDefaultParkTv' and method 'toViewAllPark'");
        target.mSetDefaultParkTv = (TextView) finder.castView(view, R.id.cc_set_default_park_tv, "field 'mSetDefaultParkTv'");
        // DebouncingOnClickListener ignores taps that arrive in quick succession, so one tap leads
        // to one navigation.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.toViewAllPark(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.cc_loc_park_tv, "field 'mLocParkTv' and method 'twoBtn'");
        target.mLocParkTv = (TextView) finder.castView(view, R.id.cc_loc_park_tv, "field 'mLocParkTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.twoBtn(p0);
          }
        });
        // Uses the same handler as the located-park label; twoBtn switches on the view id to
        // decide which park to use.
        view = finder.findRequiredView(source, R.id.cc_default_park_tv, "field 'mDefaultParkTv' and method 'twoBtn'");
        target.mDefaultParkTv = (TextView) finder.castView(view, R.id.cc_default_park_tv, "field 'mDefaultParkTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.twoBtn(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.content_listview, "field 'mCommonParkGv'");
        target.mCommonParkGv = (GridView) finder.castView(view, R.id.content_listview, "field 'mCommonParkGv'");
      }

  /**
   * Clears only the view fields; the click listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.mSetDefaultParkTv = null;
    target.mLocParkTv = null;
    target.mDefaultParkTv = null;
    target.mCommonParkGv = null;
  }
}
