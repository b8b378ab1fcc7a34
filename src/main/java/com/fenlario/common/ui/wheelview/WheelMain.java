/*
 * Each wheel shows zero-padded numbers from a range, and the selected index maps back to a value
 * by adding the range's start. The year is START_YEAR plus the index, month and day are one plus
 * it, and hour and minute are the index itself. initDateTimePicker must run before getTime, since
 * it fills every wheel and hooks the year and month wheels to rebuild the day wheel whenever
 * either changes.
 */
package com.fenlario.common.ui.wheelview;

import android.content.Context;
import android.view.View;

import com.valvanor.ccplus.R;

import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Date and time wheels of the time picker dialog: the year, month, day, hour and minute wheels of
 * the given view (ids year, month, day, hour, min). The day wheel follows the length of the chosen
 * month.
 */
public class WheelMain {

    /**
     * The year wheel covers 1990 to 2100, which is 111 entries, and index i stands for 1990 + i.
     */
    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Screen height in pixels, set by the caller. The wheels size themselves from the layout, so
     * it does not change them.
     */
    public int screenHeight;

    private final Context context;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final WheelView hourWheel;
    private final WheelView minuteWheel;

    public WheelMain(View view) {
        context = view.getContext();
        yearWheel = (WheelView) view.findViewById(R.id.year);
        monthWheel = (WheelView) view.findViewById(R.id.month);
        dayWheel = (WheelView) view.findViewById(R.id.day);
        hourWheel = (WheelView) view.findViewById(R.id.hour);
        minuteWheel = (WheelView) view.findViewById(R.id.min);
    }

    /**
     * Sets the wheels to the given time; month is 0-based, as Calendar stores it.
     */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        // A year outside that range is clamped by fill, so 1985 selects 1990.
        fill(yearWheel, START_YEAR, END_YEAR, year);
        fill(monthWheel, 1, 12, month + 1);
        // The day wheel starts with the given month's length, so day 31 with April gives 30
        // entries and selects 30.
        fill(dayWheel, 1, daysOf(year, month + 1), day);
        fill(hourWheel, 0, 23, hour);
        fill(minuteWheel, 0, 59, minute);

        OnWheelChangedListener updateDays = new OnWheelChangedListener() {
            // Rebuilds the day wheel for the month and year now shown and keeps the same day when
            // it still exists. For example, 31 January followed by February 2015 gives 28 entries
            // with 28 chosen. The year wheel shares this listener because February has 29 days in
            // leap years.
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int max = daysOf(START_YEAR + yearWheel.getCurrentItem(), 1 + monthWheel.getCurrentItem());
                fill(dayWheel, 1, max, 1 + dayWheel.getCurrentItem());
            }
        };
        yearWheel.addChangingListener(updateDays);
        monthWheel.addChangingListener(updateDays);
    }

    /**
     * The chosen time as "yyyy-MM-dd HH:mm", e.g. "2016-05-03 09:05".
     */
    public String getTime() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
                START_YEAR + yearWheel.getCurrentItem(), 1 + monthWheel.getCurrentItem(),
                1 + dayWheel.getCurrentItem(), hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
    }

    /**
     * Shows the numbers min..max (two digits at least) and selects value, kept inside the range.
     */
    private void fill(WheelView wheel, int min, int max, int value) {
        // The range is inclusive, so 1..12 gives 12 entries.
        String[] items = new String[max - min + 1];
        for (int i = 0; i < items.length; i++) {
            // "%02d" pads one digit to two, such as 5 to "05", and leaves four-digit years
            // unchanged.
            items[i] = String.format(Locale.US, "%02d", min + i);
        }
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, items));
        wheel.setVisibleItems(VISIBLE_ITEMS);
        // The value is clamped to min..max and turned into an index by subtracting min, so day 31
        // on a 1..30 wheel becomes index 29.
        wheel.setCurrentItem(Math.max(min, Math.min(max, value)) - min);
    }

    /**
     * Days in a month (1-12) of a year, e.g. February 2016 has 29.
     */
    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clearing drops the current time fields, so only the year, month and first day set below
        // count.
        calendar.clear();
        // Calendar months start at 0, hence month - 1. getActualMaximum then gives the month's
        // real length, with leap years counted.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
