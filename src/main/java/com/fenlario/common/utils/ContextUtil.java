/*
 * Converts dp values to whole pixels using a context's display metrics, and builds a centred text
 * view for an empty list. Every dp overload ends in dpToPx(DisplayMetrics, float), so the rounding
 * rule lives in one place.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvanor.ccplus.R;

/**
 * Unit conversions and small views built from a context.
 */
public class ContextUtil {

    /**
     * Density-independent pixels to pixels, rounded, e.g. 20 dp on a 2.0 density screen gives 40.
     */
    public static int dip2px(Context context, float dp) {
        return dpToPx(context.getResources().getDisplayMetrics(), dp);
    }

    /**
     * Same result as dip2px under another name.
     */
    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * The int dp is widened to float and passed to dip2px.
     */
    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(DisplayMetrics metrics, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g.
        // density 1.5 and 3 dp give 4.5 + 0.5 = 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5f);
    }

    /**
     * A centred "no data" text for ListView.setEmptyView. The list shows it only while it is empty.
     */
    public static TextView createEmptyView(Context context) {
        TextView emptyView = new TextView(context);
        // Filling both width and height lets the centre gravity below place the text in the middle
        // of the whole area.
        emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(R.string.no_data_found);
        return emptyView;
    }
}
