/*
 * Turns the vertical offsets that an AppBarLayout reports into three states. It calls
 * onStateChanged only when the state actually changes.
 */
package com.valvanor.ccplus.widget;

import android.support.design.widget.AppBarLayout;

/**
 * <p> 说明 :  AppBarLayout状态变化
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starts as IDLE, so offsets between the two ends fire nothing until an end is reached, while
     * a first offset of 0 fires EXPANDED at once.
     */
    private State state = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED, i);
            }
            state = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED, i);
            }
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE, i);
            }
            state = State.IDLE;
        }
    }

    /**
     * AppBarLayout状态变化回调
     *
     * @param appBarLayout
     * @param state
     * @param i            onOffset偏移量
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int i);
}
