/*
 * Shows short toasts from any thread. Every overload goes through showText, which builds and shows
 * the toast on the main thread, either at once or by posting to a shared main-looper handler. A
 * gravity of -1 keeps the platform's default placement.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts that can be shown from any thread; the toast itself is always made on the main
 * thread.
 */
public class CustomToast {

    /**
     * Created once for the class and bound to the main looper, so posted jobs run on the UI thread
     * whichever thread calls show.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, int resId) {
        showText(context, context.getText(resId), -1);
    }

    public static void show(Context context, CharSequence text) {
        showText(context, text, -1);
    }

    /**
     * Shows the text at the given gravity (e.g. Gravity.BOTTOM) of the screen.
     */
    public static void show(Context context, int gravity, int resId) {
        showText(context, context.getText(resId), gravity);
    }

    public static void showWithGravity(Context context, int gravity, int resId) {
        show(context, gravity, resId);
    }

    private static void showText(final Context context, final CharSequence text, final int gravity) {
        if (context == null) {
            return;
        }
        // The job may run later, so context, text and gravity are captured as finals.
        Runnable job = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                if (gravity != -1) {
                    // Top and bottom toasts are kept 64 dp from the edge, e.g. 128 px at density
                    // 2.0; any other gravity gets no vertical offset.
                    int offset = gravity == Gravity.BOTTOM || gravity == Gravity.TOP
                            ? ContextUtil.dip2px(context, 64) : 0;
                    // CENTER_HORIZONTAL is OR-ed in so a TOP or BOTTOM toast stays centred across
                    // the width.
                    toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, offset);
                }
                toast.show();
            }
        };
        // On the main thread the toast is shown at once instead of being posted behind queued
        // work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            job.run();
        } else {
            mainHandler.post(job);
        }
    }
}
