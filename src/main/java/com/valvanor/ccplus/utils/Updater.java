/*
 * Shows a non-cancelable update prompt for an AppUpdate. If the user accepts, it starts
 * DownLoadUpdateService with the download url, the file name and the version. When forceUpdating
 * is nonzero, only the update button is offered.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.fenlario.service.DownLoadUpdateService;
import com.valvanor.ccplus.model.AppUpdate;

import timber.log.Timber;

public class Updater {

    public static void showUpdateDialog(final Activity activity, final AppUpdate info) {
        if (activity == null) {
            return;
        }
        final String url = info.url;
        // Gives up silently, with only a debug log, when the url is empty or contains no ".apk",
        // so no dialog appears for a bad address.
        if (TextUtils.isEmpty(url) || !url.contains(".apk")) {
            Timber.d("下载地址出错...");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("版本更新");
        builder.setCancelable(false);
        builder.setMessage(info.description);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Timber.d("info下载apk,更新 ");
                Intent intent = new Intent(activity, DownLoadUpdateService.class);
                // The file name is everything after the last slash, so "dl/app.apk" yields
                // "app.apk". A url with no slash yields the whole url, because lastIndexOf returns
                // -1 and the substring starts at 0.
                String version = url.substring(url.lastIndexOf("/") + 1);
                intent.putExtra("filepath", url);
                intent.putExtra("filename", version);
                intent.putExtra("version", info.version);
                activity.startService(intent);
                ToastUtil.showToast("开始下载新版本");
            }
        });
        // Only forceUpdating == 0 adds a dismiss button. With setCancelable(false), any other
        // value leaves the update button as the only way to close the dialog.
        if (info.forceUpdating == 0) {
            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }

            });
        }
        AlertDialog updateDialog = builder.create();

        // Skips show() when the Activity is finishing, since a window cannot be attached to it.
        if (activity != null && !activity.isFinishing()) {
            updateDialog.show();
        }
    }
}
