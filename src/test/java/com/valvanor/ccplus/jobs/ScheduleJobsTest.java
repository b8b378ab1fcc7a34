/*
 * Tests the calendar screens. Entries are saved through the office save call, then found in the
 * day list under the calendar, marked on the month grid, shown on a colleague's schedule, added,
 * edited and deleted. The calendar is a ViewPager whose pages are found by a view id equal to
 * their position, with 12 as the current month, so other months are reached by offsetting from 12.
 * Dates are yyyy-MM-dd strings in the default time zone, and every seeded entry runs from 09:00 to
 * 10:00 on its day. openEntry waits for the row, taps it and waits for the detail to load before
 * returning.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.fenlario.Global;
import com.fenlario.activity.schedule.ScheduleAddActivity;
import com.fenlario.activity.schedule.ScheduleDetailActivity;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.model.schedule.ScheduleDayEntity;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.company.CompContactsActivity;
import com.valvanor.ccplus.ui.friends.FriendInfoActivity;
import com.valvanor.ccplus.ui.mine.Schedule4OtherActivity;
import com.valvanor.ccplus.ui.mine.ScheduleActivity;
import com.valvanor.ccplus.widget.calendar.CalendarGridAdapter;
import com.valvanor.ccplus.widget.calendar.CalendarGridView;
import com.valvanor.ccplus.widget.calendar.ScheduleView;

import org.junit.Test;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import backend.ScheduleArea;

/** Jobs J53 to J56: my calendar, someone's schedule, adding or editing an entry, viewing or deleting one. */
public class ScheduleJobsTest extends Office {

    /**
     * Formatted once, when the class loads, in the default time zone. Every test compares against
     * this day.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** An entry saved through the save call, as the app makes it. */
    static void save(String token, String content, String day, String secret, String remind) throws Exception {
        // The + between day and time is a form-encoded space, so each entry runs from 09:00 to
        // 10:00 on the given day. An isSecret of "1" hides the content from colleagues, and a
        // remind of "30" is shown as 30分钟前.
        office(token, "mobile/calendar/saveCaleMain.json", "content=" + URLEncoder.encode(content, "UTF-8")
                + "&allday=0&isRepeat=0&startTime=" + day + "+09:00&endTime=" + day + "+10:00&remind=" + remind
                + "&isSecret=" + secret);
    }

    /** Mine, then my calendar; returns the page of the current month. */
    static ScheduleView openCalendar(MainActivity main) throws Exception {
        click(main, R.id.mine_schedule);
        ScheduleActivity calendar = awaitNext(ScheduleActivity.class);
        return currentMonth(calendar);
    }

    static ScheduleView currentMonth(Activity screen) throws Exception {
        View pager = screen.findViewById(R.id.calendar_viewpager);
        // Waits until the pager holds a view with id 12, the current month's page.
        waitFor("this month", () -> pager.findViewById(12) != null);
        return (ScheduleView) pager.findViewById(12);
    }

    static ListView dayList(ScheduleView page) {
        return (ListView) page.findViewById(R.id.list);
    }

    /** Taps the entry's row in the day list and opens the detail screen MainActivity started. */
    static ScheduleDetailActivity openEntry(ScheduleView page, String content) throws Exception {
        waitFor(content + " listed", () -> find(dayList(page), content) != null);
        clickRow(dayList(page), content);
        ScheduleDetailActivity detail = awaitNext(ScheduleDetailActivity.class);
        waitFor("the entry", () -> content.equals(text(detail, R.id.schedule_detail_content_tv)));
        return detail;
    }

    static Activity screenOf(View view) {
        // The page's context is cast to the screen that holds it, so tests can reach that screen's
        // pager and add button from a page.
        return (Activity) view.getContext();
    }

    static void publish(Activity add) {
        ((TitleBar) add.findViewById(R.id.bar)).getRightBtn().performClick();
    }

