/*
 * Drives the requisition screens under Robolectric against the in-process backend's
 * RequisitionArea, and checks both what the screens show and what the backend records. Small
 * static helpers open the requisition lists, open one requisition by its subject, and read a
 * requisition's stored state and step history by id. The tests use them in the order the app
 * needs: lists, then detail, then the approve, reject or transfer screen. Each finished screen's
 * result is handed back to the screen below it with returnResult, innermost first. In two tests a
 * colleague acts through the office API between filling a form and sending it, so the app must
 * refuse the stale action and keep the form open.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.fenlario.activity.requisition.RequisitionActivity;
import com.fenlario.activity.requisition.RequisitionContentActivity;
import com.fenlario.activity.requisition.RequisitionDetailActivity;
import com.fenlario.activity.requisition.RequisitionRejectActivity;
import com.fenlario.activity.requisition.RequisitionTransferActivity;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.RequisitionArea;

/** Jobs J81 and J82: the four requisition lists, and approving, rejecting, transferring, reading one. */
public class RequisitionJobsTest extends Office {

    static RequisitionActivity openRequisitions(MainActivity main) throws Exception {
        RequisitionActivity requisitions = openApp(main, "申请/审批", RequisitionActivity.class);
        // Returns only after the latest dialog has closed, so callers search the pager once that
        // dialog is gone rather than while it is still up.
        waitFor("the requisition lists", () -> !ShadowDialog.getLatestDialog().isShowing());
        return requisitions;
    }

    static ViewPager pager(RequisitionActivity requisitions) {
        return (ViewPager) requisitions.findViewById(R.id.viewpager);
    }

    /**
     * Opens the row whose text matches the subject, then waits until the detail's content view has
     * text, so later reads of the detail see loaded data.
     */
    static RequisitionDetailActivity open(RequisitionActivity requisitions, String subject) throws Exception {
        RequisitionDetailActivity detail = openRow(pager(requisitions), subject, RequisitionDetailActivity.class);
        waitFor("the requisition", () -> !text(detail, R.id.content_tv).isEmpty());
        return detail;
    }

