/*
 * A pull-to-refresh container that lets a callback decide whether the content can still scroll up,
 * and that stops intercepting a gesture once it moves sideways past the touch slop. Without a
 * callback, the superclass check applies.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout whose child scroll check can be supplied by a callback
 * and which does not intercept horizontal drags.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    private CanChildScrollUpCallback callback;
    private float downX;
    private int touchSlop;
    private boolean isDragging;

    public MultiSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface CanChildScrollUpCallback {
        boolean canChildScrollUp();
    }

    @Override
    public boolean canChildScrollUp() {
        if (callback != null) {
            return callback.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down X is the reference for every later move in the same gesture, and
                // isDragging is reset here so that each gesture starts fresh.
                downX = MotionEvent.obtain(event).getX();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float xDiff = Math.abs(x - downX);

                // Once the horizontal distance exceeds the slop, for example 20 px against a slop
                // of 16, isDragging latches. Every later move up to the next down then returns
                // false, so events keep going to the child even if the drag turns vertical.
                if (isDragging || xDiff > touchSlop) {
                    isDragging = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setCanChildScrollUpCallback(CanChildScrollUpCallback callback) {
        this.callback = callback;
    }
}
