/*
 * Robolectric tests that drive the message tab against the backend: they read unread counts from
 * the overview list, open each kind of message, follow a notice to the screen it leads to, and
 * check how the counts change once messages are read. The static helpers find an overview row by
 * its title string, read the unread badge from that row and click it, and the tests use them in
 * that order. Counts are read again after a MessageRefreshEvent(true) is posted on the default
 * EventBus. A last test pins the relative-time format to the Shanghai calendar day.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.message.AboutMeActivity;
import com.fenlario.activity.message.AppMessageActivity;
import com.fenlario.activity.requisition.RequisitionDetailActivity;
import com.fenlario.activity.task.TaskDetailActivity;
import com.fenlario.common.utils.StringFormatters;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.MessageRefreshEvent;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.adapter.SysMsgAdapter;
import com.valvanor.ccplus.ui.message.CommonMsgActivity;
import com.valvanor.ccplus.ui.message.EcMsgActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;
import com.valvanor.ccplus.utils.StringUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import backend.ShareArea;
import de.greenrobot.event.EventBus;

/** Jobs J57 to J59: the message overview, order and park notices, the office message centre. */
public class MessageJobsTest extends Office {

    /**
     * The account most tests sign in as; the social test signs in with its own numbers.
     */
    static final String ME = "13800000001";

    /** The position of a row of the message overview, by its title. */
    static int position(MainActivity main, int title) {
        // Scans the adapter rows in order and compares each row's mainTitle with the resource
        // string, so the result is an adapter index and the first match wins when titles repeat.
        // If no row has the title it throws AssertionError rather than returning -1.
        ListView list = (ListView) main.findViewById(R.id.msg_list);
        SysMsgAdapter adapter = (SysMsgAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (main.getString(title).equals(adapter.getMessage(i).mainTitle)) {
                return i;
            }
        }
        throw new AssertionError("no row " + main.getString(title));
    }

    /** The unread count a row shows ("" when none). */
    static String unread(MainActivity main, int title) {
        ListView list = (ListView) main.findViewById(R.id.msg_list);
        // The row is taken at the adapter index that position found, and its unread_msg_tv text is
        // returned as it stands.
        return text(row(list, position(main, title)), R.id.unread_msg_tv);
    }