    /**
     * Linear scan over the backend's requisitions. It returns null for an unknown id, and history
     * and the tests' field reads dereference the result directly, so they need ids that exist.
     */
    static RequisitionArea.Requisition requisition(String id) {
        for (RequisitionArea.Requisition r : backend.area(RequisitionArea.class).requisitions) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** The requisition's steps handled so far, as "node operation suggestion" lines. */
    static String history(String id) {
        StringBuilder lines = new StringBuilder();
        // Each handled step becomes one line, for example "部门审批 同意 同意，做好交接\n". The tests check
        // endsWith, so only the most recent step is pinned down.
        for (RequisitionArea.Step s : requisition(id).history) {
            lines.append(s.displayName).append(' ').append(s.operation).append(' ').append(s.suggestion).append('\n');
        }
        return lines.toString();
    }

    // J81
    @Test
    public void requisitionsAreSortedIntoFourLists() throws Exception {
        RequisitionActivity requisitions = openRequisitions(signInAsMember("13800000810"));
        // The default list holds requisitions awaiting this member. The purchase request must be
        // absent here because it appears only after switching to the copied-to list.
        waitFor("the list to approve", () -> find(pager(requisitions), "王芳的请假申请") != null);
        assertTrue(find(pager(requisitions), "李强的出差申请") != null);
        assertNull(find(pager(requisitions), "李强的物品申购"));

        // chooseFromTitle picks a menu entry from the title and yields the new title text, which
        // must match the entry's string resource.
        assertEquals(requisitions.getString(R.string.requisition_interpose_type_copyto),
                chooseFromTitle(requisitions, R.id.requisition_popup_copyto));
        // The list reloads after the switch, so the copied request is awaited rather than asserted
        // at once.
        waitFor("the copies", () -> find(pager(requisitions), "李强的物品申购") != null);
        assertEquals(requisitions.getString(R.string.requisition_interpose_type_from),
                chooseFromTitle(requisitions, R.id.requisition_popup_from));
    }

    // J82
    @Test
    public void aRequisitionIsApprovedWithAReasonAndMovesToTheHandledList() throws Exception {
        MainActivity main = signInAsMember("13800000811");
        RequisitionActivity requisitions = openRequisitions(main);
        RequisitionDetailActivity detail = open(requisitions, "王芳的请假申请");
        assertEquals("人事 > 请假申请", text(detail, R.id.req_type_tv));
        assertTrue(text(detail, R.id.content_tv), text(detail, R.id.content_tv).contains("回家探亲"));
        assertTrue(texts(detail.findViewById(R.id.req_record_list)).contains("王芳"));

        click(detail, R.id.action_approve_tv);
        // Approving asks for confirmation first; only the positive button leads on to the screen
        // where the reason is typed.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        RequisitionContentActivity reason = awaitNext(RequisitionContentActivity.class);
        type(reason, R.id.edit_remark, "同意，做好交接");
        click(reason, R.id.tv_right);
        // Results are returned innermost first: reason to detail, then detail to lists. Doing it
        // the other way round would leave the detail without the reason's outcome.
        returnResult(detail, reason);
        assertEquals(reason.getString(R.string.requistion_hint_approved), lastToast());
        returnResult(requisitions, detail);
        assertNull(find(pager(requisitions), "王芳的请假申请"));
        // The assertion message is the full history, so a failure prints every step handled so
        // far.
        assertTrue(history("q1"), history("q1").endsWith("部门审批 同意 同意，做好交接\n"));
        // current indexes into nodes. After the approval, the node it points at must be the next
        // one, whose taskName is hrAudit.
        assertEquals("hrAudit", requisition("q1").nodes.get(requisition("q1").current).get("taskName"));

        // Reopening from the main screen gives a fresh list set, on which the handled list must
        // now contain the approved requisition.
        RequisitionActivity again = openRequisitions(main);
        chooseFromTitle(again, R.id.requisition_popup_has);
        waitFor("the handled list", () -> find(pager(again), "王芳的请假申请") != null);
    }

    // J82
    @Test
    public void aRequisitionIsRejectedToAChosenStep() throws Exception {
        RequisitionActivity requisitions = openRequisitions(signInAsMember("13800000812"));
        RequisitionDetailActivity detail = open(requisitions, "李强的出差申请");
        click(detail, R.id.action_reject_tv);
        RequisitionRejectActivity reject = awaitNext(RequisitionRejectActivity.class);
        // The first click selects rejecting to a chosen step; the second opens the dialog that
        // lists the steps to return to.
        click(reject, R.id.layout_turn_node);
        click(reject, R.id.layout_choose_node);
        AlertDialog steps = ShadowAlertDialog.getLatestAlertDialog();
        ListView names = steps.getListView();
        // The dialog offers two steps, and index 1 is the one the requisition is sent back to.
        assertEquals(2, names.getAdapter().getCount());
        assertEquals("主管审批", names.getAdapter().getItem(1));
        names.performItemClick(row(names, 1), 1, 1);
        // Runs the work the item click posted, so the chosen step's name has reached the reject
        // form before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("主管审批", text(reject, R.id.tv_choose_node));
        type(reject, R.id.edit_content, "预算超标，请主管再看");
        click(reject, R.id.tv_right);
        returnResult(detail, reject);
        returnResult(requisitions, detail);
        assertNull(find(pager(requisitions), "李强的出差申请"));
        assertTrue(history("q3"), history("q3").endsWith("财务审批 驳回 预算超标，请主管再看\n"));
        // After the reject, the current node goes back to leaderAudit and the pending actors
        // become just m1.
        assertEquals("leaderAudit", requisition("q3").nodes.get(requisition("q3").current).get("taskName"));
        assertEquals("[m1]", requisition("q3").actors.toString());
    }

    // J82
    @Test
    public void aRejectToAStepNeedsTheStep() throws Exception {
        RequisitionActivity requisitions = openRequisitions(signInAsMember("13800000813"));
        RequisitionDetailActivity detail = open(requisitions, "李强的出差申请");
        click(detail, R.id.action_reject_tv);
        RequisitionRejectActivity reject = awaitNext(RequisitionRejectActivity.class);
        click(reject, R.id.layout_turn_node);
        type(reject, R.id.edit_content, "预算超标");
        click(reject, R.id.tv_right);
        // Sending in step mode without a chosen step only shows a toast.
        assertEquals(reject.getString(R.string.forget_choose_node), lastToast());
        // The history still has the two steps q3 had before, so nothing reached the backend.
        assertEquals(2, requisition("q3").history.size());
    }

    // J82
    @Test
    public void aRejectOfARequisitionAColleagueHandledMeanwhileIsRefused() throws Exception {
        String colleague = colleague("13800000817");
        RequisitionActivity requisitions = openRequisitions(signInAsMember("13800000818"));
        RequisitionDetailActivity detail = open(requisitions, "李强的出差申请");
        click(detail, R.id.action_reject_tv);
        RequisitionRejectActivity reject = awaitNext(RequisitionRejectActivity.class);
        type(reject, R.id.edit_content, "预算超标");
        // The colleague approves q3 first. The taskId is "q3-" plus the current step, so step 2
        // gives "q3-2", which makes the member's pending reject stale.
        office(colleague, "mobile/applyandaudit/approve.json", "orderId=q3&taskId=q3-" + requisition("q3").step + "&approveOperation=1");
        click(reject, R.id.tv_right);
        waitForToast("该审批已处理或您不是当前审批人");
        // After the refusal, the sending dialog must close and the reject screen must stay open,
        // so the typed reason is kept.
        waitFor("the sending closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(reject.isFinishing());
    }

    // J82, J92
    @Test
    public void aRequisitionIsMarkedReadThenTransferredToAColleague() throws Exception {
        RequisitionActivity requisitions = openRequisitions(signInAsMember("13800000814"));
        RequisitionDetailActivity detail = open(requisitions, "王芳的请假申请");
        // Marking as read closes the detail on its own, hence the wait on isFinishing instead of a
        // result hand-back.
        click(detail, R.id.action_progress_tv);
        waitFor("marking it read", detail::isFinishing);
        assertEquals(detail.getString(R.string.requisiton_hint_read), lastToast());
        // The readers list must hold exactly this member's id, built as "[" + id + "]" to match
        // List.toString.
        assertEquals("[" + memberOf("13800000814") + "]", requisition("q1").readers.toString());
        returnResult(requisitions, detail);

        detail = open(requisitions, "王芳的请假申请");
        // The title's right button opens the transfer screen.
        click(detail, R.id.tv_right);
        RequisitionTransferActivity transfer = awaitNext(RequisitionTransferActivity.class);
        pick(transfer, R.id.layout_transfer_req, "李强");
        assertEquals("李强", text(transfer, R.id.tv_transfer_node_result));
        type(transfer, R.id.edit_content, "请李强代审");
        click(transfer, R.id.tv_right);
        returnResult(detail, transfer);
        returnResult(requisitions, detail);
        assertNull(find(pager(requisitions), "王芳的请假申请"));
        // After the transfer, the chosen colleague m2 is the only pending actor, and the last
        // history line records the transfer with its note.
        assertEquals("[m2]", requisition("q1").actors.toString());
        assertTrue(history("q1"), history("q1").endsWith("部门审批 转办 请李强代审\n"));
    }

    // J82
    @Test
    public void aTransferOfARequisitionAColleagueHandledMeanwhileIsRefused() throws Exception {
        String colleague = colleague("13800000815");
        RequisitionActivity requisitions = openRequisitions(signInAsMember("13800000816"));
        RequisitionDetailActivity detail = open(requisitions, "王芳的请假申请");
        click(detail, R.id.tv_right);
        RequisitionTransferActivity transfer = awaitNext(RequisitionTransferActivity.class);
        pick(transfer, R.id.layout_transfer_req, "李强");
        type(transfer, R.id.edit_content, "请李强代审");
        // Same race as the reject case: the colleague approves first, so the transfer's taskId no
        // longer matches the current step.
        office(colleague, "mobile/applyandaudit/approve.json", "orderId=q1&taskId=q1-" + requisition("q1").step + "&approveOperation=1");
        click(transfer, R.id.tv_right);
        waitForToast("该审批已处理或您不是当前审批人");
        waitFor("the loading closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(transfer.isFinishing());
    }
}
