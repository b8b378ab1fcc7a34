/*
 * Scrolls a ListView to a position, animating where the platform allows.
 */
package com.valvanor.ccplus.utils;

import android.os.Build;
import android.widget.ListView;

/**
 * ListView工具类
 */
public class ListViewUtils {

    /**
     * 滚到头部
     *
     * @param listView ListView
     */
    public static void scrollToTop(final ListView listView) {
        if (null != listView) {
            scrollToPosition(listView, 0);
            // After 300 ms, setSelection(0) jumps to the first item, so the list ends at the top
            // even if the smooth scroll stops short.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            }, 300L);
        }
    }

    /**
     * 滚到指定位置
     *
     * @param listView ListView
     * @param position 位置
     */
    public static void scrollToPosition(ListView listView, final int position) {
        // smoothScrollToPositionFromTop needs API 11; offset 0 puts the item at the top edge, and
        // older versions jump without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            listView.smoothScrollToPositionFromTop(position, 0);
        } else {
            listView.setSelection(position);
        }
    }
}
