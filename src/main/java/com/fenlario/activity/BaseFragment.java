/*
 * Base tab fragment for the office screens. It keeps one loading dialog tied to the host activity,
 * and an executor for background jobs. Show and dismiss calls from worker threads are reposted to
 * the main thread through a Handler, and a show is dropped while there is no live activity. The
 * dialog is closed when the view is destroyed, and the executor is shut down later, in onDestroy.
 */
package com.fenlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the office tabs: one progress dialog for loading (every show and dismiss method below
 * drives it and may be called from any thread) and an executor for background jobs.
 */
public class BaseFragment extends Fragment {

    /**
     * Runs the tab's background jobs; shut down when the fragment is destroyed, letting jobs
     * already started finish.
     */
    protected ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * A Fragment has no runOnUiThread, so this main-looper handler is how calls from worker
     * threads reach the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ProgressDialog progressDialog;

    /**
     * Shows the loading dialog with the given message, or changes the message of the one shown.
     * Nothing is shown while the fragment has no live activity.
     */
    public void showLoadingDialog(final int messageResId) {
        // The thread check comes first, so getActivity and the dialog are only read on the main
        // thread, when the posted call runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog(messageResId);
                }
            });
            return;
        }
        // getActivity is null once the fragment is detached. The reposted show may run after that,
        // so it is checked here.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            // The dialog is built with the activity present at the first show and is kept for
            // later calls.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(activity.getText(messageResId));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            });
            return;
        }
        // Does nothing if no dialog was ever shown, so it may be called freely, e.g. from
        // onDestroyView.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Aliases of showLoadingDialog and dismissLoadingDialog. They all act on the same single
     * dialog.
     */
    public void showLoading(int messageResId) {
        showLoadingDialog(messageResId);
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    public void dismissLoading() {
        dismissLoadingDialog();
    }

    public void showProgress(int messageResId) {
        showLoadingDialog(messageResId);
    }

    public void dismissProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void onDestroyView() {
        // The dialog lives in the activity's window, so it is closed together with the tab's view
        // rather than left on screen.
        dismissLoadingDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // shutdown() refuses new jobs but lets those already running finish.
        executor.shutdown();
        super.onDestroy();
    }
}
