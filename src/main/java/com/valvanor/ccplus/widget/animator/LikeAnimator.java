/*
 * Each call starts a new AnimatorSet that scales the view on both axes from 1 to 1.4 and back to 1
 * within one duration. The interpolator covers the whole swell-and-shrink path.
 */
package com.valvanor.ccplus.widget.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * The "like" pop of a praise icon: it swells to 1.4 times its size and shrinks back.
 */
public class LikeAnimator {

    private static final float PEAK_SCALE = 1.4f;

    /**
     * @param listener may be null
     */
    public void animate(View view, long duration, long startDelay, TimeInterpolator interpolator,
                        Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        // Playing both together keeps the axes equal, so the icon keeps its shape.
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, PEAK_SCALE, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, PEAK_SCALE, 1f));
        set.setDuration(duration);
        set.setStartDelay(startDelay);
        set.setInterpolator(interpolator);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
