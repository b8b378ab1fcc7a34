/*
 * Base screen for the office activities. It keeps one lazily created progress dialog, which any
 * thread can show, re-label or dismiss, because every call is moved onto the UI thread. It also
 * owns a cached thread pool for background jobs, opens the network settings when the warning bar
 * is tapped, and can stretch a ListView to its full height. onDestroy closes the dialog and shuts
 * down the pool before the activity goes.
 */
package com.fenlario.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valvanor.ccplus.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the office screens: one progress dialog for loading and sending (every show and dismiss
 * method below drives it and may be called from any thread), an executor for background jobs,
 * and the network-warning action.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Runs the screen's background jobs; shut down when the screen is destroyed, letting jobs
     * already started finish.
     */
    protected ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Created on the first show and reused after that, so every show and dismiss call works on
     * this same dialog. It is read and written only on the UI thread.
     */
    private ProgressDialog progressDialog;

    /**
     * A new, not yet shown dialog with the sending message, for screens that keep their own.
     */
    protected ProgressDialog createProgressDialog() {
        // Subclasses that override this also change the shared dialog, because showProgressDialog
        // builds it through this method and then replaces the message.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getText(R.string.sending));
        return dialog;
    }

    /**
     * Shows the progress dialog with the given message, or changes the message of the one shown.
     */
    public void showProgressDialog(final int messageResId) {
        // runOnUiThread runs the block at once when called on the UI thread and posts it
        // otherwise, so a worker thread can call this method directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the show while the screen is going away, so no dialog opens on a window
                // that is closing.
                if (isFinishing()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = createProgressDialog();
                    // Only the shared dialog is made non-cancelable. The back key cannot close it;
                    // only a dismiss call can.
                    progressDialog.setCancelable(false);
                }
                progressDialog.setMessage(getText(messageResId));
                // A second show while the dialog is up only swaps the message, so back-to-back
                // steps such as loading and then sending reuse one window.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    public void dismissProgressDialog() {
        // Off the UI thread the call reposts itself and returns, so the dialog is only ever
        // touched on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
            return;
        }
        // Does nothing if the dialog was never created or is already closed, so extra dismiss
        // calls do no harm.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Alias of showProgressDialog. The aliases below all drive the same single dialog.
     */
    public void showProgress(int messageResId) {
        showProgressDialog(messageResId);
    }

    public void dismissProgress() {
        dismissProgressDialog();
    }

    public void showLoading(int messageResId) {
        showProgressDialog(messageResId);
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    public void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * The "no network" bar was tapped: opens the system network settings.
     */
    protected void onNetworkWarningClick() {
        // Some devices have no wireless settings screen. In that case the general settings screen
        // opens instead.
        try {
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    protected void handleNoNetworkClick() {
        onNetworkWarningClick();
    }

    /**
     * Sizes a list to the height of all its rows, for a list placed inside a ScrollView.
     */
    public void setListViewHeight(ListView listView) {
        // Without an adapter the list keeps its current height.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before layout the width is 0, so rows are measured with no width limit. Rows with
        // wrapping text can then come out shorter than they will be once drawn.
        int width = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row view for every position, just
            // for measuring.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 40 px, a 1 px divider and 8 px padding top and bottom give 120 + 2 +
        // 16 = 138 px. With no rows, max(0, -1) keeps the divider part at 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy so it does not outlive the activity's
        // window. shutdown() refuses new jobs but lets jobs already running finish.
        dismissProgressDialog();
        executor.shutdown();
        super.onDestroy();
    }
}
