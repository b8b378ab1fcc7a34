/*
 * Started service that downloads one APK through DownloadFileServiceUtil and turns the handler
 * messages into notification updates. onStartCommand ignores further starts while a downloader
 * exists, posts a first notification at 0 and wires a main-looper handler. what 0 cancels the
 * notification, opens the installer and stops the service; what -1 cancels it, shows a toast and
 * stops; any other what is the percent shown on the progress bar. onDestroy stops the download, so
 * the worker then removes the partial file.
 */
package com.fenlario.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.DownloadFileServiceUtil;
import com.valvanor.ccplus.R;

import java.io.File;

/**
 * Downloads the new app version the update dialog offers (extras "filepath": the APK URL,
 * "filename": the file name to save it under, "version"), shows the progress in a notification,
 * and hands the finished file to the package installer. One download runs at a time; the service
 * stops itself when it ends.
 */
public class DownLoadUpdateService extends Service {

    private static final String CHANNEL_ID = "app_update";
    /**
     * Fixed id so every progress update replaces the same notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 0x7570;

    private DownloadFileServiceUtil downloader;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notification;
    /**
     * Set before the download starts and read by the handler when what 0 arrives.
     */
    private File apkFile;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start is ignored; downloader is never cleared, so one service instance
        // downloads only once until it is destroyed.
        if (downloader != null) {
            // Not sticky, so the system does not recreate the service after its process is killed.
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("filepath");
        String fileName = intent.getStringExtra("filename");
        // Must name the same folder and file that download is given below, since the handler
        // installs this file.
        apkFile = new File(CacheUtil.downloadDir, fileName);
        // A missing version extra shows as 0 in the title.
        showNotification(getString(R.string.update_downloading, String.valueOf(intent.getIntExtra("version", 0))), 0);

        // Main looper, so the notification and toast calls run on the UI thread while the transfer
        // runs on the downloader's own thread.
        downloader = new DownloadFileServiceUtil(this, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DownloadFileServiceUtil.MSG_FINISHED) {
                    notificationManager.cancel(NOTIFICATION_ID);
                    install(apkFile);
                    stopSelf();
                } else if (msg.what == DownloadFileServiceUtil.MSG_FAILED) {
                    notificationManager.cancel(NOTIFICATION_ID);
                    CustomToast.show(DownLoadUpdateService.this, R.string.update_download_failed);
                    stopSelf();
                } else {
                    // what is the percent, 1 to 100; setOnlyAlertOnce keeps these repeated notify
                    // calls silent.
                    notification.setProgress(100, msg.what, false);
                    notificationManager.notify(NOTIFICATION_ID, notification.build());
                }
            }
        });
        downloader.download(fileName, url, CacheUtil.downloadDir);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (downloader != null) {
            // Sets the downloader's stop flag; its worker notices it at the next read and deletes
            // the temporary file.
            downloader.stop();
        }
        super.onDestroy();
    }

    private void showNotification(String title, int progress) {
        // The handler relies on this field, and it is set here before the download starts.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are needed from Android O; creating one again with the same id does not
            // duplicate it.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.update_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing keeps the user from swiping it away during the download, and the low-importance
        // channel plays no sound.
        notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, progress, false);
        notificationManager.notify(NOTIFICATION_ID, notification.build());
    }

    /**
     * Opens the package installer for the downloaded APK, the same way the app centre installs
     * market apps.
     */
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required to start an activity from a service, which has no task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type makes the system pick the package installer for this file.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CustomToast.show(this, R.string.update_download_failed);
        }
    }
}
