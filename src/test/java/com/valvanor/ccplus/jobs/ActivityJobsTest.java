/*
 * Drives the activities tab of the main screen with Robolectric, each test signing in one fixed
 * account and opening tab 3 as an ActivityFragment. Most tests find a row by its text, tap it, and
 * take the ActivityDetail3Activity that starts. From there they drive the label pages, joining and
 * quitting, comments, and the list of people who joined. Results are checked on screen and in the
 * shared backend's ActivityArea, whose seeded activities, comments and joins the tests read and
 * change. Other accounts join through the same HTTP call the app makes, so that data exists before
 * the screen opens.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valvanor.ccplus.AppTestCase;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.activitx.ActivityDetail3Activity;
import com.valvanor.ccplus.ui.activitx.AllActivityCommentActivity;
import com.valvanor.ccplus.ui.activitx.AllJoinedAcActivity;
import com.valvanor.ccplus.ui.fragment.ActivityFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.ActivityArea;
import backend.Backend;

/** Jobs J47 to J50: park activities by label, detail with join and quit, comments, who joined. */
public class ActivityJobsTest extends AppTestCase {

    /** Signs in and opens the activities tab, then the row of the named activity. */
    static ActivityDetail3Activity openActivity(String name) throws Exception {
        View tab = activitiesTab();
        // The list is filled only after its data comes back, so the tap waits until the name is
        // among the tab's texts.
        waitFor(name + " in the list", () -> texts(tab).contains(name));
        clickText(tab, name);
        // awaitNext returns the detail screen started by the tap; callers get it ready to read and
        // click.
        return awaitNext(ActivityDetail3Activity.class);
    }

    static View activitiesTab() throws Exception {
        // Each call signs in the same account and returns the view of tab 3, which must be an
        // ActivityFragment.
        return tab(signedIn("13800000301"), 3, ActivityFragment.class).getView();
    }

    // J47
    @Test
    public void activitiesAreBrowsedByLabel() throws Exception {
        View tab = activitiesTab();
        TabLayout labels = (TabLayout) tab.findViewById(R.id.tabLayout);
        // The labels arrive with the data, so the count of three is awaited before tabs 0 and 2
        // are read.
        waitFor("labels", () -> labels.getTabCount() == 3);
        assertEquals("全部", labels.getTabAt(0).getText());
        assertEquals("讲座", labels.getTabAt(2).getText());
        // Under the first label both the basketball game and the lecture are listed; under label 2
        // only lectures should remain.
        waitFor("all activities", () -> texts(tab).contains("园区篮球赛") && texts(tab).contains("创业讲座"));
        labels.getTabAt(2).select();
        // The page is read after the tab is selected, so its list is the one for label 2.
        View lectures = page(tab, 2);
        waitFor("the lectures", () -> texts(lectures).contains("新春联欢会"));
        assertTrue(texts(lectures).contains("创业讲座"));
        // The absence check is what proves the label filters the list rather than just adding
        // rows.
        assertFalse(texts(lectures).contains("园区篮球赛"));
    }

