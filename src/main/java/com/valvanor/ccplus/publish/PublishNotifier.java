/*
 * Builds and posts the three upload notifications under fixed ids: 1000 for progress, 2000 for
 * success and 3000 for failure. Each uses the app logo as its large icon. Progress posts reuse id
 * 1000, so each one replaces the last. Success vibrates and removes itself after two seconds.
 * Failure vibrates and carries a PendingIntent that restarts PublishService with the failed
 * models, so tapping it retries them.
 */
package com.valvanor.ccplus.publish;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.ccplus.R;

import java.util.ArrayList;

import timber.log.Timber;

public class PublishNotifier extends Notifier{

    public PublishNotifier(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * For progress with a model, the start title gets a prefix that depends on whether the picture
     * type is topic. An id other than 1000, 2000 or 3000 returns null.
     */
    private CharSequence titleFor(int notificationType, PublishImageModel model) {
        switch (notificationType) {
        case 1000:
            return model != null ? (model.getPicType()==UpPicType.topic ? "话题":"办公")+context.getString(R.string.publish_start) : context.getString(R.string.publish_start);
        case 2000:
            return context.getString(R.string.publish_success);
        case 3000:
            return context.getString(R.string.publish_failed);
        }
        return null;
    }

    private void postWithVibration(int type, int repeatCount, NotificationCompat.Builder builder) {
        Notification notification = builder.build();

        // A vibration pattern is added only when repeatCount is above 1. Progress passes 1 and
        // stays silent, while success passes 3 and failure passes 2. No count is used in any other
        // way.
        if (repeatCount > 1) notification.vibrate = vibratePattern;

        postNotification(type, notification);
    }

    public void notifyPublishing(PublishImageModel img,String content) {
        Timber.d( "notifyPublishing-");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.cc_ic_upload)
                .setLargeIcon(loadLogo())
                .setContentTitle(titleFor(1000,img))
                .setContentText(content)
                .setTicker(titleFor(1000,img));

        postWithVibration(1000, 1, builder);

    }

    // 发布成功
    public void notifyPublishSuccess(String content) {
        Timber.d( "notifyPublishSuccess-");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.cc_ic_upload_success)
                .setLargeIcon(loadLogo())
                .setContentTitle(titleFor(2000,null))
                .setAutoCancel(true)
                .setContentText(content)
                .setTicker(titleFor(2000,null));

        postWithVibration(2000, 3, builder);
        // Runs through the handler field, whose Looper is that of the thread that built this
        // notifier.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancel(2000);
            }
        }, 2000);

    }

    // 发布失败
    public void notifyPublishFailed(String content,ArrayList<PublishImageModel> model) {
        Timber.d( "notifyPublishFailed-");

        Intent intent = new Intent(context, PublishService.class);
        // The list is stored as a Serializable extra under the key that
        // PublishService.onStartCommand reads.
        intent.putExtra("data", model);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.cc_ic_upload_fail)
                .setLargeIcon(loadLogo())
                .setContentTitle(titleFor(3000,null))
                .setContentText(content)
                .setTicker(titleFor(3000,null));

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so a tap
        // delivers the most recent list of failed models.
        builder.setContentIntent(PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        builder.setAutoCancel(true);

        postWithVibration(3000, 2, builder);

    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * notifier.
     */
    Handler handler = new Handler() {};


    public Bitmap loadLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel. The logo is
        // decoded again for every notification.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo_cc,
                options);
    }
}
