package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.message.AboutMeActivity;
import com.fenlario.activity.message.AppMessageActivity;
import com.fenlario.activity.requisition.RequisitionDetailActivity;
import com.fenlario.activity.task.TaskDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvanor.ccplus.AppTestCase;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.MessageRefreshEvent;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.adapter.SysMsgAdapter;
import com.valvanor.ccplus.ui.message.CommonMsgActivity;
import com.valvanor.ccplus.ui.message.EcMsgActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.List;

import backend.AccountArea;
import backend.Backend;
import backend.ShareArea;
import de.greenrobot.event.EventBus;

public class MessageJobsTest extends AppTestCase {

    static final String ME = "13800000001";
    static final String PWD = "secret1";

    static MainActivity openTab(MainActivity main, int tab) {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The position of a row of the message overview, by its title. */
    static int row(MainActivity main, int title) {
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
        View view = list.getAdapter().getView(row(main, title), null, list).findViewById(R.id.unread_msg_tv);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    static void openRow(MainActivity main, int title) {
        ListView list = (ListView) main.findViewById(R.id.msg_list);
        int position = row(main, title);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String itemTitles(CommonMsgActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.cc_common_list);
        StringBuilder titles = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            titles.append(((TextView) item.findViewById(R.id.cc_bill_item_name_tv)).getText()).append(';');
        }
        return titles.toString();
    }

    @Test
    public void overviewShowsUnreadOrdersAndOfficeMessages() throws Exception {
        final MainActivity main = openTab(signInAsMember(ME, PWD), 5);
        waitFor("order count", () -> "2".equals(unread(main, R.string.order_message)));
        waitFor("office count", () -> !"".equals(unread(main, R.string.office_message)));
        waitFor("park count", () -> "2".equals(unread(main, R.string.campus_notice)));
    }

    @Test
    public void orderNoticesListAndOpenTheirOrder() throws Exception {
        final MainActivity main = openTab(signIn(registered(), PWD), 5);
        waitFor("order count", () -> "2".equals(unread(main, R.string.order_message)));
        openRow(main, R.string.order_message);
        final CommonMsgActivity orders = awaitNext(CommonMsgActivity.class);
        waitFor("orders listed", () -> "会议室预订;停车月卡;".equals(itemTitles(orders)));

        final ListView list = (ListView) orders.findViewById(R.id.cc_common_list);
        waitFor("orders shown", () -> list.getChildCount() > list.getHeaderViewsCount());
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url_url").contains("/m/toDDpages.to?orderId=o1"));

        EventBus.getDefault().post(new MessageRefreshEvent(true));
        waitFor("orders read", () -> "".equals(unread(main, R.string.order_message)));
    }

    @Test
    public void parkNoticesAreReadOnceOpened() throws Exception {
        final MainActivity main = openTab(signIn(registered(), PWD), 5);
        waitFor("park chosen at login", () -> backend.area(AccountArea.class).byName(ME).parkId != null);
        EventBus.getDefault().post(new MessageRefreshEvent(true));
        waitFor("park count", () -> "2".equals(unread(main, R.string.campus_notice)));
        assertEquals("2", unread(main, R.string.social_message));

        openRow(main, R.string.campus_notice);
        final CommonMsgActivity notices = awaitNext(CommonMsgActivity.class);
        waitFor("park notices listed", () -> "大堂装修公告;五月消防演练通知;".equals(itemTitles(notices)));

        EventBus.getDefault().post(new MessageRefreshEvent(true));
        waitFor("park notices read", () -> "".equals(unread(main, R.string.campus_notice)));
        assertEquals("", unread(main, R.string.social_message));
        assertEquals("2", unread(main, R.string.order_message));
    }

    @Test
    public void officeCentreListsToDosAndAppNotices() throws Exception {
        final MainActivity main = openTab(signInAsMember(ME, PWD), 5);
        waitFor("office count", () -> !"".equals(unread(main, R.string.office_message)));
        int count = Integer.parseInt(unread(main, R.string.office_message));
        openRow(main, R.string.office_message);
        EcMsgActivity centre = awaitNext(EcMsgActivity.class);
        final ListView todos = (ListView) centre.findViewById(R.id.ec_msg_list);
        waitFor("to-dos listed", () -> row(todos, "王芳的请假申请") >= 0);
        int leave = row(todos, "王芳的请假申请");
        todos.performItemClick(todos.getAdapter().getView(leave, null, todos), leave, leave);
        Intent approval = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RequisitionDetailActivity.class.getName(), approval.getComponent().getClassName());
        assertEquals("q1", new JSONObject(approval.getStringExtra("data")).getString("id"));

        click(centre, R.id.ec_msg_app_row);
        AppMessageActivity notices = awaitNext(AppMessageActivity.class);
        final ListView noticeList = ((PullToRefreshListView) notices.findViewById(R.id.listview)).getRefreshableView();
        waitFor("app notices listed", () -> items(noticeList) == 2);
        EventBus.getDefault().post(new MessageRefreshEvent(true));
        waitFor("app notices read", () -> String.valueOf(count - 2).equals(unread(main, R.string.office_message)));
    }

