/*
 * Builds the 42-cell month grid for one calendar page and binds each cell's day number, today and
 * selected icons, and schedule marker. The constructor turns today's date plus a month offset into
 * a target year and month, and records that month's page index in CalendarPageAdapter's shared
 * map. loadMonth then asks SpecialCalendar for the month's length and leading cells, and fills the
 * days list that the base adapter renders. setScheduleDates and setSelectedPosition change marker
 * and selection state, and bindView reads that state on every redraw. loadMonth must run before
 * the grid can show any cells, because the list starts empty.
 */
package com.valvanor.ccplus.widget.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.model.schedule.ScheduleDayEntity;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class CalendarGridAdapter extends LazyBaseAdapter<ScheduleDayEntity> {

    /**
     * Holds the leap-year flag for the loaded year, which is passed to both getDaysInMonth calls.
     */
    private boolean refreshed = false;
    private int daysInMonth = 0;
    /**
     * Number of previous-month cells before day 1; fillDays, bindView and the click bounds all
     * offset positions by it.
     */
    private int leadingDays = 0;

    private int lastDayOfPrevMonth = 0;
    private SpecialCalendar calendar = null;
    private Resources resources = null;
    private Drawable placeholderDrawable = null;
    private String yearStr = "";
    private String monthStr = "";
    private String dayStr = "";
    /**
     * Cell index of today within the loaded month, or -1 while today is not in that month.
     */
    private int todayPosition = -1;
    private int selectedPosition = -1;//选中的position

    private String yearText = "";
    private String monthText = "";
    private String dayText = "";
    private String selectedDayText="";
    private String selectedMonthText="";

    private String todayYear = "";
    private String todayMonth = "";
    private String todayDay = "";

    /**
     * Dates that have schedules, keyed in the same text form fillDays writes into each entity's
     * date; only the presence of a key is read.
     */
    private Map<String, String> scheduleDates = new HashMap<>();//日期列表
    List<ScheduleDayEntity> days = new ArrayList<>();


    public CalendarGridAdapter(Context context, int jumpMonth, int jumpyear, int year_c, int month_c, int day_c) {
        super(context);
        long startTime = System.currentTimeMillis();
        resources = context.getResources();
        // items and days are the same list, so fillDays can clear and refill days and the adapter
        // shows the new cells without items being reassigned.
        items = days;

        // Today's parts stay unpadded (month "3", not "03") so they match the String.valueOf
        // comparisons in fillDays.
        String aa = new SimpleDateFormat("yyyy-M-d").format(new Date());
        String datas[] = aa.split("-");
        todayYear = datas[0];
        todayMonth = datas[1];
        todayDay = datas[2];

        calendar = new SpecialCalendar();

        int stepYear = year_c + jumpyear;
        // month_c + jumpMonth may fall outside 1..12, and the branches below fold it back. For
        // example, 11 + 3 = 14 gives year + 1 and month 2, and 24 gives year + 1 and month 12
        // through the -1 correction. On the other side, 3 - 5 = -2 gives year - 1 and month -2 %
        // 12 + 12 = 10, and 0 gives December of the previous year.
        int stepMonth = month_c + jumpMonth;
        if (stepMonth > 0) {
            if (stepMonth % 12 == 0) {
                stepYear = year_c + stepMonth / 12 - 1;
                stepMonth = 12;
            } else {
                stepYear = year_c + stepMonth / 12;
                stepMonth = stepMonth % 12;
            }
        } else {
            stepYear = year_c - 1 + stepMonth / 12;
            stepMonth = stepMonth % 12 + 12;
            if (stepMonth % 12 == 0) {

            } else {

            }
        }

        yearStr = String.valueOf(stepYear);
        monthStr = String.valueOf(stepMonth);
        dayStr = String.valueOf(day_c);

        // jumpMonth + 12 mirrors CalendarPageAdapter's position - 12 offset, so offsets -12..12
        // map back to page indexes 0..24 in the shared static map.
        CalendarPageAdapter.putMonthPosition(yearStr + "-" + StringUtil.formatDatePart(stepMonth), jumpMonth + 12);

        Timber.e("CalendarGridAdapter init() 耗时: " + (System.currentTimeMillis() - startTime));
    }


    /**
     * 补充日期
     */
    private void fillDays(int year, int month) {
        // Clearing first keeps the list at exactly 42 entries when loadMonth runs again.
        days.clear();

        // Day number for the trailing next-month cells, counting from 1 after the month's last
        // day.
        int flag = 1;
        // 42 cells give six rows of seven; cells after the month's last day are filled from the
        // next month.
        for (int i = 0; i < 42; i++) {
            int dayNumber;
            ScheduleDayEntity scheduleDayEntity = new ScheduleDayEntity();
            if (i < leadingDays) {
                // Counts back from the previous month's last day: with 3 leading cells and a
                // 31-day previous month, cells 0..2 get 29, 30 and 31.
                dayNumber = lastDayOfPrevMonth - leadingDays + 1 + i;
                scheduleDayEntity.dayNumber = dayNumber;
                // The date uses the previous month, so January's leading cells fall in December of
                // the previous year, and December's trailing cells fall in January of the next year
                // further down.
                scheduleDayEntity.date = (month == 1 ? year - 1 : year) + "-" + StringUtil.formatDatePart(month == 1 ? 12 : month - 1) + "-" + StringUtil.formatDatePart(lastDayOfPrevMonth - leadingDays + 1 + i);
            } else if (i < daysInMonth + leadingDays) {
                String day = String.valueOf(i - leadingDays + 1);
                scheduleDayEntity.dayNumber = i - leadingDays + 1;
                scheduleDayEntity.date = year + "-" + StringUtil.formatDatePart(month) + "-" + StringUtil.formatDatePart(i - leadingDays + 1);
                // Compares unpadded strings, so todayPosition is set only when the loaded month is
                // the current month.
                if (todayYear.equals(String.valueOf(year)) && todayMonth.equals(String.valueOf(month)) && todayDay.equals(day)) {
                    todayPosition = i;
                }
                // Repeated for each in-month cell, which leaves getYear and getMonth holding the
                // loaded month in unpadded form.
                setYear(String.valueOf(year));
                setMonth(String.valueOf(month));
            } else {
                // Example: a 30-day month with 3 leading cells fills cells 33..41 with 1..9.
                scheduleDayEntity.dayNumber = flag;
                scheduleDayEntity.date = (month == 12 ? year + 1 : year) + "-" + StringUtil.formatDatePart(month == 12 ? 1 : month + 1) + "-" + StringUtil.formatDatePart(flag);
                flag++;
            }
            Timber.d("单个日期: " + scheduleDayEntity.date);
            days.add(scheduleDayEntity);
        }
    }


    /**
     * Looks up the entity's date among the schedule keys; a hit shows the schedule dot, and a miss
     * clears the image with resource 0.
     */
    private void updateScheduleMark(ImageView markView, ScheduleDayEntity entity) {
        if (scheduleDates.get(entity.date) != null) {
            markView.setImageResource(R.drawable.cc_ic_calendar_has_schedule);
            entity.setHasSchedule(true);
        } else {
            markView.setImageResource(0);
            entity.setHasSchedule(false);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.calendar_item;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        TextView dayTV = (TextView) holder.findView(R.id.name);
        ImageView iv_schedule = (ImageView) holder.findView(R.id.cc_has_schedule);
        ImageView iv = (ImageView) holder.findView(R.id.icon);
        ScheduleDayEntity entity = getItem(position);
        dayTV.setText(String.valueOf(entity.dayNumber));

        // Today gets white text and the today background icon; its schedule marker is cleared here
        // and may be set again below.
        if (todayPosition == position) {
            dayTV.setTextColor(0xffffffff);
            iv.setImageResource(R.drawable.cc_ic_calendar_today);
            iv_schedule.setImageResource(0);
        } else {
            iv.setImageResource(0);
        }

        // Must run before the selection branch below, which reads the hasSchedule flag this call
        // sets.
        updateScheduleMark(iv_schedule, entity);

        /**
         * 控制选中
         */
        if (selectedPosition == position) {
            // A selected cell replaces the today icon, and a selected cell with schedules uses the
            // bottom marker variant instead of the dot.
            iv.setImageResource(R.drawable.cc_ic_calendar_selected);
            if (entity.hasSchedule()) {
                iv_schedule.setImageResource(R.drawable.cc_ic_calendar_selected_bottom);
            }
        } else {
            // For unselected cells, today with schedules gets the bottom marker, other scheduled
            // cells get the dot, and the rest get no marker.
            if (entity.hasSchedule() && todayPosition != position) {
                iv_schedule.setImageResource(R.drawable.cc_ic_calendar_has_schedule);
            } else {
                if (entity.hasSchedule() && todayPosition == position) {
                    iv_schedule.setImageResource(R.drawable.cc_ic_calendar_selected_bottom);
                } else {
                    iv_schedule.setImageResource(0);
                }
            }


        }

        // Only cells of the loaded month get title colours; leading and trailing cells always use
        // the sub-title colour.
        if (position < daysInMonth + leadingDays && position >= leadingDays) {
            if (todayPosition == position) {
                dayTV.setTextColor(0xffffffff);
            } else {
                if (selectedPosition == position) {
                    dayTV.setTextColor(0xffffffff);
                } else {
                    dayTV.setTextColor(resources.getColor(R.color.cc_title));
                    // The first and last column of each row (position % 7 of 0 or 6, e.g.
                    // positions 7 and 13) get the sub-title colour.
                    if (position % 7 == 0 || position % 7 == 6)
                        dayTV.setTextColor(resources.getColor(R.color.cc_sub_title));
                }
            }
        } else {
            dayTV.setTextColor(resources.getColor(R.color.cc_sub_title));
        }

        return holder.itemView;

    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * 设置年份
     */
    public void setYear(String year) {
        yearText = year;
    }

    public String getDayText(int position){
       // Returns the cell's day number as text, so leading and trailing cells give their own
       // month's day.
       return  "" + ((ScheduleDayEntity)getItem(position)).dayNumber;
    }

    /**
     * Loads the year and month strings that the constructor fixed; it must be called before the
     * grid is displayed.
     */
    public void loadMonth() {
        int year = Integer.parseInt(yearStr);
        int month = Integer.parseInt(monthStr);

        refreshed = calendar.isLeapYear(year);
        daysInMonth = calendar.getDaysInMonth(refreshed, month);
        leadingDays = calendar.getFirstWeekday(year, month);

        // The previous month's length, used for the leading cell numbers; it reuses the loaded
        // year's leap flag.
        lastDayOfPrevMonth =calendar.getDaysInMonth(refreshed, month-1);

        Timber.d("DAY: " + refreshed + " ======  " + daysInMonth + "  ============  "+leadingDays+"  =========   "+lastDayOfPrevMonth);
        fillDays(year, month);
    }

    /**
     * 设置月份
     */
    public void setMonth(String month) {
        monthText = month;
    }


    /**
     * 设置日程日期
     *
     * @param scheduleDays
     */
    public void setScheduleDates(List<String> scheduleDays) {
        // A null list leaves existing marks untouched, while an empty list clears every mark and
        // redraws.
        if (null != scheduleDays) {
            scheduleDates.clear();
            if (scheduleDays.size() > 0) {
                for (int i = 0; i < scheduleDays.size(); i++) {
                    scheduleDates.put(scheduleDays.get(i), "has");
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 开始点击位置
     */
    public int getFirstValidPosition() {
        // Returns the first in-month position plus 7, and CalendarGridView subtracts the 7 back
        // when comparing; with 3 leading cells this returns 10, and day 1 sits at position 3.
        return leadingDays + 7;
    }

    /**
     * 结束点击位置
     */
    public int getLastValidPosition() {
        // Returns the last in-month position plus 7: with 3 leading cells and 30 days it returns
        // 39, and the last day sits at position 32.
        return leadingDays + daysInMonth + 7 - 1;
    }


    /**
     * 年份
     */
    public String getYear() {
        return yearText;
    }


    public String getMonth() {
        return monthText;
    }

    /**
     * Unlike getMonth, this is set in the constructor rather than by loadMonth, so it is available
     * before the month is loaded.
     */
    public String getMonthStr() {
        return monthStr;
    }

}
