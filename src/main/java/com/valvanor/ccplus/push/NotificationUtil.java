/*
 * Builds and posts the system notification for one parsed push message, and can clear all of the
 * app's notifications. showPushNotification switches on msg.type, and each known type sets the
 * notification text, the activity a tap opens with its extras, and an id from a fixed block. Some
 * types also refresh friend data or post a MessageRefreshEvent on the default EventBus. Some cases
 * post nothing: a friend deletion, a detail message without an id, or one whose target screen is
 * already on top. Every other case ends in one shared builder that posts a tappable,
 * auto-cancelling notification.
 */
package com.valvanor.ccplus.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.model.MessageRefreshEvent;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.PushMsg1;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.activitx.ActivityDetail3Activity;
import com.valvanor.ccplus.ui.feedback.FeedbackDetailActivity;
import com.valvanor.ccplus.ui.friends.NewFriendsActivity;
import com.valvanor.ccplus.ui.message.CommonMsgActivity;
import com.valvanor.ccplus.ui.message.EcMsgActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;
import com.valvanor.ccplus.utils.FriendUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import timber.log.Timber;

public class NotificationUtil {
    /**
     * Uses the application instance rather than a caller's context, and clears every notification
     * of the app, not only those posted by this class.
     */
    public static void cancelAllNotifications() {
        NotificationManager
                manager = (NotificationManager) CCApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * Each id is this base plus a fixed offset per category; for example, topic is 1110 + 5 =
     * 1115. Because notify with an id already shown replaces that notification, each category
     * keeps at most one notification from this class. Types without their own id share 1110.
     */
    private static int defaultNotificationId = 1110;
    public static int acceptFriendNotificationId = defaultNotificationId + 1;
    public static int applyFriendNotificationId = defaultNotificationId + 2;
    public static int appMessageNotificationId = defaultNotificationId + 3;
    public static int webNotificationId = defaultNotificationId + 4;
    public static int topicNotificationId = defaultNotificationId + 5;
    public static int activityNotificationId = defaultNotificationId + 6;
    public static int feedbackNotificationId = defaultNotificationId + 7;
    public static int reportNotificationId = defaultNotificationId + 8;

    public static void showPushNotification(Context context, PushMsg1 msg) {
        if (msg != null) {
            Timber.d(msg.toJson());
            NotificationManager
                    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent pendingIntent;
            String webPath = "",
                    content = "";
            Intent intent = new Intent();
            int notificationId = defaultNotificationId;
            switch (msg.type) {
                case "acceptFriend":
                    content = "好友";
                    Timber.e("ACCEPT_FRIEND: " + msg.toJson());
                    FriendUtil.fetchAndStoreFriend(context, msg.friendId);
                    notificationId = acceptFriendNotificationId;
                    break;
                case "applyforFriend":
                    content = "好友";
                    // Marks friend requests as unread before refreshing them, then points the tap
                    // at the new-friends list.
                    PrefUtil.setFriendRequestsRead(false);
                    FriendUtil.fetchConsentFriends();
                    Timber.e("APPLY_FRIEND: " + msg.toJson());
                    intent.setClass(context, NewFriendsActivity.class);

                    notificationId = applyFriendNotificationId;
                    break;
                case "delFriend":
                    Timber.e("DEL_FRIEND: " + msg.toJson());
                    FriendUtil.deleteFriendAndRefresh(context, msg.userId);
                    // Returns before the builder, so a deletion only updates local friend data and
                    // shows nothing.
                    return;

                // Goes on to the shared builder with empty content and the default id 1110, so the
                // text reads 新消息 plus any title.
                case "qrFriend":
                    Timber.e("QR_FRIEND: " + msg.toJson());
                    content = "";
                    break;
                case "YY":
                    content = "应用";
                    intent.setClass(context, EcMsgActivity.class);
                    EventBus.getDefault().post(new MessageRefreshEvent(true));
                    notificationId = appMessageNotificationId;
                    break;
                case "DD":
                case "DT":
                    // Only DD and DT reach here; each picks its label and page path, and both then
                    // share the park query, the WebActivity target and the web id.
                    if ("DD".equals(msg.type)) {
                        content = "订单";
                        webPath = DataApi.baseApiUrl + DataApi.ddPagesPath;
                    } else if ("DT".equals(msg.type)) {
                        content = "写字楼动态";
                        webPath = DataApi.baseApiUrl + DataApi.dtDataPath;
                    }
                    Timber.d(msg.type + " url: " + webPath);
                    ParkList.ParkEntity curPark = PrefUtil.getCurrentPark();
                    // Chooses the separator so the park id becomes either a new query or one more
                    // parameter: a path without a query gets ?parkId=7, and one already ending in
                    // ?a=1 becomes ?a=1&parkId=7.
                    if (!webPath.contains("?")) {
                        webPath += "?parkId=" + curPark.id;
                    } else {
                        webPath += "&parkId=" + curPark.id;
                    }
                    intent.setClass(context, WebActivity.class);
                    intent.putExtra("url_title", "");
                    intent.putExtra("url_url", StringUtil.formatUrl(webPath));
                    notificationId = webNotificationId;
                    EventBus.getDefault().post(new MessageRefreshEvent(true));
                    break;
                case "Topic":
                    content = "新鲜事";
                    intent.setClass(context, FreshDetailActivity.class);
                    intent.putExtra("serializable_data", msg.id);
                    notificationId = topicNotificationId;
                    // An empty id gives neither a notification nor a refresh event, even though
                    // the intent extras are already set above.
                    if (TextUtils.isEmpty(msg.id)) {
                        Timber.e("topicId is null");
                        return;
                    }
                    // When the detail screen is already on top, both the notification and the
                    // refresh event are skipped.
                    if (CCApp.isTopActivity(context, FreshDetailActivity.class.getName())) {
                        Timber.d(FreshDetailActivity.class.getName() + " 当前在栈顶");
                        return;
                    }
                    EventBus.getDefault().post(new MessageRefreshEvent(true));
                    break;
                case "Activity":
                    content = "活动";
                    intent.setClass(context, ActivityDetail3Activity.class);
                    intent.putExtra("serializable_data", msg.id);
                    notificationId = activityNotificationId;
                    // These are the same two guards as for Topic, applied here to the activity
                    // detail screen.
                    if (TextUtils.isEmpty(msg.id)) {
                        Timber.e("activityid is null");
                        return;
                    }
                    if (CCApp.isTopActivity(context, ActivityDetail3Activity.class.getName())) {
                        Timber.d(ActivityDetail3Activity.class.getName() + " 当前在栈顶");
                        return;
                    }
                    EventBus.getDefault().post(new MessageRefreshEvent(true));
                    break;
                case "ProblemFeedBack":
                    content = "问题反馈";
                    intent.setClass(context, FeedbackDetailActivity.class);
                    intent.putExtra("serializable_data", msg.id);
                    notificationId = feedbackNotificationId;
                    // These are the same guards again, applied to the feedback detail screen.
                    if (TextUtils.isEmpty(msg.id)) {
                        Timber.e("activityid is null");
                        return;
                    }
                    if (CCApp.isTopActivity(context, FeedbackDetailActivity.class.getName())) {
                        Timber.d(FeedbackDetailActivity.class.getName() + " 当前在栈顶");
                        return;
                    }
                    EventBus.getDefault().post(new MessageRefreshEvent(true));
                    break;
                case "ActivityReport":
                case "ActivityCommentReport":
                case "TopicCommentReport":
                // All four report types share one label, open the same message list with
                // Type.ACTIVE and use id 1118, so a newer report replaces an older one; these
                // types have no id check.
                case "TopicReport":
                    content = "举报";
                    intent.setClass(context, CommonMsgActivity.class);
                    intent.putExtra("serializable_key", CommonMsgActivity.Type.ACTIVE);
                    notificationId = reportNotificationId;
                    if (CCApp.isTopActivity(context, CommonMsgActivity.class.getName())) {
                        Timber.d(CommonMsgActivity.class.getName() + " 当前在栈顶");
                        return;
                    }
                    EventBus.getDefault().post(new MessageRefreshEvent(true));
                    break;
                default:
                    content = "";
                    break;
            }
            // An empty title adds nothing; otherwise the text gains " :" and the title, so content
            // 订单 with title A gives 新订单消息 :A.
            String title = TextUtils.isEmpty(msg.title) ? "" : (" :" + msg.title);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores the decoded logo at two bytes per pixel without alpha, which is half
            // the memory of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            builder
                    .setSmallIcon(R.mipmap.ic_cc_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo_cc, options))
                    .setDefaults(-1);
            builder
                    .setContentTitle("商企管家")
                    .setContentText("新" + content + "消息" + title)
                    .setTicker("商企管家 有新消息");

            // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does
            // not overwrite the extras of an earlier notification whose intent matches this one.
            pendingIntent = PendingIntent.getActivity(context,
                    UUID.randomUUID().hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent)
                    .setAutoCancel(true);//点击自动取消
            manager.notify(notificationId, builder.build());// Params:id, notification
        }
    }
}