    static void openMessages(MainActivity main, int title) {
        ListView list = (ListView) main.findViewById(R.id.msg_list);
        int position = position(main, title);
        // The adapter index is passed as both list position and id. Idling the main looper
        // afterwards lets the click's handler run, so its activity start is recorded before
        // awaitNext looks for it.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String itemTitles(CommonMsgActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.cc_common_list);
        StringBuilder titles = new StringBuilder();
        // Only rows between the header views and the footer views are read. Each name is followed
        // by ';', so two orders give "会议室预订;停车月卡;", and the order test's equality relies on that
        // trailing separator.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View item = row(list, i);
            titles.append(((TextView) item.findViewById(R.id.cc_bill_item_name_tv)).getText()).append(';');
        }
        return titles.toString();
    }

    // J57
    @Test
    public void overviewShowsUnreadOrdersAndOfficeMessages() throws Exception {
        // The office badge only has to be non-empty, while the order and park badges must read
        // exactly 2.
        MainActivity main = openTab(signInAsMember(ME), 5);
        waitFor("order count", () -> "2".equals(unread(main, R.string.order_message)));
        waitFor("office count", () -> !"".equals(unread(main, R.string.office_message)));
        waitFor("park count", () -> "2".equals(unread(main, R.string.campus_notice)));
    }

    // J58
    @Test
    public void orderNoticesListAndOpenTheirOrder() throws Exception {
        MainActivity main = openTab(signedIn(ME), 5);
        waitFor("order count", () -> "2".equals(unread(main, R.string.order_message)));
        openMessages(main, R.string.order_message);
        CommonMsgActivity orders = awaitNext(CommonMsgActivity.class);
        waitFor("orders listed", () -> "会议室预订;停车月卡;".equals(itemTitles(orders)));

        ListView list = (ListView) orders.findViewById(R.id.cc_common_list);
        // getChildAt counts laid-out children, so the wait makes sure a data row exists below the
        // headers before the first one is clicked. With the list at its top, that row is the first
        // listed order, o1.
        waitFor("orders shown", () -> list.getChildCount() > list.getHeaderViewsCount());
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url_url").contains("/m/toDDpages.to?orderId=o1"));

        EventBus.getDefault().post(new MessageRefreshEvent(true));
        // After the refresh event, the wait expects the order badge to be empty.
        waitFor("orders read", () -> "".equals(unread(main, R.string.order_message)));
    }

    // J58
    @Test
    public void aCommentOnMyPostIsASocialNoticeThatOpensThePost() throws Exception {
        MainActivity main = openTab(signedIn("13800001601"), 5);
        String id = TopicJobsTest.writePost(StringUtil.getAccessToken(), "新来的同事好", TopicJobsTest.inTopic("h1"));
        waitFor("social count", () -> !"".equals(unread(main, R.string.social_message)));
        // The social count is read before the comment is made, so the check is relative. With 3
        // notices already shown, the badge must reach 4 after the comment, whatever notices the
        // sign-in brought.
        int count = Integer.parseInt(unread(main, R.string.social_message));
        TopicJobsTest.comment(TopicJobsTest.author("13800001602"), id, "欢迎欢迎");
        EventBus.getDefault().post(new MessageRefreshEvent(true));
        waitFor("one more social notice", () -> String.valueOf(count + 1).equals(unread(main, R.string.social_message)));

        openMessages(main, R.string.social_message);
        CommonMsgActivity social = awaitNext(CommonMsgActivity.class);
        waitFor("the notice listed", () -> texts(root(social)).contains("欢迎欢迎"));
        clickText(root(social), "欢迎欢迎");
        FreshDetailActivity post = awaitNext(FreshDetailActivity.class);
        waitFor("the post", () -> texts(root(post)).contains("新来的同事好"));
    }

    // J59
    @Test
    public void officeCentreListsToDosAndAppNotices() throws Exception {
        MainActivity main = openTab(signInAsMember(ME), 5);
        waitFor("office count", () -> !"".equals(unread(main, R.string.office_message)));
        // This count is the baseline. After the two app notices are listed and a refresh is
        // posted, the badge must be exactly two lower, for example 5 falling to 3.
        int count = Integer.parseInt(unread(main, R.string.office_message));
        openMessages(main, R.string.office_message);
        EcMsgActivity centre = awaitNext(EcMsgActivity.class);
        ListView todos = (ListView) centre.findViewById(R.id.ec_msg_list);
        waitFor("to-dos listed", () -> positionOf(todos, "王芳的请假申请") >= 0);
        int leave = positionOf(todos, "王芳的请假申请");
        // The row view is passed along with the position. The started intent is read right after
        // the click, without idling the looper.
        todos.performItemClick(row(todos, leave), leave, leave);
        Intent approval = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RequisitionDetailActivity.class.getName(), approval.getComponent().getClassName());
        // The approval screen gets the to-do as a JSON string in "data", and its id must be q1 for
        // the leave request.
        assertEquals("q1", new JSONObject(approval.getStringExtra("data")).getString("id"));

        click(centre, R.id.ec_msg_app_row);
        AppMessageActivity notices = awaitNext(AppMessageActivity.class);
        // The notice list is the inner ListView of the pull-to-refresh wrapper, which items()
        // counts without header and footer rows.
        ListView noticeList = ((PullToRefreshListView) notices.findViewById(R.id.listview)).getRefreshableView();
        waitFor("app notices listed", () -> items(noticeList) == 2);
        EventBus.getDefault().post(new MessageRefreshEvent(true));
        waitFor("app notices read", () -> String.valueOf(count - 2).equals(unread(main, R.string.office_message)));
    }

    // J59
    @Test
    public void officeCentreListsTaskMessagesAndRepliesToMe() throws Exception {
        String colleague = colleague("13800000002");
        // Backend state is built before sign-in: ME shares a post, the colleague replies to a
        // topic and assigns ME a task, so ME has one reply and one task message waiting.
        office(colleague(ME), "mobile/sns/save/saveShareSns.json", "content=" + URLEncoder.encode("周五团建去爬山", "UTF-8"));
        List<ShareArea.Topic> topics = backend.area(ShareArea.class).topics;
        // The reply takes the id of the last topic in ShareArea's list.
        office(colleague, "mobile/sns/save/saveDiscussReply.json", "discussId=" + topics.get(topics.size() - 1).id
                + "&content=" + URLEncoder.encode("我报名", "UTF-8"));
        office(colleague, "mobile/task/savetaskByMobileV4.json", "zhubMen=" + memberOf(ME)
                + "&title=" + URLEncoder.encode("整理季度报表", "UTF-8") + "&content=" + URLEncoder.encode("周三前完成", "UTF-8"));

        MainActivity main = openTab(signIn(ME, "secret1"), 5);
        waitFor("office count", () -> !"".equals(unread(main, R.string.office_message)));
        int count = Integer.parseInt(unread(main, R.string.office_message));
        openMessages(main, R.string.office_message);
        EcMsgActivity centre = awaitNext(EcMsgActivity.class);
        // The to-read tab is selected before the task is expected at position 0 of the list.
        click(centre, R.id.ec_msg_toread_tab);
        ListView tasks = (ListView) centre.findViewById(R.id.ec_msg_list);
        waitFor("task message listed", () -> positionOf(tasks, "整理季度报表") == 0);
        tasks.performItemClick(row(tasks, 0), 0, 0);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        // message_type is read with a default of 0, so the assertion on 1 fails if the extra is
        // missing.
        assertEquals(1, detail.getIntExtra("message_type", 0));

        click(centre, R.id.ec_msg_about_row);
        AboutMeActivity aboutMe = awaitNext(AboutMeActivity.class);
        ListView replies = ((PullToRefreshListView) aboutMe.findViewById(R.id.listview)).getRefreshableView();
        waitFor("reply listed", () -> items(replies) == 1);
        EventBus.getDefault().post(new MessageRefreshEvent(true));
        // Two items were opened, the task message and the reply, so the office badge must fall by
        // two from the baseline.
        waitFor("task message and reply read", () -> String.valueOf(count - 2).equals(unread(main, R.string.office_message)));
    }

    // J59: the times of the office lists count days on the local calendar
    @Test
    public void aTimeOfYesterdayShowsAsYesterdayInChina() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The zone is set before the Calendar and the SimpleDateFormat are created, so "yesterday"
        // is the Shanghai date, formatted in that zone. The finally block restores the previous
        // default so later tests do not run in Shanghai time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -1);
            // For example, at 10:00 on day N in Shanghai this yields day N-1, and the two times
            // checked are the first and last minute of that local day.
            String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
            String[] shown = new String[2];
            // a new thread, whose date formats are made in this zone
            Thread lists = new Thread(() -> {
                shown[0] = StringFormatters.formatRelativeTime(yesterday + " 00:01:00");
                shown[1] = StringFormatters.formatRelativeTime(yesterday + " 23:59:00");
            });
            lists.start();
            // join makes sure both results are written before the assertions read them. The array
            // is used because the lambda can only capture effectively final locals.
            lists.join();
            // counted in UTC days, the first would show 前天 after 08:00 there, the second 小时前 before it
            assertTrue(shown[0], shown[0].startsWith("昨天"));
            assertTrue(shown[1], shown[1].startsWith("昨天"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    static int items(ListView list) {
        // Returns 0 while no adapter is set, so waits can call it before the list is filled
        // without a null pointer. Otherwise a count of 4 with one header and one footer gives 2
        // items.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
