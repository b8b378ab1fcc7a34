/*
 * A ViewPager that, while locked, neither intercepts nor handles touches, so drags go to its
 * pages. setLocked can be flipped at any time and applies from the next event.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be locked, e.g. while a tag on the current page is dragged.
 */
public class CustomViewpager extends ViewPager {

    private boolean locked;

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When locked, the pager's own touch handling is skipped entirely.
        return !locked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !locked && super.onTouchEvent(event);
    }
}
