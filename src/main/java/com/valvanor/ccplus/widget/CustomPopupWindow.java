/*
 * Wraps a PopupWindow so that a chosen view inside its content slides up by its own height on show
 * and back down on dismissPopup, and only then is the popup dismissed. The panel field is shared
 * by show, setListView and the exit animation. The dismissing flag keeps repeated dismissPopup
 * calls from starting a second exit while one is running.
 */
package com.valvanor.ccplus.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A popup whose inner panel (a list or a menu inside the content) slides in when shown and slides
 * out before the popup closes, while the rest of the content stays as a backdrop.
 */
public class CustomPopupWindow extends PopupWindow {

    private static final long SLIDE_DURATION = 200L;

    private View panel;
    private boolean dismissing;

    public CustomPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * The list that slides out on dismissPopup.
     */
    public void setListView(ListView listView) {
        this.panel = listView;
    }

    /**
     * Makes the given view of the content the sliding panel and slides it in from below; the
     * popup itself is shown by showAtLocation.
     */
    public void show(View panel) {
        this.panel = panel;
        panel.startAnimation(slide(1f, 0f));
    }

    /**
     * Slides the panel out and then closes the popup; without a panel it closes at once.
     */
    public void dismissPopup() {
        // With nothing to animate, or a popup already hidden, it closes at once; plain dismiss
        // also still closes without the slide.
        if (panel == null || !isShowing()) {
            dismiss();
            return;
        }
        // A second call during the slide is ignored; the listener resets the flag when the slide
        // ends.
        if (dismissing) {
            return;
        }
        dismissing = true;
        Animation out = slide(0f, 1f);
        // Kept at its end until the popup is gone, then cleared so the next show starts in place.
        out.setFillAfter(true);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                dismiss();
                panel.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        panel.startAnimation(out);
    }

    private Animation slide(float fromY, float toY) {
        // Offsets are fractions of the panel's own height: 1 is one full height below its place
        // and 0 is its place; x never moves.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(SLIDE_DURATION);
        return animation;
    }
}
