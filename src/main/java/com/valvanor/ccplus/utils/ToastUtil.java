/*
 * Wrappers around Toast.makeText that show at once. The helpers without a context use the
 * application context, so they can be called from places that hold no Activity.
 */
package com.valvanor.ccplus.utils;

import android.content.Context;
import android.widget.Toast;

import com.valvanor.ccplus.CCApp;

/**
 * 对Toast的简单封装
 */
public class ToastUtil {

    /**
     * strResId must be a string resource id; the duration is fixed at LENGTH_SHORT.
     */
    public static void showToastById(int strResId) {
        makeToastWithResId(CCApp.getAppContext(), strResId, Toast.LENGTH_SHORT);
    }

    public static void makeToastWithResId(Context context, int strResId, int duration) {
        Toast.makeText(context, strResId, duration).show();
    }

    public static void makeToastWithText(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(CharSequence text) {
        makeToastWithText(CCApp.getAppContext(), text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(CharSequence text, int duration) {
        makeToastWithText(CCApp.getAppContext(), text, duration);
    }
}
