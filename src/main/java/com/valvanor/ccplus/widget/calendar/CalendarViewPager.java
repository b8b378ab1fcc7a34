/*
 * ViewPager that hosts the 25 month pages. setupPages creates the CalendarPageAdapter, registers a
 * page listener, and starts on page 12, the current month. When a page is selected, the pager
 * finds that page's ScheduleView by id, reads the year and month from its grid adapter, and
 * forwards them to its own OnPageChangeListener. nextPage and previousPage step one page at a time
 * within 0..24.
 */
package com.valvanor.ccplus.widget.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import timber.log.Timber;

public class CalendarViewPager extends ViewPager {
    private CalendarPageAdapter pageAdapter;

    Context context;

    /**
     * This package's own listener interface, separate from the ViewPager.OnPageChangeListener
     * registered in setupPages.
     */
    private OnPageChangeListener pageChangeListener;


    public CalendarViewPager(Context context) {
        super(context);
        initContext(context);
    }

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }


    public CalendarViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }


    public void setupPages() {

        long startTime = System.currentTimeMillis();

        pageAdapter = new CalendarPageAdapter(context);
        pageAdapter.setViewPager(this);
        setAdapter(pageAdapter);
        // The anonymous listener is a ViewPager.OnPageChangeListener, so this call goes to the
        // base class overload rather than to this class's setter.
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Pages carry their position as their id, so this finds the selected page among
                // the children; a page not built yet gives null and sends no notification.
                ScheduleView scheduleView = (ScheduleView) findViewById(position);
                if (scheduleView != null) {//scheduleView is not null
                    CalendarGridView calendarGridView = scheduleView.getCaGV();
                    if (calendarGridView != null) {//calendarGridView is not null
                        CalendarGridAdapter ca = (CalendarGridAdapter) calendarGridView.getAdapter();
                        String year = ca.getYear();
                        String month = ca.getMonth();
                        if (null != pageChangeListener) {
                            pageChangeListener.onCalendarPageSelected(scheduleView, year, month);
                            pageChangeListener.onPageChanged(position);
                        }
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        // Posted so that the jump to page 12 runs on a later pass of the UI thread's message
        // queue, after the adapter has been attached.
        post(new Runnable() {
            @Override
            public void run() {
                setCurrentItem(12);
            }
        });


        Timber.e("CalendarViewPager初始化耗时: " + (System.currentTimeMillis() - startTime));
    }


    public CalendarPageAdapter getCardPagerAdapter() {
        return pageAdapter;
    }


    public void nextPage() {
        // 25 matches CalendarPageAdapter.getCount, so this stops at the last page.
        if (getCurrentItem() + 1 < 25) {
            setCurrentItem(getCurrentItem() + 1);
        }
    }

    public void previousPage() {
        if (getCurrentItem() - 1 >= 0) {
            setCurrentItem(getCurrentItem() - 1);
        }
    }


    public interface OnPageChangeListener {
        void onPageChanged(int position);

        void onCalendarPageSelected(ScheduleView scheduleView, String year, String month);
    }

    public void setOnPageChangeListener(OnPageChangeListener mPageChangeListener) {
        this.pageChangeListener = mPageChangeListener;
    }

}