    // J53
    @Test
    public void myCalendarListsTheDayAndMarksTheMonth() throws Exception {
        MainActivity main = signInAsMember("13800000601");
        Calendar other = Calendar.getInstance();
        // Picks day 1 of this month, or day 2 when today is the 1st. The other day is therefore
        // never today and always falls in this month's page.
        other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        String otherDay = new SimpleDateFormat("yyyy-MM-dd").format(other.getTime());
        save(Global.getAccessToken(), "周会", TODAY, "0", "-1");
        save(Global.getAccessToken(), "季度总结", otherDay, "0", "-1");
        // A day in January of next year, so it falls on a later page, not on this month's page.
        String january = (other.get(Calendar.YEAR) + 1) + "-01-15";
        save(Global.getAccessToken(), "年初规划", january, "0", "-1");

        ScheduleView page = openCalendar(main);
        waitFor("today's entry", () -> find(dayList(page), "周会") != null);
        // The day row shows the start time as well as the content.
        assertTrue(find(dayList(page), "09:00") != null);
        assertTrue(find(dayList(page), "季度总结") == null);

        CalendarGridView grid = (CalendarGridView) page.findViewById(R.id.gv_calendar);
        CalendarGridAdapter cells = grid.getCaAdapter();
        int cell = 0;
        // Scans the grid's cells for the other day's date. Its position is then used both to read
        // the day's mark and to tap the cell.
        while (!otherDay.equals(((ScheduleDayEntity) cells.getItem(cell)).date)) {
            cell++;
        }
        final int position = cell;
        waitFor("the month's marks", () -> ((ScheduleDayEntity) cells.getItem(position)).hasSchedule());
        // Tapping the cell switches the day list to that day, so today's entry leaves the list.
        grid.performItemClick(grid.getChildAt(position), position, position);
        waitFor("the other day's entry", () -> find(dayList(page), "季度总结") != null);
        assertTrue(find(dayList(page), "周会") == null);

        // paged on to January, the month asked for is next year's
        ViewPager pager = (ViewPager) screenOf(page).findViewById(R.id.calendar_viewpager);
        // Months are zero-based, so next January is 12 - month pages after this month's page 12.
        // For example, in March (month 2), next is 22.
        int next = 24 - other.get(Calendar.MONTH);
        pager.setCurrentItem(next);
        // The page must exist before it can be read, so both checks sit inside the wait.
        waitFor("next January marked", () -> pager.findViewById(next) != null && marked((ScheduleView) pager.findViewById(next), january));
    }

