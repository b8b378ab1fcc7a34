/*
 * Shows pop-up windows, confirm dialogs and a reusable progress dialog. The static helpers build
 * and show a dialog or pop-up in one call. An instance owns one ProgressDialog for its context,
 * which the first show call creates, later calls reuse, and dismissProgress hides.
 */
package com.valvanor.ccplus.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.CustomPopupWindow;

/**
 * 对话框工具类，展示对话框，气泡窗
 */
public class DialogUtil {
    /**
     * Created by the first show call and reused afterwards. Its cancelability is set only at
     * creation, so later calls change just the message.
     */
    private ProgressDialog mProgressDialog;
    private Context mContext;

    public DialogUtil(Context context) {
        mContext = context;
    }

    public static CustomPopupWindow createPopupWindow(Context context, View contentView, View alignView) {
        // Fills the window, dims what is behind it with a translucent black backdrop, closes on
        // outside touches, and is shown against alignView.
        CustomPopupWindow popup = new CustomPopupWindow(contentView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0x50000000));
        popup.setAnimationStyle(R.style.PopupFadeAnimation);
        popup.setOutsideTouchable(true);
        popup.update();
        popup.show(alignView);
        return popup;
    }

    public static void showConfirmDialog(Context context, String message,
                                         DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The caller's listener runs on the button labelled with R.string.ok, placed in the
        // negative slot. The R.string.cancel button in the positive slot only dismisses the
        // dialog.
        builder.setNegativeButton(context.getString(R.string.ok), listener);
        builder.setPositiveButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setMessage(message);
        builder.create().show();
    }

    public void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 显示进度条
     *
     * @param message 进度条下需要显示的信息
     */
    public void showProgress(String message) {
        showProgressCancelable(message, true);
    }

    /**
     * Same as showProgressCancelable with true, except the message comes from a string resource.
     * An existing dialog keeps the cancelability it was created with.
     */
    public void showProgressById(int resId) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage(mContext.getResources().getString(resId));
        } else {
            mProgressDialog.setMessage(mContext.getResources().getString(resId));
        }
        mProgressDialog.show();
    }

    public void showProgressCancelable(String message, boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setMessage(message);
        } else {
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.show();
    }
}
