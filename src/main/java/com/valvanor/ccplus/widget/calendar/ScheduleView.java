/*
 * Shows a month calendar above a list of the selected day's schedules, and fetches both from the
 * server. After init inflates the layout and wires the listeners, refreshCalendar loads the
 * calendar month on a background executor. The main-thread handler then calls loadData, which
 * picks the schedule owner and starts the day and month AsyncTask loads. Month results mark dates
 * on the calendar adapter, and day results fill the list adapter. Day clicks, page turns and
 * ScheduleEvent posts on EventBus trigger later reloads, and every load reads the shared
 * selectedDate and selectedMonth.
 */
package com.valvanor.ccplus.widget.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.TApplication;
import com.fenlario.activity.schedule.ScheduleDetailActivity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.model.schedule.ScheduleDayEntity;
import com.fenlario.model.schedule.ScheduleDayResult;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ScheduleEvent;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.fragment.ScheduleFragment;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * 日程列表主布局
 *
 * @see com.valvanor.ccplus.ui.fragment.ScheduleFragment
 */
public class ScheduleView extends LinearLayout {


    /**
     * Host context. loadData casts it to Activity to read the "id" extra, so when mode is not 0
     * the view must live in an Activity.
     */
    private Context context;

    private ListView scheduleList;

    private ScheduleListAdapter scheduleListAdapter;
    /**
     * 日历控件
     */
    private CalendarGridView calendarGridView;

    /**
     * Set from outside through setCalendarPageAdapter. The month paging callbacks read its
     * ViewPager, so it must be set before onNextMonth or onPrevMonth fires.
     */
    private CalendarPageAdapter calendarPageAdapter;

    /**
     * 用户ScheduleId
     */
    private String scheduleId;

    /**
     * 选定的日期
     */
    private String selectedYear;

    private String selectedMonth;

    private String selectedDay;

    /**
     * Selected day as yyyy-MM-dd, e.g. "2016-03-05". loadData resets it to today, and it is sent
     * with the day-list request and to the detail screen.
     */
    private String selectedDate;

    /**
     * Month number string of the shown calendar page as the grid adapter returns it, e.g. "3". It
     * is parsed with Integer.parseInt, so it must be numeric.
     */
    private String currentMonth;

    private LinearLayout loadingLayout;

    /**
     * 0 requests schedules with no owner id. Any other value reads the owner id from the host
     * intent, and 1 also blocks opening secret entries.
     */
    private int mode = 0;

    /**
     * 保存从服务器端获取的当日日程数据
     */
    private List<ScheduleDayEntity> dayEntities = new ArrayList<ScheduleDayEntity>();

    /**
     * 保存从服务器端获取的当月有日程的数据
     */
    private List<ScheduleDayEntity> monthEntities = new ArrayList<ScheduleDayEntity>();

    /**
     * 有日程的日期的集合
     */
    private ArrayList<String> scheduleDates = new ArrayList<String>();

