/*
 * Drives the task screens as signed-in members. It seeds tasks, progress reports and status
 * changes through office calls with each party's token, then checks both the screens and the tasks
 * held in the backend's TaskArea. signInNamed sets a real name before joining company c1.
 * Colleagues added with colleague() have no real name and show by their account name, as the
 * sponsor assertion shows. The task screen switches between four lists from the title popup. Each
 * task is opened by title from the pager, then moved through the report, feedback, evaluation and
 * discussion screens, with results passed back through returnResult.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import android.widget.GridView;
import android.widget.ListView;

import com.fenlario.Global;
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
        // The same password is used again for the sign-in at the end.
        registerAccount(name, "secret1");
        String auth = auth(token(name));
        // The real name is saved before the join request, in the same auth form fields.
        post(Backend.S + "/user/updateUserInfo.json", auth + "&realname=" + realName);
        post(Backend.S + "/member/applyJoinCompany.json", auth + "&companyId=c1");
        return signIn(name, "secret1");
    }

    /** A task made by the owner of the token, as the task form sends it. */
    static String newTask(String token, String title, String operator, String notify) throws Exception {
        // zhubMen carries the operator's member id and lookMen the notified members. The title is
        // reused in the content, the times are fixed, and no value is URL-encoded, unlike in
        // ShareJobsTest.share.
        JSONObject answer = new JSONObject(office(token, "mobile/task/savetaskByMobileV4.json",
                "title=" + title + "&content=" + title + "的内容&zhubMen=" + operator + "&lookMen=" + notify
                        + "&startTime=2016-05-03 09:00&endTime=2016-05-31 18:00"));
        // The new task's id is read from the answer's task object.
        return answer.getJSONObject("task").getString("id");
    }

    static void report(String token, String taskId, int progress) throws Exception {
        // Type 0 reports progress as a percentage. A report of 100 is what later tests use to
        // bring a task into the list to evaluate.
        office(token, "mobile/task/savetaskToScheduleV4.json",
                "taskId=" + taskId + "&type=0&content=进度" + progress + "&schedule=" + progress);
    }

    static TaskActivity openTasks(MainActivity main) throws Exception {
        TaskActivity tasks = openApp(main, "工作任务", TaskActivity.class);
        // Opening the task screen shows a dialog while loading; the lists are ready once it is no
        // longer showing.
        waitFor("the task lists", () -> !ShadowDialog.getLatestDialog().isShowing());
        return tasks;
    }

    static ViewPager pager(TaskActivity tasks) {
        return (ViewPager) tasks.findViewById(R.id.viewpager);
    }

    static TaskDetailActivity openTask(TaskActivity tasks, String title) throws Exception {
        TaskDetailActivity detail = openRow(pager(tasks), title, TaskDetailActivity.class);
        // The detail fills in asynchronously, so its title must match before it is used.
        waitFor("the task", () -> text(detail, R.id.title_tv).equals(title));
        return detail;
    }

    /** Taps the entry with this text in the list a dialog shows. */
    static void choose(View root, String text) {
        // Uses the first AdapterView under root and matches entries by String.valueOf of each
        // item. The position is passed as the id.
        AdapterView<?> list = first(root, AdapterView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(row(list, i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The test fails if no entry has this text.
        throw new AssertionError("no entry " + text);
    }

    /** A task of the colleague that the signed-in member is to evaluate (J79), opened from its list. */
    static TaskDetailActivity taskToEvaluate(String boss, String me, String title) throws Exception {
        String token = colleague(boss);
        MainActivity main = signInNamed(me, "冯涛");
        // The boss sponsors and operates the task and notifies this member. The report of 100 then
        // places it in the list to evaluate.
        String id = newTask(token, title, memberOf(boss), memberOf(me));
        report(token, id, 100);
        TaskActivity tasks = openTasks(main);
        chooseFromTitle(tasks, R.id.task_popup_evalute);
        TaskDetailActivity detail = openTask(tasks, title);
        click(detail, R.id.action_evaluate_tv);
        return detail;
    }

    static TaskArea.Task task(String id) {
        for (TaskArea.Task t : backend.area(TaskArea.class).tasks) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        // Returns null when no task has this id.
        return null;
    }

    // J77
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
        // Four seeds, one per list: one operated by the member, one to review, one reported at 100
        // and then finished by its sponsor, and one the member sponsored and then stopped.
        office(mine, "mobile/task/updatetask.json", "taskId=" + stopped + "&type=stop&card=&reason=暂缓");

        TaskActivity tasks = openTasks(main);
        // The first list shows the task the member stopped, not the one they operate.
        waitFor("the pending list", () -> find(pager(tasks), "采购清单") != null);
        assertNull(find(pager(tasks), "整理合同"));
        chooseFromTitle(tasks, R.id.task_popup_going);
        waitFor("the running list", () -> find(pager(tasks), "整理合同") != null);
        assertEquals(tasks.getString(R.string.task_popup_going), ((TitleBar) tasks.findViewById(R.id.bar)).getTitleTv().getText().toString());
        chooseFromTitle(tasks, R.id.task_popup_evalute);
        waitFor("the list to evaluate", () -> find(pager(tasks), "年会方案") != null);
        chooseFromTitle(tasks, R.id.task_popup_archive);
        waitFor("the archive", () -> find(pager(tasks), "发票归档") != null);
    }

    // J78, J92
    @Test
    public void aMemberSendsATaskWithColleaguesAndAPictureThenChangesIt() throws Exception {
        colleague("13800000780");
        MainActivity main = signInNamed("13800000781", "周明");
        TaskActivity tasks = openTasks(main);
        ((TitleBar) tasks.findViewById(R.id.bar)).getRightBtn().performClick();
        TaskOriginateActivity form = awaitNext(TaskOriginateActivity.class);
        type(form, R.id.edit_title, "准备季度会议");
        type(form, R.id.edit_content, "订会议室，发通知");

        // Picking two names keeps only the last, since a task has one operator.
        pick(form, R.id.layout_operator, "王芳", "李强");
        assertEquals("李强", text(form, R.id.tv_operator_result));

        pick(form, R.id.layout_assistor, "王芳", "13800000780");
        // Assistants keep every pick, joined by commas. The colleague without a real name shows as
        // the account name.
        assertEquals("王芳,13800000780", text(form, R.id.tv_assistor_result));

        GridView images = (GridView) form.findViewById(R.id.share_release_gv);
        images.performItemClick(row(images, 0), 0, 0);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ImageMutiPickActivity.class.getName(), pick.getComponent().getClassName());
        ShareJobsTest.pickImage();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        click(form, R.id.task_originate_send_tv);
        returnResult(tasks, form);
        // After sending, the pager moves to page 1, which then lists the new task.
        assertEquals(1, pager(tasks).getCurrentItem());
        assertNotNull(find(pager(tasks), "准备季度会议"));
        TaskArea.Task sent = backend.area(TaskArea.class).tasks.get(0);
        // The operator is stored as a member id and the content as typed.
        assertEquals("m2", sent.operator);
        assertEquals("订会议室，发通知", sent.content);
        List<String> pictures = sent.images;
        assertEquals(1, pictures.size());
        // The picture is stored as a path that starts with "/user/".
        assertTrue(pictures.toString(), pictures.get(0).startsWith("/user/"));

        TaskDetailActivity detail = openTask(tasks, "准备季度会议");
        assertEquals("李强", text(detail, R.id.operator_name_tv));
        // The detail separates assistants with a space, where the form used commas.
        assertEquals("王芳 13800000780", text(detail, R.id.assistor_name_tv));
        click(detail, R.id.action_alert_tv);
        TaskOriginateActivity change = awaitNext(TaskOriginateActivity.class);
        assertEquals("准备季度会议", text(change, R.id.edit_title));
        type(change, R.id.edit_title, "准备季度总结会");
        click(change, R.id.task_originate_send_tv);
        returnResult(detail, change);
        assertEquals("准备季度总结会", text(detail, R.id.title_tv));
        // The change is written into the same stored task, so its title follows the edit.
        assertEquals("准备季度总结会", sent.title);
    }

    // J78
    @Test
    public void aTaskNeedsAnOperator() throws Exception {
        MainActivity main = signInNamed("13800000782", "孙丽");
        TaskActivity tasks = openTasks(main);
        ((TitleBar) tasks.findViewById(R.id.bar)).getRightBtn().performClick();
        TaskOriginateActivity form = awaitNext(TaskOriginateActivity.class);
        type(form, R.id.edit_title, "准备季度会议");
        click(form, R.id.task_originate_send_tv);
        assertEquals(form.getString(R.string.hint_input_operator), lastToast());
        // Without an operator the form shows a toast and no task is stored.
        assertTrue(backend.area(TaskArea.class).tasks.isEmpty());
    }

    // J79
    @Test
    public void theOperatorSeesTheSponsorLinksAParentAndReportsProgress() throws Exception {
        String boss = colleague("13800000790");
        MainActivity main = signInNamed("13800000791", "吴刚");
        String me = memberOf("13800000791");
        newTask(boss, "年度计划", me, "");
        newTask(boss, "季度报告", me, "");
        TaskActivity tasks = openTasks(main);
        chooseFromTitle(tasks, R.id.task_popup_going);
        TaskDetailActivity detail = openTask(tasks, "季度报告");
        // The sponsor has no real name, so the account name shows.
        assertEquals("13800000790", text(detail, R.id.sponsor_name_tv));

        click(detail, R.id.sponsor_photo_iv);
        Intent creator = shadowOf(detail).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), creator.getComponent().getClassName());
        // The sponsor's photo opens the personal centre with the member id in the "id" extra.
        assertEquals(memberOf("13800000790"), creator.getStringExtra("id"));

        click(detail, R.id.parent_task_tv);
        TaskRelateActivity relate = awaitNext(TaskRelateActivity.class);
        type(relate, R.id.task_relate_name_et, "年度");
        // The search runs on the Enter key.
        relate.findViewById(R.id.task_relate_name_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView found = (ListView) relate.findViewById(R.id.task_relate_lv);
        waitFor("the tasks found", () -> find(found, "年度计划") != null);
        ((TitleBar) relate.findViewById(R.id.task_relate_bar)).getRightBtn().performClick();
        // The right button returns with the task found, which the detail then shows as the parent.
        returnResult(detail, relate);
        assertEquals("年度计划", text(detail, R.id.parent_task_tv));

        click(detail, R.id.action_report_tv);
        TaskReportActivity report = awaitNext(TaskReportActivity.class);
        type(report, R.id.edit_content, "报告已完成");
        click(report, R.id.layout_progress);
        // The progress choice is a DialogFragment tagged "list", and its entries are tapped
        // through choose.
        DialogFragment progress = (DialogFragment) report.getSupportFragmentManager().findFragmentByTag("list");
        choose(progress.getDialog().getWindow().getDecorView(), "100%");
        assertEquals("100%", text(report, R.id.tv_progress_result));
        click(report, R.id.tv_right);
        returnResult(detail, report);
        assertEquals("100%完成", text(detail, R.id.progress_tv));
        // A 100% report marks the task as finished.
        assertEquals(detail.getString(R.string.task_status_finished), text(detail, R.id.task_state_tv));

        click(detail, R.id.action_progress_tv);
        TaskReportListActivity reports = awaitNext(TaskReportListActivity.class);
        ListView list = (ListView) reports.findViewById(R.id.listview);
        waitFor("the report", () -> find(list, "报告已完成") != null);
        // The report list shows the reporter's real name and the percentage.
        assertTrue(texts(list).toString(), texts(list).containsAll(java.util.Arrays.asList("吴刚", "100%")));
    }

    // J79
    @Test
    public void theSponsorStopsSendsAgainAndCompletesATask() throws Exception {
        String worker = colleague("13800000792");
        MainActivity main = signInNamed("13800000793", "郑洁");
        String id = newTask(Global.getAccessToken(), "新人培训", memberOf("13800000792"), "");
        TaskActivity tasks = openTasks(main);
        chooseFromTitle(tasks, R.id.task_popup_going);
        TaskDetailActivity detail = openTask(tasks, "新人培训");

        click(detail, R.id.action_stop_tv);
        TaskFeedbackActivity stop = awaitNext(TaskFeedbackActivity.class);
        type(stop, R.id.edit_remark, "讲师请假");
        click(stop, R.id.tv_right);
        returnResult(detail, stop);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.action_send_tv).getVisibility());
        // Stopping sets status 0 and shows the send action again.
        assertEquals(0, task(id).status);

        click(detail, R.id.action_send_tv);
        // Sending again finishes the detail, and the status then reads 2.
        waitFor("sending", detail::isFinishing);
        assertEquals("发布成功", lastToast());
        assertEquals(2, task(id).status);
        // The worker reports 100 so that the task appears in the list to evaluate.
        report(worker, id, 100);
        returnResult(tasks, detail);
        chooseFromTitle(tasks, R.id.task_popup_evalute);
        detail = openTask(tasks, "新人培训");
        click(detail, R.id.action_complete_tv);
        waitFor("completing", detail::isFinishing);
        assertEquals("操作成功", lastToast());
        // Completing finishes the detail and sets status 5.
        assertEquals(5, task(id).status);
    }

    // J79
    @Test
    public void aNotifiedMemberEvaluatesAFinishedTask() throws Exception {
        TaskDetailActivity detail = taskToEvaluate("13800000794", "13800000795", "展会布置");
        TaskEvaluateActivity evaluate = awaitNext(TaskEvaluateActivity.class);
        type(evaluate, R.id.edit_content, "布置得很好");
        click(evaluate, R.id.score_1_tb);
        click(evaluate, R.id.tv_right);
        // With a score chosen, the form must not complain that the score is missing.
        assertNotEquals(evaluate.getString(R.string.hint_input_score), lastToast());
        returnResult(detail, evaluate);
        assertEquals(detail.getString(R.string.tip_task_evaluate_succeed), lastToast());
        assertTrue(detail.isFinishing());
        // Schedule 0 is the 100% report from taskToEvaluate, and schedule 1 is this evaluation,
        // whose score of 1 comes from the first score toggle.
        assertEquals(1, backend.area(TaskArea.class).tasks.get(0).schedules.get(1).score);
    }

    // J79
    @Test
    public void anEvaluationNeedsAScore() throws Exception {
        taskToEvaluate("13800000796", "13800000797", "展会布置");
        TaskEvaluateActivity evaluate = awaitNext(TaskEvaluateActivity.class);
        type(evaluate, R.id.edit_content, "布置得很好");
        click(evaluate, R.id.tv_right);
        assertEquals(evaluate.getString(R.string.hint_input_score), lastToast());
        // Without a score nothing is added, so only the report's schedule remains.
        assertEquals(1, backend.area(TaskArea.class).tasks.get(0).schedules.size());
    }

    // J80
    @Test
    public void membersDiscussATask() throws Exception {
        String boss = colleague("13800000800");
        MainActivity main = signInNamed("13800000801", "韩梅");
        newTask(boss, "客户回访", memberOf("13800000801"), "");
        TaskActivity tasks = openTasks(main);
        chooseFromTitle(tasks, R.id.task_popup_going);
        TaskDetailActivity detail = openTask(tasks, "客户回访");
        ((TitleBar) detail.findViewById(R.id.bar)).getRightBtn().performClick();
        TaskTopicListActivity topic = awaitNext(TaskTopicListActivity.class);
        ListView replies = (ListView) topic.findViewById(R.id.listview);

        click(topic, R.id.iv_comment_send);
        // An empty comment is refused with a toast.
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
        // Climbs from the matched text view to its row in the list, so that the delete button of
        // that row is found.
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
