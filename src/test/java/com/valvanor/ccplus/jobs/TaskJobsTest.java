package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenlario.Global;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.activity.personal.PersonalCenterActivity;
import com.fenlario.activity.task.TaskActivity;
import com.fenlario.activity.task.TaskDetailActivity;
import com.fenlario.activity.task.TaskEvaluateActivity;
import com.fenlario.activity.task.TaskFeedbackActivity;
import com.fenlario.activity.task.TaskOriginateActivity;
import com.fenlario.activity.task.TaskRelateActivity;
import com.fenlario.activity.task.TaskReportActivity;
import com.fenlario.activity.task.TaskReportListActivity;
import com.fenlario.activity.task.TaskTopicActivity;
import com.fenlario.activity.task.TaskTopicListActivity;
import com.fenlario.common.ui.widget.TitleBar;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.image.ImageMutiPickActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;
import backend.TaskArea;

/** Jobs J77 to J80: the task lists, making and changing a task, working on it, discussing it. */
public class TaskJobsTest extends Office {

    /**
     * A member of the company whose real name is set before joining, as the task screens tell the
     * sponsor by the name.
     */
    static MainActivity signInNamed(String name, String realName) throws Exception {
        registerAccount(name, "secret1");
        String token = new JSONObject(post(Backend.S + "/userLogin.json",
                "loginType=0&userName=" + name + "&password=secret1")).getString("access_token");
        String auth = "access_token=" + token + "&st=1&signature=" + Backend.md5("YOUR_SIGNATURE_SALT1" + token);
        post(Backend.S + "/user/updateUserInfo.json", auth + "&realname=" + realName);
        post(Backend.S + "/member/applyJoinCompany.json", auth + "&companyId=c1");
        return signIn(name, "secret1");
    }

    /** A task made by the owner of the token, as the task form sends it. */
    static String newTask(String token, String title, String operator, String notify) throws Exception {
        JSONObject answer = new JSONObject(office(token, "mobile/task/savetaskByMobileV4.json",
                "title=" + title + "&content=" + title + "的内容&zhubMen=" + operator + "&lookMen=" + notify
                        + "&startTime=2016-05-03 09:00&endTime=2016-05-31 18:00"));
        return answer.getJSONObject("task").getString("id");
    }

    static void report(String token, String taskId, int progress) throws Exception {
        office(token, "mobile/task/savetaskToScheduleV4.json",
                "taskId=" + taskId + "&type=0&content=进度" + progress + "&schedule=" + progress);
    }

    static TaskActivity openTasks(MainActivity main) throws Exception {
        TaskActivity tasks = openApp(main, "工作任务", TaskActivity.class);
        waitFor("the task lists", () -> !ShadowDialog.getLatestDialog().isShowing());
        return tasks;
    }

