/*
 * Drives push messages through the push SDK's deliver call into the running app, then checks the
 * notification the app posts, the intent a tap on it would start, and the lists it updates.
 * Helpers deliver a JSON payload and drain the main looper, read a notification's text and saved
 * tap intent, and set which screen the device reports on top of the app's task. Notifications are
 * looked up by the fixed ids NotificationUtil gives each message type. The static bound flag in
 * Constants is reset before every test because it outlives a single test in the process.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.valvanor.ccplus.AppTestCase;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.push.NotificationUtil;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.activitx.ActivityDetail3Activity;
import com.valvanor.ccplus.ui.feedback.FeedbackDetailActivity;
import com.valvanor.ccplus.ui.friends.NewFriendsActivity;
import com.valvanor.ccplus.ui.message.CommonMsgActivity;
import com.valvanor.ccplus.ui.message.EcMsgActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import backend.Backend;
import backend.FriendArea;

/** Job J95: push messages, their notices and the screens they open. */
public class PushJobsTest extends AppTestCase {

    /**
     * The account the signing-in tests use; the friend tests register it alongside a second
     * account.
     */
    static final String ME = "13800000001";

    /** The bound flag lives in a static for the process; each test starts unbound. */
    @Before
    public void unbound() {
        // Without this, a test run after clientIdFromThePushServiceIsBoundAtSignIn would find the
        // flag already true, and that test's wait would pass before any binding happened.
        Constants.debugEnabled = false;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A message from the push server, delivered by the push SDK as it delivers one. */
    static void push(String payload) throws Exception {
        // The payload goes in as UTF-8 bytes. The looper is idled afterwards so that anything the
        // receiver posted to the main thread has run before the caller asserts.
        PushManager.getInstance().deliver(app(), "task-1", "msg-1", payload.getBytes("UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static String text(Notification notification) {
        // String.valueOf turns a missing text into "null" rather than throwing, so an assertion
        // reports the difference instead of stopping on a NullPointerException.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The screen the notification opens when the user taps it. */
    static Intent tapped(Notification notification) {
        // Robolectric keeps the intent a PendingIntent was built from. Reading it shows the screen
        // and extras a tap would start, without performing the tap.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** What the device reports as the top of the app's task. */
    static void onTop(Class<? extends Activity> screen) {
        // Replaces the task list the ActivityManager shadow reports with one task whose top
        // activity is the given screen. Until a test calls this, the list is empty, which
        // pushesOpenTheScreenOfTheirType treats as the app not being in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), screen);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    // J95, J2
    @Test
    public void clientIdFromThePushServiceIsBoundAtSignIn() throws Exception {
        // Signing in must bind the client id. The id the SDK reports must equal
        // Constants.cachedPath, and the bound flag reset in @Before must turn true; the flag is
        // polled with waitFor because it is not set at once.
        signedIn(ME);
        assertEquals(PushManager.getInstance().getClientid(app()), Constants.cachedPath);
        waitFor("client id bound", () -> Constants.debugEnabled);
    }

    // J95
    @Test
    public void friendRequestPushLeadsToTheRequest() throws Exception {
        registerAccount(ME, "secret1");
        registerAccount("13900000002", "secret1", "王芳");
        ListView messages = (ListView) openTab(signIn(ME, "secret1"), 5).findViewById(R.id.msg_list);
        // The request exists on the backend before the push arrives. The push carries only the
        // type, the sender's id and a title, and the test then waits for the messages tab row to
        // count one unread.
        FriendJobsTest.request("13900000002", ME, "我是王芳");
        push("{\"type\":\"applyforFriend\",\"userId\":\"" + FriendJobsTest.userId("13900000002") + "\",\"title\":\"王芳\"}");
        waitFor("the unread request on the messages tab", () ->
                "1".equals(text(row(messages, FriendJobsTest.verifyRow(messages)), R.id.unread_msg_tv)));

        // The notice text joins a fixed prefix with the push's title. Building the new-friends
        // screen from the tapped intent must list exactly the pending request, with its greeting
        // as the subtitle.
        Notification notification = shadowOf(notifications()).getNotification(NotificationUtil.applyFriendNotificationId);
        assertEquals("新好友消息 :王芳", text(notification));
        Intent intent = tapped(notification);
        assertEquals(NewFriendsActivity.class.getName(), intent.getComponent().getClassName());
        NewFriendsActivity requests = Robolectric.buildActivity(NewFriendsActivity.class, intent).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.cc_new_friend_list);
        waitFor("the request", () -> list.getAdapter().getCount() == 1);
        assertEquals("我是王芳", text(row(list, 0), R.id.title_sub_tv));
    }

    // J95
    @Test
    public void acceptAndDeletePushesUpdateTheFriendList() throws Exception {
        registerAccount(ME, "secret1");
        registerAccount("13900000002", "secret1", "王芳");
        ListView list = FriendJobsTest.openFriends(signIn(ME, "secret1"), 2);

        // Here the signed-in account sends the request and the other account accepts it on the
        // backend with its own token. links.get(0) is the link this request created, the only
        // request made in this test.
        FriendJobsTest.request(ME, "13900000002", "hi");
        String auth = auth(token("13900000002"));
        String linkId = backend.area(FriendArea.class).links.get(0).id;
        post(Backend.D + "/friend/agreeFriend.json", auth + "&friendId=" + linkId);
        push("{\"type\":\"acceptFriend\",\"friendId\":\"" + linkId + "\"}");
        // The list had two rows before, so three means the accepted friend was added; that friend
        // is shown at row 1.
        waitForDelayed("the new friend listed", () -> list.getAdapter().getCount() == 3);
        assertEquals("王芳", text(row(list, 1), R.id.name));
        assertEquals("新好友消息", text(shadowOf(notifications()).getNotification(NotificationUtil.acceptFriendNotificationId)));

        // The deletion is made on the backend first. The push names the removed user's id and
        // brings the list back to its earlier two rows.
        post(Backend.D + "/friend/delFriend.json", auth + "&friendId=" + linkId);
        push("{\"type\":\"delFriend\",\"userId\":\"" + FriendJobsTest.userId("13900000002") + "\"}");
        waitForDelayed("the friend gone", () -> list.getAdapter().getCount() == 2);
    }

    // J95
    @Test
    public void pushesOpenTheScreenOfTheirType() throws Exception {
        signedIn(ME);
        // the app not in front: the device reports no task of it
        push("{\"type\":\"Topic\",\"id\":\"x0\"}");
        // With no task reported, the topic notice still carries the pushed id in
        // serializable_data.
        assertEquals("x0", tapped(shadowOf(notifications()).getNotification(NotificationUtil.topicNotificationId)).getStringExtra("serializable_data"));
        // From here the app is reported in front with MainActivity on top. Each row of routes
        // gives a pushed type, the notification id it is posted under and the screen its tap
        // starts.
        onTop(MainActivity.class);
        Object[][] routes = {
                {"YY", NotificationUtil.appMessageNotificationId, EcMsgActivity.class},
                {"DD", NotificationUtil.webNotificationId, WebActivity.class},
                {"Topic", NotificationUtil.topicNotificationId, FreshDetailActivity.class},
                {"Activity", NotificationUtil.activityNotificationId, ActivityDetail3Activity.class},
                {"TopicCommentReport", NotificationUtil.reportNotificationId, CommonMsgActivity.class},
                {"ProblemFeedBack", NotificationUtil.feedbackNotificationId, FeedbackDetailActivity.class},
        };
        for (Object[] route : routes) {
            // Every push uses id x1 and each type posts under its own notification id, so
            // getNotification reads the notice of the push just made.
            push("{\"type\":\"" + route[0] + "\",\"id\":\"x1\"}");
            Intent intent = tapped(shadowOf(notifications()).getNotification((Integer) route[1]));
            // The type is passed as the assertion message, so a failure names the route that went
            // wrong.
            assertEquals(route[0].toString(), ((Class<?>) route[2]).getName(), intent.getComponent().getClassName());
        }
        // After the loop, the web notice still belongs to the DD push. Its tap URL must carry the
        // page path and park id, and the report notice must carry the ACTIVE type for the common
        // message screen.
        Intent web = tapped(shadowOf(notifications()).getNotification(NotificationUtil.webNotificationId));
        assertTrue(web.getStringExtra("url_url").contains("/m/toDDpages.to?parkId=9af5ca12ecd84a029bd69015cb075c27"));
        assertEquals(CommonMsgActivity.Type.ACTIVE, tapped(shadowOf(notifications()).getNotification(NotificationUtil.reportNotificationId)).getSerializableExtra("serializable_key"));
    }

    // J95
    @Test
    public void noNotificationWhenSignedOut() throws Exception {
        // This test never signs in, and @Before does not sign in either, so the push must post
        // nothing under the app message id.
        push("{\"type\":\"YY\",\"id\":\"x1\"}");
        assertNull(shadowOf(notifications()).getNotification(NotificationUtil.appMessageNotificationId));
    }
}
