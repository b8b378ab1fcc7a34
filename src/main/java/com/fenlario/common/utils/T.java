/*
 * Keeps a single shared Toast, so a new message replaces the text of the one already on screen
 * instead of queueing another toast. The Toast is created on the first call, and that call's
 * context and duration stay with it. Later calls, whether showShort or showLong, only change its
 * text and show it again.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示提示信息的帮助类 <br>
 * 同一时刻只能有一条信息显示在屏幕上 <br>
 * 有新信息来时在原来的基础上更改显示内容 <br>
 */
public class T {

    /**
     * A null value means no toast has been created yet; once set, it is never cleared.
     */
    private static Toast currentToast = null;

    public static void showShort(Context context, int res) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context, res, Toast.LENGTH_SHORT);
        } else {
            // The duration is not updated here, so a showShort after an earlier showLong still
            // displays for the long duration.
            currentToast.setText(res);
        }
        currentToast.show();
    }

    public static void showShort(Context context, CharSequence content) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        } else {
            currentToast.setText(content);
        }
        currentToast.show();
    }

    public static void showLong(Context context, int res) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context, res, Toast.LENGTH_LONG);
        } else {
            currentToast.setText(res);
        }
        currentToast.show();
    }

    public static void showLong(Context context, CharSequence content) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        } else {
            currentToast.setText(content);
        }
        currentToast.show();
    }

}