    /** Chooses a list from the title's drop-down. */
    static void showList(TaskActivity tasks, int item) {
        ((TitleBar) tasks.findViewById(R.id.bar)).getTitleLl().performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ViewPager pager(TaskActivity tasks) {
        return (ViewPager) tasks.findViewById(R.id.viewpager);
    }

    static TaskDetailActivity openTask(TaskActivity tasks, String title) throws Exception {
        waitFor(title, () -> find(pager(tasks), title) != null);
        View row = find(pager(tasks), title);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        clickRow((ListView) row.getParent(), title);
        TaskDetailActivity detail = awaitNext(TaskDetailActivity.class);
        waitFor("the task", () -> text(detail, R.id.title_tv).equals(title));
        return detail;
    }

    /** Taps the entry with this text in the list a dialog shows. */
    static void choose(View root, String text) {
        AdapterView<?> list = list(root);
        assertNotNull("no list", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    static AdapterView<?> list(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = list(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TaskArea.Task task(String id) {
        for (TaskArea.Task t : backend.area(TaskArea.class).tasks) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void myTasksAreSortedIntoFourLists() throws Exception {
        String boss = colleague("13800000770");
        MainActivity main = signInNamed("13800000771", "陈静");
        String me = memberOf("13800000771");
        String mine = Global.getAccessToken();
        newTask(boss, "整理合同", me, "");
        String review = newTask(boss, "年会方案", memberOf("13800000770"), me);
        report(boss, review, 100);
        String done = newTask(boss, "发票归档", me, "");
        report(mine, done, 100);
        office(boss, "mobile/task/saveFinishTask.json", "taskId=" + done);
        String stopped = newTask(mine, "采购清单", memberOf("13800000770"), "");
        office(mine, "mobile/task/updatetask.json", "taskId=" + stopped + "&type=stop&card=&reason=暂缓");

        TaskActivity tasks = openTasks(main);
        waitFor("the pending list", () -> find(pager(tasks), "采购清单") != null);
        assertNull(find(pager(tasks), "整理合同"));
        showList(tasks, R.id.task_popup_going);
        waitFor("the running list", () -> find(pager(tasks), "整理合同") != null);
        assertEquals(tasks.getString(R.string.task_popup_going), ((TitleBar) tasks.findViewById(R.id.bar)).getTitleTv().getText().toString());
        showList(tasks, R.id.task_popup_evalute);
        waitFor("the list to evaluate", () -> find(pager(tasks), "年会方案") != null);
        showList(tasks, R.id.task_popup_archive);
        waitFor("the archive", () -> find(pager(tasks), "发票归档") != null);
    }

    @Test
    public void aMemberSendsATaskWithColleaguesAndAPictureThenChangesIt() throws Exception {
        colleague("13800000780");
        MainActivity main = signInNamed("13800000781", "周明");
        TaskActivity tasks = openTasks(main);
        ((TitleBar) tasks.findViewById(R.id.bar)).getRightBtn().performClick();
        TaskOriginateActivity form = awaitNext(TaskOriginateActivity.class);
        type(form, R.id.edit_title, "准备季度会议");
        type(form, R.id.edit_content, "订会议室，发通知");

        click(form, R.id.layout_operator);
        AddressActivity picker = awaitNext(AddressActivity.class);
        ExpandableListView colleagues = (ExpandableListView) picker.findViewById(R.id.address_info_listview);
        waitFor("the colleagues", () -> colleagues.getExpandableListAdapter().getGroupCount() > 0);
        clickMember(colleagues, "王芳");
        clickMember(colleagues, "李强");
        click(picker, R.id.tv_right);
        returnResult(form, picker);
        assertEquals("李强", text(form, R.id.tv_operator_result));

        click(form, R.id.layout_assistor);
        picker = awaitNext(AddressActivity.class);
        ExpandableListView others = (ExpandableListView) picker.findViewById(R.id.address_info_listview);
        waitFor("the colleagues", () -> others.getExpandableListAdapter().getGroupCount() > 0);
        clickMember(others, "王芳");
        clickMember(others, "13800000780");
        click(picker, R.id.tv_right);
        returnResult(form, picker);
        assertEquals("王芳,13800000780", text(form, R.id.tv_assistor_result));

        GridView images = (GridView) form.findViewById(R.id.share_release_gv);
        images.performItemClick(row(images.getAdapter(), 0, images), 0, 0);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ImageMutiPickActivity.class.getName(), pick.getComponent().getClassName());
        ShareJobsTest.pickImage();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        click(form, R.id.task_originate_send_tv);
        returnResult(tasks, form);
        assertEquals(1, pager(tasks).getCurrentItem());
        assertNotNull(find(pager(tasks), "准备季度会议"));
        TaskArea.Task sent = backend.area(TaskArea.class).tasks.get(0);
        assertEquals("m2", sent.operator);
        assertEquals("订会议室，发通知", sent.content);
        List<String> pictures = sent.images;
        assertEquals(1, pictures.size());
        assertTrue(pictures.toString(), pictures.get(0).startsWith("/user/"));

        TaskDetailActivity detail = openTask(tasks, "准备季度会议");
        assertEquals("李强", text(detail, R.id.operator_name_tv));
        assertEquals("王芳 13800000780", text(detail, R.id.assistor_name_tv));
        click(detail, R.id.action_alert_tv);
        TaskOriginateActivity change = awaitNext(TaskOriginateActivity.class);
        assertEquals("准备季度会议", text(change, R.id.edit_title));
        type(change, R.id.edit_title, "准备季度总结会");
        click(change, R.id.task_originate_send_tv);
        returnResult(detail, change);
        assertEquals("准备季度总结会", text(detail, R.id.title_tv));
        assertEquals("准备季度总结会", sent.title);
    }

    @Test
    public void aTaskNeedsAnOperator() throws Exception {
        MainActivity main = signInNamed("13800000782", "孙丽");
        TaskActivity tasks = openTasks(main);
        ((TitleBar) tasks.findViewById(R.id.bar)).getRightBtn().performClick();
        TaskOriginateActivity form = awaitNext(TaskOriginateActivity.class);
        type(form, R.id.edit_title, "准备季度会议");
        click(form, R.id.task_originate_send_tv);
        assertEquals(form.getString(R.string.hint_input_operator), lastToast());
        assertTrue(backend.area(TaskArea.class).tasks.isEmpty());
    }

    @Test
    public void theOperatorSeesTheSponsorLinksAParentAndReportsProgress() throws Exception {
        String boss = colleague("13800000790");
        MainActivity main = signInNamed("13800000791", "吴刚");
        String me = memberOf("13800000791");
        newTask(boss, "年度计划", me, "");
        newTask(boss, "季度报告", me, "");
        TaskActivity tasks = openTasks(main);
        showList(tasks, R.id.task_popup_going);
        TaskDetailActivity detail = openTask(tasks, "季度报告");
        assertEquals("13800000790", text(detail, R.id.sponsor_name_tv));

        click(detail, R.id.sponsor_photo_iv);
        Intent creator = shadowOf(detail).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), creator.getComponent().getClassName());
        assertEquals(memberOf("13800000790"), creator.getStringExtra("id"));

        click(detail, R.id.parent_task_tv);
        TaskRelateActivity relate = awaitNext(TaskRelateActivity.class);
        type(relate, R.id.task_relate_name_et, "年度");
        relate.findViewById(R.id.task_relate_name_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView found = (ListView) relate.findViewById(R.id.task_relate_lv);
        waitFor("the tasks found", () -> find(found, "年度计划") != null);
        ((TitleBar) relate.findViewById(R.id.task_relate_bar)).getRightBtn().performClick();
        returnResult(detail, relate);
        assertEquals("年度计划", text(detail, R.id.parent_task_tv));

        click(detail, R.id.action_report_tv);
        TaskReportActivity report = awaitNext(TaskReportActivity.class);
        type(report, R.id.edit_content, "报告已完成");
        click(report, R.id.layout_progress);
        DialogFragment progress = (DialogFragment) report.getSupportFragmentManager().findFragmentByTag("list");
        choose(progress.getDialog().getWindow().getDecorView(), "100%");
        assertEquals("100%", text(report, R.id.tv_progress_result));
        click(report, R.id.tv_right);
        returnResult(detail, report);
        assertEquals("100%完成", text(detail, R.id.progress_tv));
        assertEquals(detail.getString(R.string.task_status_finished), text(detail, R.id.task_state_tv));

        click(detail, R.id.action_progress_tv);
        TaskReportListActivity reports = awaitNext(TaskReportListActivity.class);
        ListView list = (ListView) reports.findViewById(R.id.listview);
        waitFor("the report", () -> find(list, "报告已完成") != null);
        assertTrue(texts(list).toString(), texts(list).containsAll(java.util.Arrays.asList("吴刚", "100%")));
    }

    @Test
    public void theSponsorStopsSendsAgainAndCompletesATask() throws Exception {
        String worker = colleague("13800000792");
        MainActivity main = signInNamed("13800000793", "郑洁");
        String id = newTask(Global.getAccessToken(), "新人培训", memberOf("13800000792"), "");
        TaskActivity tasks = openTasks(main);
        showList(tasks, R.id.task_popup_going);
        TaskDetailActivity detail = openTask(tasks, "新人培训");

        click(detail, R.id.action_stop_tv);
        TaskFeedbackActivity stop = awaitNext(TaskFeedbackActivity.class);
        type(stop, R.id.edit_remark, "讲师请假");
        click(stop, R.id.tv_right);
        returnResult(detail, stop);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.action_send_tv).getVisibility());
        assertEquals(0, task(id).status);

        click(detail, R.id.action_send_tv);
        waitFor("sending", detail::isFinishing);
        assertEquals("发布成功", lastToast());
        assertEquals(2, task(id).status);
        report(worker, id, 100);
        returnResult(tasks, detail);
        showList(tasks, R.id.task_popup_evalute);
        detail = openTask(tasks, "新人培训");
        click(detail, R.id.action_complete_tv);
        waitFor("completing", detail::isFinishing);
        assertEquals("操作成功", lastToast());
        assertEquals(5, task(id).status);
    }

    @Test
    public void aNotifiedMemberEvaluatesAFinishedTask() throws Exception {
        String boss = colleague("13800000794");
        MainActivity main = signInNamed("13800000795", "冯涛");
        String id = newTask(boss, "展会布置", memberOf("13800000794"), memberOf("13800000795"));
        report(boss, id, 100);
        TaskActivity tasks = openTasks(main);
        showList(tasks, R.id.task_popup_evalute);
        TaskDetailActivity detail = openTask(tasks, "展会布置");
        click(detail, R.id.action_evaluate_tv);
        TaskEvaluateActivity evaluate = awaitNext(TaskEvaluateActivity.class);
        type(evaluate, R.id.edit_content, "布置得很好");
        click(evaluate, R.id.score_4_tb);
        click(evaluate, R.id.tv_right);
        waitFor("the evaluation", evaluate::isFinishing);
        returnResult(detail, evaluate);
        assertEquals(detail.getString(R.string.tip_task_evaluate_succeed), lastToast());
        assertTrue(detail.isFinishing());
        TaskArea.Schedule last = task(id).schedules.get(1);
        assertEquals(4, last.score);
    }

    @Test
    public void anEvaluationNeedsAScore() throws Exception {
        String boss = colleague("13800000796");
        MainActivity main = signInNamed("13800000797", "钱鹏");
        String id = newTask(boss, "展会布置", memberOf("13800000796"), memberOf("13800000797"));
        report(boss, id, 100);
        TaskActivity tasks = openTasks(main);
        showList(tasks, R.id.task_popup_evalute);
        TaskDetailActivity detail = openTask(tasks, "展会布置");
        click(detail, R.id.action_evaluate_tv);
        TaskEvaluateActivity evaluate = awaitNext(TaskEvaluateActivity.class);
        type(evaluate, R.id.edit_content, "布置得很好");
        click(evaluate, R.id.tv_right);
        assertEquals(evaluate.getString(R.string.hint_input_score), lastToast());
        assertEquals(1, task(id).schedules.size());
    }

    @Test
    public void membersDiscussATask() throws Exception {
        String boss = colleague("13800000800");
        MainActivity main = signInNamed("13800000801", "韩梅");
        newTask(boss, "客户回访", memberOf("13800000801"), "");
        TaskActivity tasks = openTasks(main);
        showList(tasks, R.id.task_popup_going);
        TaskDetailActivity detail = openTask(tasks, "客户回访");
        ((TitleBar) detail.findViewById(R.id.bar)).getRightBtn().performClick();
        TaskTopicListActivity topic = awaitNext(TaskTopicListActivity.class);
        ListView replies = (ListView) topic.findViewById(R.id.listview);

        click(topic, R.id.iv_comment_send);
        assertEquals(topic.getString(R.string.hint_input_content), lastToast());

        type(topic, R.id.edit_comment, "名单在共享盘");
        click(topic, R.id.iv_comment_send);
        waitFor("the reply", () -> find(replies, "名单在共享盘") != null);

        ((TitleBar) topic.findViewById(R.id.bar)).getRightBtn().performClick();
        TaskTopicActivity post = awaitNext(TaskTopicActivity.class);
        type(post, R.id.edit_content, "已回访三家");
        click(post, R.id.tv_right);
        returnResult(topic, post);
        waitFor("the report", () -> find(replies, "已回访三家") != null);

        View first = find(replies, "名单在共享盘");
        while (first.getParent() != replies) {
            first = (View) first.getParent();
        }
        first.findViewById(R.id.child_item_delete_tv).performClick();
        waitFor("the reply deleted", () -> find(replies, "名单在共享盘") == null);
        assertEquals(topic.getString(R.string.success_delete), lastToast());

        ((TitleBar) detail.findViewById(R.id.bar)).getRightBtn().performClick();
        TaskTopicListActivity again = awaitNext(TaskTopicListActivity.class);
        ListView shown = (ListView) again.findViewById(R.id.listview);
        waitFor("the discussion", () -> find(shown, "已回访三家") != null);
        assertNull(find(shown, "名单在共享盘"));
    }
}
