/*
 * Shows publishing progress and results as system notifications with fixed ids: 1000 while
 * publishing, 2000 for success and 3000 for failure. Each public method fills a NotificationCompat
 * builder, and showNotification posts it through the inherited postNotification, adding the
 * inherited vibrate pattern for result notifications. Success also posts an ImageUploadEvent and
 * shows a toast; the failure notification opens the drafts screen when tapped.
 */
package com.valvanor.ccplus.publish;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ImageUploadEvent;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.ui.topic.DraftsActivity;
import com.valvanor.ccplus.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

// 通知用来给用户反馈当前状态，例如发消息时正在发消息，发送完成，失败等；
public class PublishTopicNotifier extends Notifier {

    /**
     * Bound to the looper of the thread that creates the notifier; used only to remove the success
     * notification later.
     */
    Handler handler = new Handler();

    public PublishTopicNotifier(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * Type 1, the in-progress notice, stays silent; callers pass 2 for failure and 3 for success,
     * and both of those vibrate.
     */
    private void showNotification(int id, int type, NotificationCompat.Builder builder) {
        Notification notification = builder.build();
        // 如果不是正在发布，发布结果时进行震动
        if (type > 1)
            notification.vibrate = vibratePattern;

        postNotification(id, notification);
    }

    /**
     * The notification id doubles as the key for its title text; an unknown id gives null.
     */
    private CharSequence getMessage(int id) {
        switch (id) {
            case 1000:
                return "新鲜事发布中...";
            case 2000:
                return "新鲜事发布成功!";
            case 3000:
                return "新鲜事发布失败, 已存入草稿箱!";
            default:
                return null;
        }
    }

    public void notifyPublishSuccess(PublishTopicModel utopic) {
        Timber.d("notifyPublishSuccess-");
        EventBus.getDefault().post(new ImageUploadEvent(true, utopic));
        ToastUtil.showToast("新鲜事发布成功");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.cc_ic_upload_success)
                .setContentTitle(getMessage(2000))
                .setAutoCancel(true)
                .setContentText("")
                .setTicker(getMessage(2000));
        showNotification(2000, 3, builder);
        // The success notice removes itself after 15 seconds (15 * 1000 ms).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancel(2000);
            }
        }, 15 * 1000);
    }

    public void notifyPublishing(String body) {
        Timber.d("notifyPublishing-");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.cc_ic_upload)
                .setContentTitle(getMessage(1000)).setContentText(body)
                .setTicker(getMessage(1000));
        showNotification(1000, 1, builder);
    }

    public void notifyPublishFailed(String error, PublishTopicModel model) {
        Timber.d("notifyPublishFailed-");
        // The in-progress notice with id 1000 is removed before the failure notice is shown.
        cancel(1000);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.cc_ic_upload_fail)
                .setContentTitle(getMessage(3000)).setContentText(error)
                .setTicker(getMessage(3000));
        Intent notificationIntent = new Intent(context, DraftsActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code 0;
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from an application
        // context.
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent).setAutoCancel(true);
        showNotification(3000, 2, builder);
    }

}
