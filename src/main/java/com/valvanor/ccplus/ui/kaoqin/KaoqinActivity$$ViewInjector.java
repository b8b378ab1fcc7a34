/*
 * Binds KaoqinActivity's seven view fields by id and fails if any view is missing. It also
 * attaches debouncing click listeners to the refresh text, the record image and the bottom
 * container, and each listener forwards to onViewClick. The bottom container only gets a listener
 * and is never stored in a field, so reset clears exactly the seven fields.
 */
package com.valvanor.ccplus.ui.kaoqin;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class KaoqinActivity$$ViewInjector<T extends KaoqinActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cc_kq_clock_tv, "field 'mClock'");
        target.clock = finder.castView(view, R.id.cc_kq_clock_tv, "field 'mClock'");
        view = finder.findRequiredView(source, R.id.cc_kq_date_tv, "field 'mDateTv'");
        target.dateTv = finder.castView(view, R.id.cc_kq_date_tv, "field 'mDateTv'");
        view = finder.findRequiredView(source, R.id.cc_kq_location_tv, "field 'mLocationTv'");
        target.locationTv = finder.castView(view, R.id.cc_kq_location_tv, "field 'mLocationTv'");
        view = finder.findRequiredView(source, R.id.cc_kq_refresh_tv, "field 'mRefreshTv' and method 'clicks'");
        target.refreshTv = finder.castView(view, R.id.cc_kq_refresh_tv, "field 'mRefreshTv'");
        // DebouncingOnClickListener ignores further clicks until the main thread has re-enabled
        // it, so a rapid double tap reaches onViewClick once; onViewClick then picks the action
        // from the view id.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                  @Override public void doClick(
                    View v
                  ) {
                    target.onViewClick(v);
                  }
                });
        view = finder.findRequiredView(source, R.id.cc_kq_day_tv, "field 'mDayTv'");
        target.dayTv = finder.castView(view, R.id.cc_kq_day_tv, "field 'mDayTv'");
        view = finder.findRequiredView(source, R.id.cc_kq_night_tv, "field 'mNightTv'");
        target.nightTv = finder.castView(view, R.id.cc_kq_night_tv, "field 'mNightTv'");
        view = finder.findRequiredView(source, R.id.cc_kq_record_iv, "field 'mRecordIv' and method 'clicks'");
        target.recordIv = finder.castView(view, R.id.cc_kq_record_iv, "field 'mRecordIv'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                  @Override public void doClick(
                    View v
                  ) {
                    target.onViewClick(v);
                  }
                });
        // The bottom container needs no field, so this view is used only to attach the listener.
        view = finder.findRequiredView(source, R.id.cc_kq_bottom_rl, "method 'clicks'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                  @Override public void doClick(
                    View v
                  ) {
                    target.onViewClick(v);
                  }
                });
    }

    /**
     * The listeners attached in inject stay on the views; only the field references are cleared
     * here.
     */
    @Override public void reset(T target) {
        target.clock = null;
        target.dateTv = null;
        target.locationTv = null;
        target.refreshTv = null;
        target.dayTv = null;
        target.nightTv = null;
        target.recordIv = null;
    }
}
