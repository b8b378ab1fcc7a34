/*
 * Binds KaoqinListActivity's month pager and month label from the inflated layout, and routes both
 * the previous-month and next-month arrows to its onArrowClick. inject must run after the content
 * view is set, because each lookup is required and fails when the id is absent. reset clears the
 * two view fields but leaves the click listeners on the views.
 */
package com.valvanor.ccplus.ui.kaoqin;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.CustomViewpager;

public class KaoqinListActivity$$ViewInjector<T extends KaoqinListActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description only appears in the error thrown when the view is missing.
        view = finder.findRequiredView(source, R.id.cc_kq_month_vp, "field 'mViewPager'");
        target.viewPager = finder.castView(view, R.id.cc_kq_month_vp, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.cc_kq_current_month, "field 'mCurrentMonthTv'");
        target.currentMonthTv = finder.castView(view, R.id.cc_kq_current_month, "field 'mCurrentMonthTv'");
        // Both arrows share one handler, and onArrowClick tells them apart by view id. The
        // debouncing listener drops rapid repeat taps.
        view = finder.findRequiredView(source, R.id.cc_kq_pre_month, "method 'clicks'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                            @Override public void doClick(
                            android.view.View v
                            ) {
                              target.onArrowClick(v);
                            }
                  
                });
        view = finder.findRequiredView(source, R.id.cc_kq_next_month, "method 'clicks'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                            @Override public void doClick(
                            android.view.View v
                            ) {
                              target.onArrowClick(v);
                            }
                  
                });
    }

    @Override public void reset(T target) {
        target.viewPager = null;
        target.currentMonthTv = null;
    }
}
