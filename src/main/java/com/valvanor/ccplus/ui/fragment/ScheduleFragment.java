/*
 * Hosts a month-paged calendar and tracks which day the add-schedule screen should open on.
 * onCreateView binds the views, records today's date and month, installs the page listener and
 * registers with EventBus. Paging then rewrites the title, currentMonth and selectedDate, and
 * openAddSchedule passes selectedDate on. A ScheduleEvent posted on the bus moves the pager to
 * that event's month.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.activity.schedule.ScheduleAddActivity;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ScheduleEvent;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.widget.calendar.CalendarViewPager;
import com.valvanor.ccplus.widget.calendar.ScheduleView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScheduleFragment extends BaseDelayFragment {
    /**
     * Assigned in onCreateView, so getInstance returns null until a view has been created and
     * afterwards returns the fragment that created its view last.
     */
    private static ScheduleFragment instance;
    TextView titleView;
    TextView hideAddButton;
    CalendarViewPager calendarPager;

    private String selectedDate;
    private String currentMonth;
    private String todayDate;
    private String todayMonth;

    public static ScheduleFragment newInstance() {
        ScheduleFragment scheduleFragment = new ScheduleFragment();
        return scheduleFragment;
    }

    public static ScheduleFragment getInstance() {
        return instance;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    CalendarViewPager.OnPageChangeListener pageChangeListener = new CalendarViewPager.OnPageChangeListener() {
        @Override
        public void onPageChanged(int position) {
        }

        @Override
        public void onCalendarPageSelected(ScheduleView calendarView, String year, String myMonth) {
            String month = myMonth;
            String yearStr = year;
            // An empty month is parsed as 0 instead of throwing. With year "Y" and formatted month
            // "M", currentMonth becomes "Y-M" and selectedDate becomes "Y-M-01".
            month = StringUtil.formatDatePart(Integer.parseInt(TextUtils.isEmpty(month) ? "0" : month));
            titleView.setText(yearStr + " " + ScheduleFragment.this.getString(R.string.year) + " " + month + ScheduleFragment.this.getString(R.string.month));
            // currentMonth must keep the same year-month shape as todayMonth and the months
            // carried by ScheduleEvent, because both comparisons use equals.
            currentMonth = yearStr + "-" + month;
            selectedDate = yearStr + "-" + month + "-01";
            // 回到本月时选中今天
            if (todayMonth.equals(currentMonth)) {
                selectedDate = todayDate;
            }
        }
    };

    void openAddSchedule() {
        Intent intent = new Intent(getActivity(), ScheduleAddActivity.class);
        intent.putExtra("date", selectedDate);
        // Started through MainActivity rather than the fragment, so the result for request code
        // 185 is delivered to the activity.
        MainActivity.getInstance().startActivityForResult(intent, 185);
    }

    @Override
    public void initData() {
        // The loading status is set before the pages are built and success right after; no failure
        // status is reported from here.
        setInitStatus(InitStatus.loading);
        calendarPager.setupPages();

        setInitStatus(InitStatus.success);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_pages, container, false);
        ButterKnife.inject(this, view);
        EventBus.getDefault().register(this);
        instance = this;
        /* 获取当前时间，用于显示年月 */
        Date tDate = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy " + getString(R.string.year) + " MM");
        String tYearAndMonth = sDateFormat.format(tDate);
        titleView.setText(tYearAndMonth);

        sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        selectedDate = sDateFormat.format(tDate);
        todayDate = selectedDate;
        // Drops the day part: a "yyyy-MM-dd" string cut at its last dash gives "yyyy-MM", the same
        // shape the page listener builds.
        currentMonth = selectedDate.substring(0, selectedDate.lastIndexOf("-"));
        todayMonth = currentMonth;
        // Installed only after today's values are set, because the listener reads todayMonth on
        // every page selection.
        calendarPager.setOnPageChangeListener(pageChangeListener);

        Intent intent = getActivity().getIntent();
        // A schedule_type extra of 1 on the hosting activity's intent hides the add button; a
        // missing extra defaults to 0 and leaves it shown.
        int type = intent.getIntExtra("schedule_type", 0);
        if (type == 1) {
            hideAddButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(ScheduleEvent event) {
        if (event == null) return;
        if (TextUtils.isEmpty(event.getMonth())) return;
        // The pager moves only when the event names another month. A month the adapter has no
        // position for yields null and is ignored.
        if (!currentMonth.equals(event.getMonth())) {
            Integer index = calendarPager.getCardPagerAdapter().getMonthPosition(event.getMonth());
            if (index != null) {
                calendarPager.setCurrentItem(index);
            }
        }
    }
}