    @Test
    public void officeCentreListsTaskMessagesAndRepliesToMe() throws Exception {
        String colleague = officeAuth("13800000002");
        String me = officeAuth(ME);
        String myMemberId = backend.area(AccountArea.class).byName(ME).memberId;
        post(Backend.E + "mobile/sns/save/saveShareSns.json", me + "&content=" + URLEncoder.encode("周五团建去爬山", "UTF-8"));
        List<ShareArea.Topic> topics = backend.area(ShareArea.class).topics;
        String shareId = topics.get(topics.size() - 1).id;
        post(Backend.E + "mobile/sns/save/saveDiscussReply.json", colleague + "&discussId=" + shareId
                + "&content=" + URLEncoder.encode("我报名", "UTF-8"));
        post(Backend.E + "mobile/task/savetaskByMobileV4.json", colleague + "&zhubMen=" + myMemberId
                + "&title=" + URLEncoder.encode("整理季度报表", "UTF-8") + "&content=" + URLEncoder.encode("周三前完成", "UTF-8"));

        final MainActivity main = openTab(signIn(ME, PWD), 5);
        waitFor("office count", () -> !"".equals(unread(main, R.string.office_message)));
        int count = Integer.parseInt(unread(main, R.string.office_message));
        openRow(main, R.string.office_message);
        EcMsgActivity centre = awaitNext(EcMsgActivity.class);
        click(centre, R.id.ec_msg_toread_tab);
        final ListView tasks = (ListView) centre.findViewById(R.id.ec_msg_list);
        waitFor("task message listed", () -> row(tasks, "整理季度报表") == 0);
        tasks.performItemClick(tasks.getAdapter().getView(0, null, tasks), 0, 0);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("message_type", 0));

        click(centre, R.id.ec_msg_about_row);
        AboutMeActivity aboutMe = awaitNext(AboutMeActivity.class);
        final ListView replies = ((PullToRefreshListView) aboutMe.findViewById(R.id.listview)).getRefreshableView();
        waitFor("reply listed", () -> items(replies) == 1);
        EventBus.getDefault().post(new MessageRefreshEvent(true));
        waitFor("task message and reply read", () -> String.valueOf(count - 2).equals(unread(main, R.string.office_message)));
    }

    /** The position of the office list row with this title, or -1. */
    static int row(ListView list, String title) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.backlog_content_title_tv)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    static int items(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** An account that joins the seeded company through the join calls; the signed fields of its office calls. */
    static String officeAuth(String name) throws Exception {
        registerAccount(name, PWD);
        String login = "loginType=0&userName=" + name + "&password=" + PWD;
        String token = new JSONObject(post(Backend.S + "/userLogin.json", login)).getString("access_token");
        post(Backend.S + "/member/applyJoinCompany.json", "access_token=" + token + "&st=1&signature="
                + Backend.md5("YOUR_SIGNATURE_SALT1" + token) + "&companyId=c1");
        token = new JSONObject(post(Backend.S + "/userLogin.json", login)).getString("access_token");
        return "access_token=" + token + "&st=1&signature=" + Backend.md5("smartiABC1" + token);
    }

    static String registered() throws Exception {
        registerAccount(ME, PWD);
        return ME;
    }
}