    /** The view of the label page at this position. */
    static View page(View tab, int position) {
        ViewPager pager = (ViewPager) tab.findViewById(R.id.community_vp);
        // Takes the fragment the adapter returns for the position and its view. The cast throws
        // ClassCastException if the pager holds a different adapter type.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    // J48
    @Test
    public void anActivityIsJoinedAndQuit() throws Exception {
        ActivityDetail3Activity detail = openActivity("创业讲座");
        TextView join = (TextView) detail.findViewById(R.id.ac_detail_join_tv);
        // A known address in the detail marks that the detail has loaded, so the button text read
        // next is the loaded state.
        waitFor("detail", () -> "园区报告厅".equals(text(detail, R.id.ac_detail_address_tv)));
        assertEquals(detail.getString(R.string.sign_up), join.getText().toString());
        click(detail, R.id.ac_detail_join_tv);
        waitFor("joined", () -> detail.getString(R.string.sign_out).equals(join.getText().toString()));
        // The lecture is the second seeded activity in the backend. The same object is read again
        // after the quit, so the join list is checked live.
        ActivityArea.Activity lecture = backend.area(ActivityArea.class).activities.get(1);
        assertEquals(1, lecture.joins.size());
        click(detail, R.id.ac_detail_join_tv);
        waitFor("quit", () -> detail.getString(R.string.sign_up).equals(join.getText().toString()));
        assertEquals(0, lecture.joins.size());
    }

    // J48
    @Test
    public void anEndedActivityCannotBeJoined() throws Exception {
        ActivityDetail3Activity detail = openActivityInLectures("新春联欢会");
        // An ended activity shows the R.string.end text on the join button instead of sign up.
        waitFor("detail", () -> detail.getString(R.string.end).equals(text(detail, R.id.ac_detail_join_tv)));
        click(detail, R.id.ac_detail_join_tv);
        // Tapping the ended activity's button only raises a toast; no join is checked for here.
        waitForToast("活动已结束");
    }

    /**
     * Same path as openActivity, but through label page 2, for activities looked up on the
     * lectures page.
     */
    static ActivityDetail3Activity openActivityInLectures(String name) throws Exception {
        View tab = activitiesTab();
        TabLayout labels = (TabLayout) tab.findViewById(R.id.tabLayout);
        waitFor("labels", () -> labels.getTabCount() == 3);
        labels.getTabAt(2).select();
        View lectures = page(tab, 2);
        waitFor(name + " in the list", () -> texts(lectures).contains(name));
        clickText(lectures, name);
        return awaitNext(ActivityDetail3Activity.class);
    }

    // J49
    @Test
    public void commentsAreWrittenAndDeleted() throws Exception {
        ActivityDetail3Activity detail = openActivity("园区篮球赛");
        // With no comments the detail shows its no-comment tip, which also marks the detail as
        // loaded.
        waitFor("no comments yet", () -> detail.findViewById(R.id.no_comment_tip).isShown());
        click(detail, R.id.ac_detail_comment_tv);
        AllActivityCommentActivity comments = next(AllActivityCommentActivity.class);
        View list = comments.findViewById(R.id.content_listview);
        // An empty comment list shows the text "暂无评论" as its first page.
        waitFor("the empty first page", () -> texts(list).contains("暂无评论"));
        type(comments, R.id.activity_detail_comment_et, "我们队报名");
        click(comments, R.id.activity_detail_comment_send);
        waitFor("the comment", () -> texts(list).contains("我们队报名"));
        assertEquals(1, backend.area(ActivityArea.class).comments.size());
        // The delete icon is looked up inside the list and must be visible on the comment this
        // user just wrote.
        View delete = list.findViewById(R.id.cc_reply_delete_iv);
        assertTrue(delete.isShown());
        delete.performClick();
        // The negative button of the confirm dialog is the one that deletes here; the next checks
        // prove it.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitFor("deleted", () -> !texts(list).contains("我们队报名"));
        assertTrue(backend.area(ActivityArea.class).comments.isEmpty());
    }

    // J49
    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        ActivityDetail3Activity detail = openActivity("园区篮球赛");
        click(detail, R.id.ac_detail_comment_tv);
        AllActivityCommentActivity comments = next(AllActivityCommentActivity.class);
        click(comments, R.id.activity_detail_comment_send);
        // The send is refused at once with the input-empty toast, so no wait is needed and the
        // backend stays without comments.
        assertEquals(comments.getString(R.string.input_empty), lastToast());
        assertTrue(backend.area(ActivityArea.class).comments.isEmpty());
    }

    /** Another account joins through the join call, signed as the app signs it. */
    static void joinAs(String name, String activityId) throws Exception {
        registerAccount(name, "secret1");
        // The token of the new account is sent as the app sends it, with the activity id appended
        // as a form field.
        post(Backend.D + "/activity/joinActivity.json", auth(token(name)) + "&activityId=" + activityId);
    }

    // J50
    @Test
    public void joinedPeopleAreListed() throws Exception {
        for (int i = 1; i <= 6; i++) {
            // Six accounts, 13900000401 to 13900000406, join activity a1 in that order.
            joinAs("1390000040" + i, "a1");
        }
        ActivityDetail3Activity detail = openActivity("园区篮球赛");
        waitFor("joined people", () -> detail.findViewById(R.id.ac_detail_view_all_people_ll).isShown());
        assertTrue(texts(root(detail)).contains("13900000405"));
        // The detail lists the fifth joiner but not the sixth, so the sixth is reached only
        // through the full list opened next.
        assertFalse(texts(root(detail)).contains("13900000406"));
        click(detail, R.id.ac_detail_view_all_people_ll);
        AllJoinedAcActivity all = next(AllJoinedAcActivity.class);
        waitFor("all joined", () -> texts(root(all)).contains("13900000406"));
    }

    // J50
    @Test
    public void anActivityLeftBeforeItsListsComeBackIsLeftQuietly() throws Exception {
        joinAs("13900000411", "a1");
        View tab = activitiesTab();
        waitFor("the activity in the list", () -> texts(tab).contains("园区篮球赛"));
        clickText(tab, "园区篮球赛");
        // awaitStarted takes the intent without building the screen, so the test can build it
        // itself inside the lock below.
        Intent open = awaitStarted(ActivityDetail3Activity.class);
        // the stand-in answers only once the screen is gone
        synchronized (backend.area(ActivityArea.class)) {
            // The whole lifecycle, from setup to destroy, runs inside the block, so the requests
            // sent during setup are still unanswered when the screen is destroyed.
            Robolectric.buildActivity(ActivityDetail3Activity.class, open).setup().pause().stop().destroy();
        }
        // The only check is that the wait ends once the backend reports no outstanding work after
        // the screen is gone.
        waitForDelayed("the answers", () -> backend.busy() == 0);
    }
}
