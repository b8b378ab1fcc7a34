/*
 * Small helpers over display metrics and text views: screen and status bar sizes, dip to pixel
 * rounding, text width at the tag label size, and setting one compound drawable at a time.
 */
package com.valvanor.ccplus.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.valvanor.ccplus.CCApp;

/**
 * Screen sizes, dip/px conversion, text measuring and compound drawables of text views.
 */
public class UIUtil {

    /** Text size of the image tag labels, in sp. */
    private static final float TAG_TEXT_SIZE_SP = 12f;

    public static int getScreenWidth(Context context) {
        // Read from the current display metrics, so the value follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The height the system gives its status bar, or 0 when it names none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The framework's status bar dimension is looked up by name; getIdentifier returns 0 when
        // no such resource exists.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10dip at density 1.5 gives
        // 15, and 3dip gives 4.5 + 0.5 = 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Width in pixels of the text at the size of the image tag labels.
     */
    public static float measureTextWidth(String text) {
        // A new Paint per call, sized to 12sp through the app's display metrics, so the width
        // follows the user's font scale.
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TAG_TEXT_SIZE_SP,
                CCApp.getAppContext().getResources().getDisplayMetrics()));
        return paint.measureText(text);
    }

    /**
     * Puts the drawable left of the text; 0 removes every compound drawable.
     */
    public static void setDrawableLeft(Context context, TextView textView, int resId) {
        // setCompoundDrawablesWithIntrinsicBounds replaces all four drawables, so a non-zero id
        // also clears the other sides.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable(context, resId), null, null, null);
    }

    /**
     * Puts the drawable right of the text; 0 removes every compound drawable.
     */
    public static void setRightDrawable(Context context, TextView textView, int resId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable(context, resId), null);
    }

    /**
     * Puts the drawable above the text; 0 removes every compound drawable.
     */
    public static void setTopDrawable(Context context, TextView textView, int resId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable(context, resId), null, null);
    }

    private static Drawable drawable(Context context, int resId) {
        // The drawable is loaded without a theme; resId 0 stands for none.
        return resId == 0 ? null : context.getResources().getDrawable(resId);
    }
}
