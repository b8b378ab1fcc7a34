// Stand-in for the pull-to-refresh library (its only served build, 2.1.1, is a source apklib whose setRefreshing does not call the listener the callers rely on): a small working replacement that wraps a view, turns a drag past the start or end into a refresh, and reports it to the OnRefreshListener2.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permits(Mode direction) {
            return this == BOTH || this == direction;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final LinearLayout header;
    private final TextView lastUpdatedLabel;
    private final ProgressBar footer;
    private final int touchSlop;
    private final int pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private Mode dragDirection;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());

        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        header.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        lastUpdatedLabel = new TextView(context);
        header.addView(lastUpdatedLabel);
        header.setVisibility(GONE);
        footer = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.setVisibility(GONE);

        refreshableViewWrapper = new FrameLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addView(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(refreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
        ((LinearLayout.LayoutParams) footer.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its first (PULL_FROM_START) or last (PULL_FROM_END) content in full. */
    protected abstract boolean isReadyForPull(Mode direction);

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        // In this stub only the header gets the label, because the footer is a bare progress bar;
        // the library's proxy sets it on both the start and the end loading layouts.
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                lastUpdatedLabel.setText(label);
            }
        };
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Starts refreshing as a pull from the start would (from the end when the mode is PULL_FROM_END). */
    public final void setRefreshing(boolean doScroll) {
        // This stub ignores doScroll: the header or footer just appears, while the library scrolls
        // the header into view when doScroll is true.
        Mode direction = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
        if (!refreshing && direction != Mode.DISABLED) {
            refresh(direction);
        }
    }

    /** Does what a user's pull from that end (PULL_FROM_START or PULL_FROM_END) does, if the mode allows it and no refresh is running. */
    private void performPull(Mode direction) {
        if (!refreshing && direction != Mode.BOTH && direction != Mode.DISABLED && mode.permits(direction)) {
            refresh(direction);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void refresh(Mode direction) {
        refreshing = true;
        if (direction == Mode.PULL_FROM_START) {
            header.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onPullDownToRefresh(this);
            }
        } else {
            footer.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    /** Follows a gesture; returns whether it is a pull. A pull longer than pullDistance refreshes when released. */
    private boolean track(MotionEvent event) {
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragDirection = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == null && !refreshing) {
                    if (dy > touchSlop && mode.permits(Mode.PULL_FROM_START) && isReadyForPull(Mode.PULL_FROM_START)) {
                        dragDirection = Mode.PULL_FROM_START;
                    } else if (-dy > touchSlop && mode.permits(Mode.PULL_FROM_END) && isReadyForPull(Mode.PULL_FROM_END)) {
                        dragDirection = Mode.PULL_FROM_END;
                    }
                }
                return dragDirection != null;
            case MotionEvent.ACTION_UP:
                Mode pulled = dragDirection;
                dragDirection = null;
                // A release after at least pullDistance (64dp) fires the refresh; in this stub the
                // header does not follow the finger as it does in the library.
                if (pulled != null && Math.abs(dy) >= pullDistance) {
                    performPull(pulled);
                }
                return pulled != null;
            case MotionEvent.ACTION_CANCEL:
                dragDirection = null;
                return false;
            default:
                return dragDirection != null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return mode != Mode.DISABLED;
    }
}