    /** Whether the page's calendar marks the day (yyyy-MM-dd) as having entries. */
    static boolean marked(ScheduleView page, String day) {
        // Returns the mark of the first cell dated that day, or false when the page's grid has no
        // such cell.
        CalendarGridAdapter cells = page.getCaGV().getCaAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            if (day.equals(((ScheduleDayEntity) cells.getItem(i)).date)) {
                return ((ScheduleDayEntity) cells.getItem(i)).hasSchedule();
            }
        }
        return false;
    }

    /** The contacts tab, the company's address book, the colleague's card. */
    static FriendInfoActivity openColleague(MainActivity main, String name) throws Exception {
        CompContactsActivity contacts = AddressJobsTest.loadedAddressBook(main);
        // The member is found by the given string in the company's expandable address book, and
        // the card is the next screen.
        clickMember((ExpandableListView) contacts.findViewById(R.id.address_info_listview), name);
        return awaitNext(FriendInfoActivity.class);
    }

    // J54
    @Test
    public void aColleaguesScheduleHidesTheirSecretEntries() throws Exception {
        String token = colleague("13800000606");
        save(token, "项目评审", TODAY, "0", "-1");
        save(token, "体检", TODAY, "1", "-1");
        FriendInfoActivity card = openColleague(signInAsMember("13800000607"), "13800000606");
        click(card, R.id.cc_smarti_schedule_ll);
        Schedule4OtherActivity schedule = awaitNext(Schedule4OtherActivity.class);
        ScheduleView page = currentMonth(schedule);
        // The secret entry shows as a placeholder row titled 私密日程 instead of its content.
        waitFor("the colleague's day", () -> find(dayList(page), "项目评审") != null && find(dayList(page), "私密日程") != null);
        assertTrue(find(dayList(page), "体检") == null);
        // Another member's schedule has no add button, and tapping the placeholder only toasts
        // that it cannot be viewed.
        assertFalse(schedule.findViewById(R.id.add_schedule_tv).isShown());
        clickRow(dayList(page), "私密日程");
        assertEquals("私密日程不能被查看", lastToast());
    }

    // J55
    @Test
    public void anEntryIsAddedFromTheCalendar() throws Exception {
        ScheduleView page = openCalendar(signInAsMember("13800000602"));
        click(screenOf(page), R.id.add_schedule_tv);
        ScheduleAddActivity add = awaitNext(ScheduleAddActivity.class);
        // A new entry's start time defaults to today.
        assertTrue(text(add, R.id.schedule_start_time_tv).startsWith(TODAY + " "));
        type(add, R.id.schedule_add_content_et, "客户拜访");
        publish(add);
        // Publishing with content finishes the add screen and stores the entry on the backend, and
        // the still-open day list then shows it.
        waitFor("saved", () -> add.isFinishing());
        assertEquals("客户拜访", backend.area(ScheduleArea.class).entries.get(0).content);
        waitFor("listed", () -> find(dayList(page), "客户拜访") != null);
    }

    // J55
    @Test
    public void anEntryWithoutContentIsNotSaved() throws Exception {
        ScheduleView page = openCalendar(signInAsMember("13800000603"));
        click(screenOf(page), R.id.add_schedule_tv);
        ScheduleAddActivity add = awaitNext(ScheduleAddActivity.class);
        publish(add);
        // Without content, publishing toasts the content hint, keeps the screen open and saves
        // nothing.
        assertEquals(add.getString(R.string.schedule_add_content_hint), lastToast());
        assertFalse(add.isFinishing());
        assertTrue(backend.area(ScheduleArea.class).entries.isEmpty());
    }

    // J55
    @Test
    public void anEditKeepsWhatWasNotChanged() throws Exception {
        MainActivity main = signInAsMember("13800000604");
        // Seeded as secret with remind 30, which the detail shows as 30分钟前.
        save(Global.getAccessToken(), "体检", TODAY, "1", "30");
        ScheduleDetailActivity detail = openEntry(openCalendar(main), "体检");
        assertEquals("30分钟前", text(detail, R.id.schedule_detail_remind_tv));
        ((TitleBar) detail.findViewById(R.id.bar)).getRightBtn().performClick();
        // The edit screen is the add screen, opened from the detail's title bar.
        ScheduleAddActivity edit = next(ScheduleAddActivity.class);
        type(edit, R.id.schedule_add_content_et, "年度体检");
        publish(edit);
        // Only the content is changed, so the stored entry must keep secret 1 and remind 30.
        returnResult(detail, edit);
        waitFor("the edited entry", () -> "年度体检".equals(text(detail, R.id.schedule_detail_content_tv)));
        ScheduleArea.Entry entry = backend.area(ScheduleArea.class).entries.get(0);
        assertEquals("1", entry.isSecret);
        assertEquals("30", entry.remind);
    }

    // J56
    @Test
    public void anEntryIsViewedAndDeleted() throws Exception {
        MainActivity main = signInAsMember("13800000605");
        save(Global.getAccessToken(), "周会", TODAY, "0", "-1");
        ScheduleView page = openCalendar(main);
        ScheduleDetailActivity detail = openEntry(page, "周会");
        // The detail shows start and end as date and time joined by ~, built from the 09:00 and
        // 10:00 that save sent.
        assertEquals(TODAY + " 09:00 ~ " + TODAY + " 10:00", text(detail, R.id.schedule_detail_time_tv));
        // Deleting finishes the detail, toasts success, empties the backend and removes the row
        // from the day list that is still open.
        click(detail, R.id.schedule_detail_delete_ll);
        waitFor("deleted", detail::isFinishing);
        assertEquals("删除成功", lastToast());
        assertTrue(backend.area(ScheduleArea.class).entries.isEmpty());
        waitFor("gone from the day", () -> find(dayList(page), "周会") == null);
    }
}
