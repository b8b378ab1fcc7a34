/*
 * Drives page turns with a main-thread Handler: startAutoScroll posts scrollTask, which turns one
 * page and reposts itself every interval until stopAutoScroll or detachment removes it. The
 * pager's private Scroller is swapped by reflection for DurationScroller. Its slow flag, set only
 * around the automatic turn, multiplies that scroll's duration by factor, so swipes by the user
 * keep their normal speed.
 */
package com.valvanor.ccplus.widget.asviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * A ViewPager that turns to the next page every interval, for the home banner. After the last page
 * it starts again at the first.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int DEFAULT_INTERVAL = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Reposts with the interval current at that moment, so setInterval takes effect from
            // the next turn.
            handler.postDelayed(this, interval);
        }
    };

    private long interval = DEFAULT_INTERVAL;
    private boolean boundaryCaching;
    private DurationScroller scroller;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpScroller();
    }

    /**
     * Milliseconds between two automatic turns.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * How many times slower than a swipe an automatic turn scrolls.
     */
    public void setAutoScrollDurationFactor(int factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    /**
     * When true, the turn from the last page back to the first jumps without scrolling back over
     * every page.
     */
    public void setBoundaryCaching(boolean boundaryCaching) {
        this.boundaryCaching = boundaryCaching;
    }

    public void startAutoScroll() {
        // Removing first keeps a single chain of posts even when start is called twice.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or a single page there is nothing to turn, but the task keeps reposting.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            // With boundary caching, the wrap to page 0 is instant; otherwise it animates back
            // across the pages at normal speed.
            setCurrentItem(0, !boundaryCaching);
        } else {
            if (scroller != null) {
                // The flag is raised only for this smooth setCurrentItem call, so only this turn
                // is stretched; e.g. a 250 ms scroll with factor 4 takes 1000 ms.
                scroller.slow = true;
            }
            setCurrentItem(next, true);
            if (scroller != null) {
                scroller.slow = false;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    /**
     * ViewPager keeps its scroller private; it is replaced by one that stretches automatic turns.
     */
    private void setUpScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            // The replacement reuses ViewPager's own interpolator, so only the duration changes.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            // If a field is not found, scroller stays null and the null checks elsewhere leave
            // turns at the default speed.
            Timber.e(e, "AutoScrollViewPager keeps the default scroll speed");
        }
    }

    private static class DurationScroller extends Scroller {
        int factor = 1;
        boolean slow;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, slow ? duration * factor : duration);
        }
    }
}
