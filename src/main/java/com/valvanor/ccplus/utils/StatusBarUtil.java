/*
 * Sets an activity window's status bar one of two ways: translucent with the content drawn beneath
 * it, or opaque in the topbar_2 colour.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.valvanor.ccplus.R;

/**
 * Status bar setup for the activities: either translucent, so the content draws under it, or
 * opaque in the title bar colour.
 */
public class StatusBarUtil {

    /**
     * The default of BaseActivity: the status bar turns translucent.
     */
    public static void setTransparent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * For activities that keep an opaque status bar: it is painted in the title bar colour. May be
     * called before super.onCreate, as the window already exists then.
     */
    public static void initStatusBar(Activity activity) {
        // The translucent flag is cleared first because it keeps setStatusBarColor from taking
        // effect, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the window to paint the
        // colour.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.topbar_2));
    }
}
