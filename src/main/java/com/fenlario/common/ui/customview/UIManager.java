/*
 * Builds and shows a small copy popup centred above a view. The popup puts the text on the
 * clipboard when tapped, and can reset the view's background when it closes.
 */
package com.fenlario.common.ui.customview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.CustomToast;
import com.valvanor.ccplus.R;

/**
 * The "copy" popup shown when a long press on a text view selects its content.
 */
public class UIManager {

    /**
     * Shows a "copy" button above the anchor; tapping it puts text on the clipboard. With
     * clearBackground the highlight the caller gave the anchor is removed when the popup closes.
     */
    public static void showCopyMenu(final Activity activity, final View anchor, final String text,
                                    final boolean clearBackground) {
        // Nothing is shown for a missing or finishing activity, since the popup needs a live
        // window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TextView copyView = new TextView(activity);
        // 10 dp is turned into pixels, so the padding looks the same on any screen density. Sides
        // get twice the top and bottom.
        int padding = ContextUtil.dip2px(activity, 10);
        copyView.setPadding(padding * 2, padding, padding * 2, padding);
        copyView.setText(R.string.copy_text);
        copyView.setTextColor(Color.WHITE);
        copyView.setBackgroundColor(activity.getResources().getColor(R.color.copy_popup_bg));

        // Focusable (true), so the popup takes touches and the back key closes it.
        final PopupWindow popup = new PopupWindow(copyView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touches outside close the popup on every platform
        // version.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The anchor is made transparent, whatever background it had before the highlight.
                if (clearBackground) {
                    anchor.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // The clip has no label. The toast appears only when a clipboard was found.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
                    CustomToast.show(activity, R.string.copy_done);
                }
                // The popup closes whether or not the copy took place.
                popup.dismiss();
            }
        });

        // Measured before showing, because the position below needs the popup's size before it has
        // a window.
        copyView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centred over the anchor. Example: an anchor at x 100 and 300 px wide, with a popup 120
        // px wide, gives 100 + 90 = 190.
        int x = location[0] + (anchor.getWidth() - copyView.getMeasuredWidth()) / 2;
        // Placed just above the anchor, but never off the top. An anchor at y 50 with an 80 px
        // popup gives 0, so the popup overlaps the anchor.
        int y = Math.max(0, location[1] - copyView.getMeasuredHeight());
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Aliases of showCopyMenu with the same arguments and behaviour.
     */
    public static void showCopyPopup(Activity activity, View anchor, String text, boolean clearBackground) {
        showCopyMenu(activity, anchor, text, clearBackground);
    }

    public static void showCopyWindow(Activity activity, View anchor, String text, boolean clearBackground) {
        showCopyMenu(activity, anchor, text, clearBackground);
    }
}