    /**
     * Same pattern that onDayClick builds by hand, so today's date and a clicked date compare
     * equal as strings.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public ScheduleView(Context context) {
        super(context);
        this.context = context;
    }

    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 3：加载当日日程，其他：加载当月日程
     */
    private void loadSchedules(final int scheduleType) {
        // Each call runs its own task. The loading layout is shown before the request and hidden
        // in onPostExecute, both on the main thread, while the HTTP request runs in the
        // background.
        new AsyncTask<Integer, Integer, ScheduleDayResult>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected ScheduleDayResult doInBackground(Integer... params) {
                // Reads the type from the execute argument. It always equals the captured
                // scheduleType that onPostExecute uses.
                int scheduleType = params[0];
                HttpApi httpApi = HttpApi.getInstance(context);
                ScheduleDayResult scheduleDayResult;
                String url;
                if (scheduleType == 3) {
                    url = HttpParameters.getDayCalendarListUrl(scheduleId, selectedDate);
                    scheduleDayResult = httpApi.doGetRequest(url, ScheduleDayResult.class, false, false);
                } else {
                    url = HttpParameters.getMonthCalendarListUrl(scheduleId, selectedMonth);
                    scheduleDayResult = httpApi.doGetRequest(url, ScheduleDayResult.class, false, false);
                }
                return scheduleDayResult;
            }

            @Override
            protected void onPostExecute(ScheduleDayResult result) {
                Timber.d(result != null ? result.toJson() : "");
                loadingLayout.setVisibility(View.GONE);
                if (result != null) {
                    if (scheduleType == 3) {
                        // A null entity list empties the day list; for the month it leaves the
                        // previous contents in place, so a failed parse still shows the last month.
                        dayEntities.clear();
                        if (result.getScheDayEntities() != null) {
                            dayEntities.addAll(result.getScheDayEntities());
                        }
                    } else {
                        if (result.getScheDayEntities() != null) {
                            monthEntities.clear();
                            monthEntities.addAll(result.getScheDayEntities());
                        }
                    }

                    if (scheduleType == 3) {
                        scheduleListAdapter.setItems3(dayEntities);
                    } else {
                        // Keeps only the date part of each start time, the text before the first
                        // space. For example, "2016-03-05 09:30" gives "2016-03-05". A date with
                        // several entries is added once per entry.
                        scheduleDates.clear();
                        if (monthEntities.size() > 0) {
                            for (ScheduleDayEntity dayEntity : monthEntities) {
                                String time = dayEntity.getStartTime();
                                String date = time.substring(0, time.indexOf(" "));
                                scheduleDates.add(date);
                            }
                        }
                        // Hands the dates to the calendar adapter so those cells can be marked as
                        // having schedules.
                        calendarGridView.getCaAdapter().setScheduleDates(scheduleDates);
                    }
                } else {
                    // A failed month load stays silent; only a failed day load shows a toast.
                    if (scheduleType == 3) {
                        CustomToast.show(TApplication.getInstance(), R.string.schedule_load_day_error);
                    }
                }
            }
        }.execute(scheduleType);
    }

    /**
     * Runs on the main thread from refreshHandler after loadMonth, so the adapter's year and month
     * describe the page just loaded. Each run selects today again.
     */
    private void loadData() {
        long start = System.currentTimeMillis();
        // Mode 0 sends no owner id; otherwise the id comes from the "id" extra of the host
        // Activity's intent.
        if (mode == 0) {
            scheduleId = null;
        } else {
            Intent intent = ((Activity) context).getIntent();
            scheduleId = intent.getStringExtra("id");
        }

        Calendar calendar = Calendar.getInstance();
        selectedDate = dateFormat.format(new Date());
        currentMonth = calendarGridView.getCaAdapter().getMonthStr();
        // The year and month of the page shown; e.g. year 2016 and month "3" give "2016-03".
        selectedMonth = calendarGridView.getCaAdapter().getYear() + "-" + StringUtil.formatDatePart(Integer.parseInt(currentMonth));

        Timber.d("ScheduleView currentMonth: " + currentMonth);
        Timber.d("ScheduleView mSelectedMonth: " + selectedMonth);

        // Calendar.MONTH is zero-based, hence the +1. Today's list loads only when the shown
        // page's month number equals the current month, while the month load always runs.
        if (Integer.parseInt(currentMonth) == calendar.get(Calendar.MONTH) + 1) {
            loadSchedules(3);//加载今日列表
        }
        loadSchedules(4);//加载月日程

        Timber.e("ScheduleView loadData 初始化耗时: " + (System.currentTimeMillis() - start));
    }

    /**
     * Bound to the main looper so the adapter refresh and loadData run on the UI thread after the
     * background loadMonth. The message content is ignored.
     */
    Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message what) {
            //刷新日历时才重新加载
            calendarGridView.getCaAdapter().notifyDataSetChanged();
            loadData();
        }
    };

    /**
     * 在子线程中刷新日历事件
     */
    void refreshCalendar() {
        //另启线程
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Loads the month off the UI thread. The empty message then hands control back to
                // the main thread.
                calendarGridView.getCaAdapter().loadMonth();
                refreshHandler.sendEmptyMessage(0);
            }
        };
        CCApp.getInstance().executor.execute(runnable);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The entity is stored on the row view with the item layout id as the tag key. Rows
            // without one are ignored.
            ScheduleDayEntity entity = (ScheduleDayEntity) view.getTag(R.layout.calendar_schedule_list_item);

            if (entity != null) {
                // In mode 1, entries flagged "1" as secret show a toast instead of opening.
                if (entity.getIsSecret().equals("1") && mode == 1) {
                    ToastUtil.showToast("私密日程不能被查看");
                } else {
                    Intent intent = new Intent(MainActivity.getInstance(), ScheduleDetailActivity.class);
                    intent.putExtra("schedule_type", mode);
                    intent.putExtra("id", entity.getId());
                    intent.putExtra("date", selectedDate);
                    Timber.d("sas: " + selectedDate);
                    // Started through MainActivity with request code 184, passing the mode, the
                    // entry id and the selected date.
                    MainActivity.getInstance().startActivityForResult(intent, 184);
                }
            }
        }
    };

    /**
     * 日历点击与翻页回调
     */
    private CalendarGridView.OnCalenderItemClickLinstener calendarClickListener = new CalendarGridView.OnCalenderItemClickLinstener() {
        @Override
        public void onNextMonth() {
            Timber.d("toNextPager");
            // Paging relies on the page adapter's ViewPager being a CalendarViewPager.
            CalendarViewPager calendarViewPager = (CalendarViewPager) getCalendarPageAdapter().getViewPager();
            calendarViewPager.nextPage();
        }

        // Builds a yyyy-MM-dd date: year "2016", month "3" and day "5" give "2016-03-05".
        // ScheduleFragment gets the date before the early return, so the fragment is updated even
        // when the same day is clicked again.
        @Override
        public void onDayClick(ScheduleDayEntity scheduleDayEntity, final String year, final String month, final String day) {
            Timber.d(year + "-" + month + "-" + day);
            selectedYear = year;
            selectedMonth = year + "-" + StringUtil.formatDatePart(Integer.parseInt(month));
            selectedDay = day;
            String date = year + "-" + StringUtil.formatDatePart(Integer.parseInt(month)) + "-" + StringUtil.formatDatePart(Integer.parseInt(day));
            ScheduleFragment.getInstance().setSelectedDate(date);

            // Clicking the already selected day changes nothing else and sends no request.
            if (date.equals(selectedDate)) {
                return;
            }

            selectedDate = date;

            // The list is emptied at once so the previous day's entries don't show while the new
            // day loads.
            scheduleListAdapter.clear();
            // With month data present, the day request is sent only for cells that report
            // schedules. With an empty month list, whether empty or not loaded yet, every clicked
            // day is requested.
            if (monthEntities.size() > 0) {
                if (scheduleDayEntity != null && scheduleDayEntity.hasSchedule()) {
                    loadSchedules(3);
                }
            } else {
                loadSchedules(3);
            }
        }

        @Override
        public void onPrevMonth() {
            Timber.d("toPrePager");
            CalendarViewPager calendarViewPager = (CalendarViewPager) getCalendarPageAdapter().getViewPager();
            calendarViewPager.previousPage();
        }

    };

    /** You must call this method before use ScheduleView */
    public void init(int year, int month, int mode) {
        // Inflates calendar_page into this view and wires the list and grid. It then registers for
        // ScheduleEvent and starts the first refresh; schedule data arrives later, asynchronously.
        long start = System.currentTimeMillis();
        this.mode = mode;
        LayoutInflater.from(context).inflate(R.layout.calendar_page, this, true);

        calendarGridView = (CalendarGridView) findViewById(R.id.gv_calendar);
        scheduleList = (NoScrollListView) findViewById(R.id.list);
        TextView emptyView = (TextView) findViewById(android.R.id.empty);
        loadingLayout = (LinearLayout) findViewById(R.id.pb_calendar);

        scheduleListAdapter = new ScheduleListAdapter(context, this.mode);
        scheduleList.setEmptyView(emptyView);
        scheduleList.setAdapter(scheduleListAdapter);
        scheduleList.setOnItemClickListener(itemClickListener);

        calendarGridView.init2(context, year, month);
        calendarGridView.setOnCalenderItemClickLinstener(calendarClickListener);
        // Paired with the unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);

        refreshCalendar();

        Timber.e("ScheduleView init() 耗时: " + (System.currentTimeMillis() - start));

    }

    /*--------------------------------------Getters & Setters-------------------------------------------------*/

    public CalendarGridView getCaGV() {
        return calendarGridView;
    }

    public CalendarPageAdapter getCalendarPageAdapter() {
        return calendarPageAdapter;
    }

    public ListView getScheLV() {
        return scheduleList;
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * EventBus calls this on the main thread for each posted ScheduleEvent. An event for the
     * selected month reloads the month marks, and it also reloads the day list when its date is
     * the selected day.
     */
    public void onEventMainThread(ScheduleEvent event) {
        // selectedMonth is set only by loadData or a day click, so an event arriving before the
        // first refresh completes is ignored here.
        if (event != null && selectedMonth != null && selectedMonth.equals(event.getMonth())) {
            Timber.d("onEventMainThread>>> :" + event.toJson());
            loadSchedules(4);
            if (selectedDate.equals(event.getDate())) {
                loadSchedules(3);
            }
        }
    }

    public void setCalendarPageAdapter(CalendarPageAdapter calendarPageAdapter) {
        this.calendarPageAdapter = calendarPageAdapter;
    }

    /**
     * Only updates the field. The list adapter keeps the mode it got in init, while loadData and
     * item clicks read the new value.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

}
