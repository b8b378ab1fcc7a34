/*
 * Picks a short toast message from the exception's type; exceptions that match none of these
 * checks show nothing.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.valvanor.ccplus.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NotificationsUtil {

    /**
     * 提示错误类型
     *
     * @param context
     * @param reason
     */
    public static void showErrorToast(Context context, Exception reason) {
        // A null reason still shows a generic message rather than being ignored.
        if (reason == null) {
            Toast.makeText(context, context.getResources().getString(R.string.exception_is_surprising), Toast.LENGTH_SHORT).show();
        } else if (reason instanceof SocketTimeoutException) {
            Toast.makeText(context, context.getResources().getString(R.string.exception_timeout), Toast.LENGTH_SHORT).show();
        } else if (reason instanceof SocketException) {
            Toast.makeText(context, context.getResources().getString(R.string.exception_not_responding), Toast.LENGTH_SHORT).show();
        } else if (reason instanceof UnknownHostException) {
            Toast.makeText(context, context.getResources().getString(R.string.exception_not_connect_network), Toast.LENGTH_SHORT).show();
        } else if (reason instanceof IOException) {
            Toast.makeText(context, context.getResources().getString(R.string.exception_io), Toast.LENGTH_SHORT).show();
        }
    }
}
