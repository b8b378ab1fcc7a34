/*
 * Supplies 25 calendar pages to a ViewPager, each a ScheduleView initialised with month offset
 * position - 12. Page 12 is therefore the current month, and pages 0 and 24 are twelve months back
 * and twelve months ahead. Each page gets its position as its view id so the pager can find it
 * later. A static map, filled by CalendarGridAdapter, translates a year-month key into a page
 * index.
 */
package com.valvanor.ccplus.widget.calendar;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class CalendarPageAdapter extends PagerAdapter {
    private Context context;
    private ViewPager viewPager;
    private int scheduleType = 0;
    /**
     * Static, so every instance shares it and it keeps its entries when the adapter is recreated.
     */
    private static Map<String,Integer> monthPositions=new HashMap<>();

    public CalendarPageAdapter(Context context) {
        this.context = context;
    }


    public static void putMonthPosition(String monthkey,int position){
        monthPositions.put(monthkey,position);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public Integer getMonthPosition(String monthkey){
        // Returns null when no page for that month has been built yet.
        return monthPositions.get(monthkey);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }




    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return 25;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        long startTime = System.currentTimeMillis();
        ScheduleView scheduleView = new ScheduleView(context);
        scheduleView.setCalendarPageAdapter(this);
        int sendType = 0;
        if (context instanceof Activity) {
            Activity acy = (Activity) context;
            // The schedule type comes from the hosting activity's intent extra "schedule_type" and
            // defaults to 0; any other kind of context also uses 0.
            sendType = acy.getIntent().getIntExtra("schedule_type", 0);
        }
        scheduleView.init(position - 12, scheduleType, sendType);
        // The id equals the page position, which CalendarViewPager's onPageSelected relies on when
        // it calls findViewById.
        scheduleView.setId(position);
        container.addView(scheduleView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Timber.e("CalendarPageAdapter instantiateItem 初始化耗时: " + (System.currentTimeMillis() - startTime));
        return scheduleView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
