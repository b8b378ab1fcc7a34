/*
 * Reads the display height in pixels once, in the constructor, from the activity's resources; the
 * value is not updated afterwards, for example after a rotation.
 */
package com.fenlario.common.ui.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the screen an activity is shown on, in pixels.
 */
public class ScreenInfo {

    private final int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        height = metrics.heightPixels;
    }

    public int getHeight() {
        return height;
    }
}
