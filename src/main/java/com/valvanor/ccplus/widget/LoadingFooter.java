/*
 * Holds a list footer view that shows a spinner while loading and a message when the end, no data
 * or an error is reached. setState switches the spinner and text to match the state, and
 * setStateDelayed posts that same call on the footer's view. Messages come from string resources
 * loaded in the constructor, with an optional caller-supplied no-data text.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvanor.ccplus.R;

public class LoadingFooter {
    protected State state;
    protected View footerView;
    private ProgressBar progressBar;
    protected TextView textView;
    FrameLayout wrapper;
    private long animDuration;
    /**
     * These defaults are replaced by string resources in the constructor.
     */
    private String reachedBottomText = "已加载全部";
    private String customTheEndText;
    private String noDataFoundText = "没有相关数据";
    private String loadFailureText = "加载失败,稍后重试";
    private String customErrorText;
    private String customNoDataText;


    public LoadingFooter(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.loading_footer, null);
        // Registering a listener makes the footer clickable, so taps on it are consumed and do
        // nothing.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        wrapper = (FrameLayout) footerView.findViewById(R.id.lp_wrapper);
        progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
        textView = (TextView) footerView.findViewById(R.id.textView);
        animDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        reachedBottomText = context.getResources().getString(R.string.reached_the_bottom);
        noDataFoundText = context.getResources().getString(R.string.no_data_found);
        loadFailureText = context.getResources().getString(R.string.load_failure_try_later);
        // state starts as null, so this first call passes the equality check and makes the wrapper
        // visible.
        setState(State.Idle);
    }


    private String getEndText() {
        return !TextUtils.isEmpty(customTheEndText) ? customTheEndText : reachedBottomText;
    }

    public View getFooterView() {
        return footerView;
    }

    public void setState(State status) {
        // Repeating the current state returns before any view is touched, so text changed through
        // setNoDataText only shows on the next entry into None.
        if (this.state == status) {
            return;
        }
        this.state = status;
        wrapper.setVisibility(View.VISIBLE);
        switch (status) {
            case Loading:
                textView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case TheEnd:
                textView.setVisibility(View.VISIBLE);
                textView.setText(getEndText());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Fades the message to full opacity; ViewPropertyAnimator.withLayer needs API
                    // 16, so older devices skip the animation.
                    textView.animate().withLayer().alpha(1).setDuration(animDuration);
                }
                progressBar.setVisibility(View.GONE);
                break;
            case None:
                textView.setVisibility(View.VISIBLE);
                textView.setText(getNoDataText());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView.animate().withLayer().alpha(1).setDuration(animDuration);
                }
                progressBar.setVisibility(View.GONE);
                break;
            case Error:
                textView.setVisibility(View.VISIBLE);
                textView.setText(getErrorText());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView.animate().withLayer().alpha(1).setDuration(animDuration);
                }
                progressBar.setVisibility(View.GONE);
                break;
            // Idle only makes the wrapper visible and leaves the text and spinner as the previous
            // state left them.
            case Idle:
                break;
        }
    }

    /**
     * Delay setting the loading footer status.
     */
    public void setStateDelayed(final State status, long delay) {
        // Runs on the footer view's message queue after delay ms and goes through setState, so the
        // same-state check still applies.
        footerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(status);
            }
        }, delay);
    }



    public void setNoDataText(String noDataFoundText) {
        customNoDataText = noDataFoundText;
    }

    public State getState() {
        return state;
    }

    public enum State {
        Idle,
        TheEnd,
        Loading,
        None,
        Error
    }

    public String getErrorText() {
        return !TextUtils.isEmpty(customTheEndText) ? customErrorText : loadFailureText;
    }

    public String getNoDataText() {
        return !TextUtils.isEmpty(customNoDataText) ? customNoDataText : noDataFoundText;
    }
}
