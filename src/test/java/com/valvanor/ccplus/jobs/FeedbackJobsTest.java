/*
 * Tests feedback about a park. A user reaches the feedback form from settings on the mine tab,
 * picks a feedback type from a dialog, can attach a photo through the image picker, sends it, and
 * then sees it in their list, while FeedbackArea shows what the backend stored. Other tests change
 * the park, which clears and reloads the types, and open an earlier feedback's thread to reply.
 * Every helper idles the main looper or waits after each UI step, so that dialogs and activity
 * results have landed before the next step reads them.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvanor.ccplus.AppTestCase;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.feedback.FeedbackActivity;
import com.valvanor.ccplus.ui.feedback.FeedbackDetailActivity;
import com.valvanor.ccplus.ui.feedback.FeedbackListActivity;
import com.valvanor.ccplus.ui.image.ImageMutiPickActivity;
import com.valvanor.ccplus.ui.mine.SettingsActivity;
import com.valvanor.ccplus.ui.park.AllParkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.FeedbackArea;

/** Jobs J69 and J70: feedback with photos about a park, and its thread. */
public class FeedbackJobsTest extends AppTestCase {

    static final String ME = "13800000001";

    /** Settings of the mine tab, then the feedback entry. */
    static FeedbackActivity openFeedback(MainActivity main) throws Exception {
        // Tab index 6 is the mine screen that holds the settings entry.
        openTab(main, 6).findViewById(R.id.mine_settings).performClick();
        SettingsActivity settings = awaitNext(SettingsActivity.class);
        click(settings, R.id.setting_advice_cc);
        return awaitNext(FeedbackActivity.class);
    }

