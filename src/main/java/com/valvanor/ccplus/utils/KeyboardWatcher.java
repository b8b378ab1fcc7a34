/*
 * Detects the soft keyboard by comparing a watched view's height against its first measured height
 * on each global layout pass of the activity's content view. A smaller height is reported as a
 * shown keyboard as tall as the difference. A return to full height is reported as hidden, posted
 * to run after the current pass. Activity, views and listener are held only weakly, and stop
 * detaches the layout listener.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * Usage:
 * <p/>
 * 1. Should be implemented in the activity.
 * 2. The calling activity should have
 * "    android:windowSoftInputMode="adjustResize" "
 * set in AndroidManifest.
 */
public class KeyboardWatcher {
    private WeakReference<OnKeyboardShowingListener> listenerRef;
    private WeakReference<Activity> activityRef;
    private WeakReference<View> watchedViewRef;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private WeakReference<View> contentView;

    public interface OnKeyboardShowingListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    // Constructor

    public KeyboardWatcher(Activity activity, View watchedView) {
        // Attaches at once, and throws IllegalArgumentException when the window lacks the
        // adjust-resize flag, because without it the watched view would not shrink when the
        // keyboard opens.
        this.activityRef = new WeakReference<>(activity);
        this.watchedViewRef = new WeakReference<>(watchedView);
        setupListener();
    }


    private void setupListener() {
        if (!isSoftInputAdjustResize()) {
            throw new IllegalArgumentException(String.format("Activity %s should have " +
                            "windowSoftInputMode=\"adjustResize\"" +
                            "to make KeyboardWatcher working. You can set it in AndroidManifest.xml",
                    activityRef.get().getClass().getSimpleName()));
        }

        globalLayoutListener = new GlobalLayoutListener();
        contentView = new WeakReference<>(activityRef.get().findViewById(android.R.id.content));
        contentView.get().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private boolean isSoftInputAdjustResize() {
        int softInputMode = activityRef.get().getWindow().getAttributes().softInputMode;
        // A bitwise test, so the flag counts even when other soft input bits are set alongside it.
        boolean isAdjustResize = (softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) != 0;
        return isAdjustResize;
    }

    public void stop() {
        // If the content view was already collected, there is no observer left to detach from.
        if (contentView.get() == null) {
            return;
        }
        // removeOnGlobalLayoutListener exists from API 16; older versions only have the deprecated
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentView.get().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        } else {
            //noinspection deprecation
            contentView.get().getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        }
    }

    public void setOnKeyboardShowingListener(OnKeyboardShowingListener listener) {
        // Held weakly, so the caller must keep its own reference to the listener or callbacks can
        // stop once it is collected.
        this.listenerRef = new WeakReference<>(listener);
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Baseline height; zero means it is not measured yet, so passes where the view still
         * measures 0 keep retrying.
         */
        int initialHeight;
        /**
         * False until the first comparison pass, which may report either state once regardless of
         * keyboardShowing.
         */
        boolean initialized;
        boolean keyboardShowing;

        @Override
        public void onGlobalLayout() {
            if (initialHeight == 0) {
                //initialHeight是指watchedView的height的初始值
                initialHeight = watchedViewRef.get().getHeight();
                Timber.d("initialValue:" + initialHeight);
            } else {
                // Example: a baseline of 1800 and a current height of 1100 reports
                // onKeyboardShown(700); later passes while the view is still shorter report
                // nothing until a hidden state is seen.
                if (initialHeight > watchedViewRef.get().getHeight()) {
                    //如果height的初始值大于间隙测量计算的高度，那么应该是键盘弹出
                    Timber.d("initialValue22: " + watchedViewRef.get().getHeight());
                    // keyboardShowing is set only when a listener is present, so with none
                    // attached the shown state is never recorded.
                    if (listenerRef.get() != null && (!initialized || !keyboardShowing)) {
                        int keyboardHeight = initialHeight - watchedViewRef.get().getHeight();
                        keyboardShowing = true;
                        listenerRef.get().onKeyboardShown(keyboardHeight);
                    }
                } else if (!initialized || keyboardShowing) {
                    keyboardShowing = false;
                    //将键盘隐藏的回调推迟到下一次刷新。
                    contentView.get().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listenerRef.get() != null) {
                                listenerRef.get().onKeyboardHidden();
                            }
                        }
                    });
                }
                initialized = true;
            }
        }
    }
}
