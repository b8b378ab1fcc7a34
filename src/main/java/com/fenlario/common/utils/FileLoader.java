/*
 * Runs file loads on a three-thread pool and mirrors each load on a ProgressBar. load resets the
 * bar and runs the OnLoadListener on a worker. Every progress report and the final path are posted
 * back to the main thread through one handler, where showProgress and finish update the bar and
 * call the OnLoadCompleteListener. The bar's tag carries the result: null while loading or after a
 * failure, the local path after success. release shuts the pool and drops pending posts, after
 * which load does nothing.
 */
package com.fenlario.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.valvanor.ccplus.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads files in the background and shows the progress on a ProgressBar. How a file is fetched is
 * given by the OnLoadListener (HttpFileLoader downloads over HTTP). When a load ends the bar's tag
 * holds the local path, and the OnLoadCompleteListener is told on the main thread.
 */
public abstract class FileLoader<T> {

    /**
     * Fetches one file, reporting progress in percent; returns its local path. Any other result
     * (null, "file_not_found") means the file could not be had.
     */
    public interface OnLoadListener<T> {
        String onLoad(T t, ProgressCallback progressCallback);
    }

    public interface ProgressCallback {
        /**
         * Called on the worker thread, and each value is posted to the main thread before the bar
         * is touched.
         */
        void onProgress(int progress);
    }

    /**
     * Screens implement the callbacks they need; onLoadComplete is told when a file is ready and
     * the bar's tag holds its path. onDownloadComplete is the same event under its older name.
     */
    public interface OnLoadCompleteListener {
        default void onLoadProgress(ProgressBar progressBar) {
        }

        default void onLoadComplete(ProgressBar progressBar) {
            // Forwards to onDownloadComplete, so a listener that overrides only the older name
            // still hears about finished loads.
            onDownloadComplete(progressBar);
        }

        default void onDownloadComplete(ProgressBar progressBar) {
        }
    }

    /**
     * One main-looper handler shared by all loads; release clears everything posted through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most three loads run at once, and further ones wait in the pool's queue. Set to null by
     * release.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private OnLoadListener<T> onLoadListener;
    private OnLoadCompleteListener onLoadCompleteListener;

    public void setOnLoadListener(OnLoadListener<T> onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener onLoadCompleteListener) {
        this.onLoadCompleteListener = onLoadCompleteListener;
    }

    /**
     * Starts loading t; the bar goes from 0 to 100 while it loads. On failure the bar is reset to
     * 0 and hidden, its tag stays empty, and a toast says so, so a later tap can try again.
     */
    public void load(final T t, final ProgressBar progressBar) {
        // After release the executor is null, so a late call is ignored instead of throwing.
        if (executor == null || onLoadListener == null) {
            return;
        }
        // Cleared first so the tag never holds a path from an earlier load while this one runs.
        progressBar.setTag(null);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Blocks the worker until the listener returns; the listener may report progress
                // any number of times before that.
                final String path = onLoadListener.onLoad(t, new ProgressCallback() {
                    @Override
                    public void onProgress(final int progress) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(progressBar, progress);
                            }
                        });
                    }
                });
                // Posted from the same worker after all of its progress posts, so the main thread
                // applies the final state last.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(progressBar, path);
                    }
                });
            }
        });
    }

    /**
     * Stops the loads in progress and drops the listeners; call it when the screen goes away.
     */
    public void release() {
        if (executor != null) {
            // shutdownNow interrupts running loads and drops queued ones; a dropped load never
            // posts its finish, so its bar stays as it was.
            executor.shutdownNow();
            executor = null;
        }
        // A null token removes every pending progress and finish post, so no bar or listener is
        // touched after release.
        handler.removeCallbacksAndMessages(null);
        onLoadCompleteListener = null;
    }

    private void showProgress(ProgressBar progressBar, int progress) {
        progressBar.setProgress(progress);
        if (onLoadCompleteListener != null) {
            onLoadCompleteListener.onLoadProgress(progressBar);
        }
    }

    private void finish(ProgressBar progressBar, String path) {
        // Any result that is not an existing file, including null or a marker string, is treated
        // as a failure.
        if (!FileUtil.isFileExists(path)) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
            CustomToast.show(progressBar.getContext(), R.string.attach_load_failed);
            return;
        }
        // Success forces the bar to 100 even if the last report was lower, and the tag is set
        // before the listener is called so that onLoadComplete can read it.
        progressBar.setProgress(100);
        progressBar.setTag(path);
        if (onLoadCompleteListener != null) {
            onLoadCompleteListener.onLoadComplete(progressBar);
        }
    }
}
