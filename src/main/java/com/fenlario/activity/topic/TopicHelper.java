/*
 * Static helpers for topic screens: one opens a person's profile screen by id, and the other shows
 * a single-choice dialog whose pick is reported to the calling context when that context
 * implements ITopicListDialogListener.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fenlario.activity.personal.PersonalCenterActivity;
import com.fenlario.common.ITopicListDialogListener;

public class TopicHelper {
    /**
     * Static, so it stays set across calls; it is replaced only when a new context implements the
     * interface.
     */
    static ITopicListDialogListener listener;

    public static void startPersonalCenter(Activity activity, String id) {
        Intent intent = new Intent(activity, PersonalCenterActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    public static void showSingleChoiceDialog(Context context, final int dialogType, View view, final String[] items, String title) {
        if (context instanceof ITopicListDialogListener) {
            listener = (ITopicListDialogListener) context;
        }
        new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports the index, the item text and dialogType so that one listener can
                        // tell dialogs apart; the dialog closes right after a pick. Nothing is
                        // preselected, since the checked index is -1.
                        listener.onTopicDialogResult(which, items[which], dialogType);
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