    static void chooseType(FeedbackActivity feedback, int which) throws Exception {
        click(feedback, R.id.cc_feedback_type_wrapper);
        // The type dialog is usable only once it shows and has its list, so all three are checked
        // before clicking.
        waitFor("feedback types", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && dialog.getListView() != null;
        });
        // which is a position in the dialog's list; idling afterwards writes the chosen type into
        // the form before the caller reads it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo taken with the camera (in the media store that PublishJobsTest stands in), picked through the app's picker. */
    static void pickPhoto(FeedbackActivity feedback) throws Exception {
        // Registers the media provider under the media authority so the picker finds the 64 by 48
        // photo created next.
        Robolectric.setupContentProvider(PublishJobsTest.MediaStand.class, "media");
        PublishJobsTest.photo("IMG_0001.jpg", 64, 48);

        GridView grid = (GridView) feedback.findViewById(R.id.icon);
        // The last cell of the photo grid is the one that opens the picker; a null view is enough
        // for the item click.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        ImageMutiPickActivity picker = awaitNext(ImageMutiPickActivity.class);
        GridView images = (GridView) picker.findViewById(R.id.imagepicker_select_gridview);
        // The gallery is ready at two cells, and cell 1 is the one tapped as the photo.
        waitFor("gallery", () -> images.getAdapter().getCount() == 2);
        row(images, 1).findViewById(R.id.imagepicker_grid_item_iv).performClick();
        picker.findViewById(R.id.yg_toolsbar_right).performClick();
        // No real result is delivered between activities here, so the picker's own intent and
        // result code are handed back to the form by hand, with no data intent.
        Intent request = picker.getIntent();
        shadowOf(feedback).receiveResult(request, shadowOf(picker).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // J69
    @Test
    public void feedbackWithAPhotoIsSentAndListed() throws Exception {
        FeedbackActivity feedback = openFeedback(signedIn(ME));
        // The park is already filled in before any choice is made.
        assertEquals("示例园区", text(feedback, R.id.cc_feedback_park));
        type(feedback, R.id.advice_cc_et, "电梯坏了");
        // Position 0 of this park's types is expected to be stored as ft1.
        chooseType(feedback, 0);
        assertEquals("设施报修", text(feedback, R.id.cc_feedback_type));
        pickPhoto(feedback);
        // The toolbar's right button sends; it stays disabled until a type is chosen, as
        // feedbackCannotBeSentWithoutAType shows.
        click(feedback, R.id.yg_toolsbar_right);
        waitFor("the sent dialog", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing()
                    && feedback.getString(R.string.feedback_success).equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        // Confirming the success dialog leads to the list of my feedback.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        FeedbackListActivity list = awaitNext(FeedbackListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.cc_common_list);
        // Waits for more than two rows; the newest feedback is row 0.
        waitFor("my feedback", () -> rows.getAdapter().getCount() > 2);
        View row = row(rows, 0);
        assertEquals("电梯坏了", text(row, R.id.content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon).getVisibility());

        List<Map<String, Object>> sent = backend.area(FeedbackArea.class).feedbacks;
        assertEquals("ft1", sent.get(0).get("feedbackTypeId"));
        // The photo was uploaded before sending, so the stored path points into the file server's
        // files.
        assertTrue(((String) sent.get(0).get("filePath")).contains("/fileserver/files/"));
    }

    // J69
    @Test
    public void anotherParkOffersItsOwnTypes() throws Exception {
        FeedbackActivity feedback = openFeedback(signedIn(ME));
        chooseType(feedback, 0);
        click(feedback, R.id.cc_feedback_park_wrapper);
        AllParkActivity parks = awaitNext(AllParkActivity.class);
        ExpandableListView list = (ExpandableListView) parks.findViewById(R.id.content_listview);
        // A one-slot array lets the lambda keep the row it finds, because captured locals must be
        // effectively final.
        View[] row = new View[1];
        // Each poll scans the visible children and keeps the last row whose name matches.
        waitForDelayed("the parks", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = (TextView) list.getChildAt(i).findViewById(R.id.title_sub_tv);
                if (name != null && "滨江大厦".contentEquals(name.getText())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
        click(parks, R.id.yg_toolsbar_right);
        // Hands the park screen's result back to the feedback form.
        returnResult(feedback, parks);

        assertEquals("滨江大厦", text(feedback, R.id.cc_feedback_park));
        // Changing the park clears the chosen type, because types belong to a park.
        assertEquals("", text(feedback, R.id.cc_feedback_type));
        chooseType(feedback, 0);
        // Position 0 now names a different type than in the first park, which shows that the list
        // was reloaded.
        assertEquals("物业服务", text(feedback, R.id.cc_feedback_type));
    }

    // J69
    @Test
    public void feedbackCannotBeSentWithoutAType() throws Exception {
        FeedbackActivity feedback = openFeedback(signedIn(ME));
        type(feedback, R.id.advice_cc_et, "电梯坏了");
        // With text but no type, the send button stays disabled.
        assertFalse(feedback.findViewById(R.id.yg_toolsbar_right).isEnabled());
    }

    /** My earlier feedback, sent through the app's call, opened from the feedback screen's "mine". */
    static FeedbackDetailActivity openMyFeedback() throws Exception {
        registerAccount(ME, "secret1");
        // Creates the feedback straight through the backend call with a fixed park id and type
        // ft2, so the list has an entry before the screens open; the content is URL-encoded for
        // the form body.
        post(Backend.D + "/feedback/saveFeedback.json", auth(token(ME))
                + "&parkId=9af5ca12ecd84a029bd69015cb075c27&feedbackTypeId=ft2&content=" + URLEncoder.encode("走廊灯不亮", "UTF-8"));
        click(openFeedback(signIn(ME, "secret1")), R.id.cc_feedback_mine);
        ListView rows = (ListView) awaitNext(FeedbackListActivity.class).findViewById(R.id.cc_common_list);
        // Both the adapter count and the child count must be ready, because a row can only be
        // clicked once it is laid out.
        waitFor("my feedback", () -> rows.getAdapter().getCount() > 2 && rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        FeedbackDetailActivity detail = awaitNext(FeedbackDetailActivity.class);
        ListView thread = (ListView) detail.findViewById(R.id.feedback_detail_reply_list);
        // Row 0 of the thread is the original feedback.
        waitFor("the thread", () -> "走廊灯不亮".equals(text(row(thread, 0), R.id.content)));
        return detail;
    }

    // J70
    @Test
    public void myReplyJoinsTheFeedbackThread() throws Exception {
        FeedbackDetailActivity detail = openMyFeedback();
        ListView thread = (ListView) detail.findViewById(R.id.feedback_detail_reply_list);
        View header = row(thread, 0);
        assertEquals("写字楼: 示例园区", text(header, R.id.cc_feedback_detail_park_tv));
        type(detail, R.id.feedback_detail_comment_et, "还是不亮");
        click(detail, R.id.feedback_detail_comment_send);
        // The reply becomes row 1, after the original.
        waitFor("the reply", () -> thread.getAdapter().getCount() == 2);
        assertEquals("发送成功", lastToast());
        // Reply rows are plain TextViews, unlike the header row.
        assertEquals("还是不亮", ((TextView) row(thread, 1)).getText().toString());
    }

    // J70
    @Test
    public void emptyReplyIsNotSent() throws Exception {
        FeedbackDetailActivity detail = openMyFeedback();
        // Nothing was typed, so sending only shows a toast.
        click(detail, R.id.feedback_detail_comment_send);
        assertEquals("请输入您的反馈信息", lastToast());
    }
}
