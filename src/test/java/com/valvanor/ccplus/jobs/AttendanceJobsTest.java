/*
 * Drives attendance end to end: a member opens the attendance app, waits until the location text
 * reports being inside an area, and clocks in. The test then checks that the backend's
 * AttendanceArea holds exactly one day and that the attendance screen and the month list show the
 * same time. A second test sets two location system properties to a point outside every area, and
 * backHome removes them after each test. monthList walks the view tree to find the month list once
 * it has rows.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.kaoqin.KaoqinActivity;
import com.valvanor.ccplus.ui.kaoqin.KaoqinListActivity;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import backend.AttendanceArea;

/** Jobs J51 and J52: clocking in or out at a work place, the monthly records. */
public class AttendanceJobsTest extends Office {

    /**
     * Runs after every test, so the coordinates set by noClockingOutsideTheWorkPlaces never reach
     * a later test; clearing a property that was never set does nothing.
     */
    @After
    public void backHome() {
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
    }

    /** A company member opens the office apps from Mine and taps the attendance tile. */
    static KaoqinActivity openAttendance() throws Exception {
        return openApp(signInAsMember("13800000501"), "考勤", KaoqinActivity.class);
    }

    // J51, J52
    @Test
    public void aMemberClocksInAtTheWorkPlaceAndSeesTheDayInTheMonth() throws Exception {
        KaoqinActivity kaoqin = openAttendance();
        // The location text is filled only after the screen opens, so the enabled record button is
        // asserted only once that text reports being inside the area.
        waitFor("in place", () -> "已经进入考勤区域".equals(text(kaoqin, R.id.cc_kq_location_tv)));
        assertTrue(kaoqin.findViewById(R.id.cc_kq_record_iv).isEnabled());
        // Before clocking, the day slot shows the not-yet-clocked text.
        waitFor("today's record", () -> "未正常打卡".equals(text(kaoqin, R.id.cc_kq_day_tv)));
        click(kaoqin, R.id.cc_kq_record_iv);
        // One tap must yield exactly one entry in days; each value is a two-slot array, slot 0 for
        // the day view and slot 1 for the night view, as the view ids chosen below pair them.
        waitFor("clocked", () -> backend.area(AttendanceArea.class).days.size() == 1);
        String[] day = backend.area(AttendanceArea.class).days.values().iterator().next();
        // Which slot is filled depends on the time the test runs, so the expected time comes from
        // whichever slot is non-null, and the same choice picks the day or night view to compare.
        String time = day[0] != null ? day[0] : day[1];
        waitFor("the time shown", () -> time.equals(text(kaoqin, day[0] != null ? R.id.cc_kq_day_tv : R.id.cc_kq_night_tv)));

        click(kaoqin, R.id.cc_kq_bottom_rl);
        KaoqinListActivity list = next(KaoqinListActivity.class);
        // The month header must read the current year and month in this pattern, formatted at run
        // time.
        assertEquals(new SimpleDateFormat("yyyy年 MM月").format(new Date()), text(list, R.id.cc_kq_current_month));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The list is looked up again after the wait because monthList returns null until the
        // adapter has rows.
        waitFor("this month's days", () -> monthList(root(list)) != null);
        ListView days = monthList(root(list));
        // Rows are zero-based and days of the month start at 1, so day 15 is row 14.
        View row = row(days, today - 1);
        assertEquals(String.valueOf(today), text(row, R.id.cc_kq_list_date));
        assertEquals(time, text(row, day[0] != null ? R.id.cc_kq_list_day : R.id.cc_kq_list_night));
        click(list, R.id.cc_kq_next_month);
        // The current month is the latest one, so asking for the next month only shows a toast.
        assertEquals("下个月还没有开始考勤", lastToast());
    }

    // J51
    @Test
    public void noClockingOutsideTheWorkPlaces() throws Exception {
        System.setProperty("baidu.location.latitude", "31.23");
        System.setProperty("baidu.location.longitude", "121.47");
        KaoqinActivity kaoqin = openAttendance();
        waitFor("not in place", () -> kaoqin.getString(R.string.attendance_not_in_location).equals(text(kaoqin, R.id.cc_kq_location_tv)));
        assertFalse(kaoqin.findViewById(R.id.cc_kq_record_iv).isEnabled());
    }

    /** The month page's list that holds the days. */
    static ListView monthList(View view) {
        // A match needs both the month list id and at least one row, so an empty list is passed
        // over and the wait above keeps polling until data arrives.
        if (view instanceof ListView && view.getId() == R.id.kq_month_lv && ((ListView) view).getAdapter().getCount() > 0) {
            return (ListView) view;
        }
        // Otherwise the search goes depth first through the children and returns the first match;
        // a leaf view that is not a container ends in null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = monthList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
