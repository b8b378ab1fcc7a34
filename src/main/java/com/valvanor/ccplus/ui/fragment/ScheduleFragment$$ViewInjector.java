/*
 * Binds the schedule calendar's views onto a ScheduleFragment after its layout is inflated. The
 * month title, the add button and the calendar pager are looked up by id and cast into the
 * fragment's package-private fields, and the add button is wired to openAddSchedule. reset clears
 * the three fields so the fragment drops its view references.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.calendar.CalendarViewPager;

public class ScheduleFragment$$ViewInjector<T extends com.valvanor.ccplus.ui.fragment.ScheduleFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field or method, when the id is absent, so every
    // id used here must exist in the inflated layout.
    view = (View) finder.findRequiredView(source, R.id.calendar_currentMonth, "field 'mCurrrentMonth'");
    target.titleView = (TextView) finder.castView(view, R.id.calendar_currentMonth, "field 'mCurrrentMonth'");
    view = (View) finder.findRequiredView(source, R.id.add_schedule_tv, "field 'mAddBtn' and method 'add'");
    target.hideAddButton = (TextView) finder.castView(view, R.id.add_schedule_tv, "field 'mAddBtn'");
    // The debounced listener suppresses rapid repeat taps, so a burst of clicks does not open the
    // add screen several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.openAddSchedule(
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.calendar_viewpager, "field 'mViewPager'");
    target.calendarPager = (CalendarViewPager) finder.castView(view, R.id.calendar_viewpager, "field 'mViewPager'");
  }

  @Override public void reset(T target) {
    target.titleView = null;
    target.hideAddButton = null;
    target.calendarPager = null;
  }
}
