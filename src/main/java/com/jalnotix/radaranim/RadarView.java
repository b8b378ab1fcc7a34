/*
 * Shows a radar-style scan: the view inflates radar_main into itself, and a click on the scanning
 * image starts a rotating sweep plus a repeating pulse of background and ring images. The idle
 * flag is shared by the click handler and the animation callbacks: start clears it, stop sets it,
 * and each pulse checks it at its end. One cycle runs playBgAnim, which schedules playTopBgAnim
 * after 400 ms and playAnnularAnim after 600 ms; the top pulse's end handler calls playBgAnim
 * again while the view is not idle.
 */
package com.jalnotix.radaranim;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RadarView extends RelativeLayout {
    private ImageView bottomBgImage;
    private Context context;
    /**
     * True until start runs and again after stop; it blocks a second start and ends the pulse
     * loop.
     */
    private boolean idle;
    View.OnClickListener scaningClickListener;
    private ImageView scaningImage;
    private TextView tipsText;
    private ImageView topBgImage;

    private ImageView ovalBorderImage;

    public RadarView(Context context) {
        super(context);
        // A boolean field defaults to false, so each constructor sets idle to true before init;
        // otherwise the first click would be treated as already running.
        this.idle = true;
        init(context, null);
    }

    public RadarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.idle = true;
        init(context, attributeSet);
    }

    public RadarView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.idle = true;
        init(context, attributeSet);
    }

    private void playAnnularAnim() {
        this.ovalBorderImage.setVisibility(View.VISIBLE);
        AnimationSet annularAnim = getAnnularAnim();
        annularAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
                RadarView.this.ovalBorderImage.setVisibility(View.GONE);
            }
        });
        this.ovalBorderImage.startAnimation(annularAnim);
    }

    private void playTopBgAnim() {
        AnimationSet bGScaleAnim = getBGScaleAnim();
        // Values set on an AnimationSet are pushed down to its children, so the inner 900 ms scale
        // runs in 700 ms here; started at 400 ms, this pulse ends at 1100 ms and then begins the
        // next cycle if still running.
        bGScaleAnim.setRepeatCount(0);
        bGScaleAnim.setDuration(700L);
        bGScaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
                RadarView.this.ovalBorderImage.setVisibility(View.GONE);
                RadarView.this.topBgImage.setVisibility(View.GONE);
                if (!RadarView.this.idle) {
                    RadarView.this.playBgAnim();
                }
            }
        });
        this.topBgImage.setVisibility(View.VISIBLE);
        this.topBgImage.startAnimation(bGScaleAnim);
    }

    /**
     * Grows the bottom image from 30% to full size about its centre over 900 ms and staggers the
     * top and ring pulses after it; fillAfter keeps it at full size, and it is hidden at the end
     * only once idle.
     */
    private void playBgAnim() {
        AnimationSet bGScaleAnim = getBGScaleAnim();
        bGScaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
                if (RadarView.this.idle) {
                    RadarView.this.bottomBgImage.setVisibility(View.GONE);
                }
            }
        });
        this.bottomBgImage.setVisibility(View.VISIBLE);
        this.bottomBgImage.startAnimation(bGScaleAnim);
        // A Handler made with no arguments uses the calling thread's looper, here the UI thread,
        // since this is reached from a click or an animation callback.
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                RadarView.this.playTopBgAnim();
            }
        }, 400L);
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                RadarView.this.playAnnularAnim();
            }
        }, 600L);
    }

    private void startRotateAnim() {
        // Rotation comes from the radar_rotate resource, with a linear interpolator so the sweep
        // turns at constant speed.
        Animation loadAnimation = AnimationUtils.loadAnimation(this.context, R.anim.radar_rotate);
        loadAnimation.setInterpolator(new LinearInterpolator());
        this.scaningImage.startAnimation(loadAnimation);
    }

    private AnimationSet getAnnularAnim() {
        AnimationSet animationSet = new AnimationSet(true);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so pivots of 0.5 grow the ring from 1.0 to
        // 1.5 about its own centre while it fades to 0.1 opacity.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, 1, 0.5f, 1, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        animationSet.addAnimation(alphaAnimation);
        // This set duration is pushed down to every child, so the 400 ms value also governs the
        // scale despite its own 500 ms.
        animationSet.setDuration(400L);
        scaleAnimation.setDuration(500L);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(scaleAnimation);
        return animationSet;
    }

    private AnimationSet getBGScaleAnim() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setDuration(900L);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(scaleAnimation);
        return animationSet;
    }

    /**
     * Only the sweep is cleared directly; delayed pulses already posted still run, and the top
     * pulse's end check then sees idle and ends the loop.
     */
    public void stop() {
        this.idle = true;
        this.scaningImage.clearAnimation();
    }

    protected void init(Context context, AttributeSet attributeSet) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.radar_main, this, true);
        this.ovalBorderImage = (ImageView) findViewById(R.id.radar_oval_border);
        this.topBgImage = (ImageView) findViewById(R.id.radar_top_bg_img);
        this.bottomBgImage = (ImageView) findViewById(R.id.radar_bttom_bg_img);
        this.scaningImage = (ImageView) findViewById(R.id.radar_scaning_iv);
        this.tipsText = (TextView) findViewById(R.id.radar_tips);
        // A click while running only logs; otherwise the animation starts first and then the
        // listener from setScaningBtnOnClickListener is called.
        this.scaningImage.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (!RadarView.this.idle) {
                    Log.i("RadarView", "已经在运行中!!");
                    return;
                }
                RadarView.this.start(view);
                if (RadarView.this.scaningClickListener != null) {
                    RadarView.this.scaningClickListener.onClick(view);
                }
            }
        });
    }

    public void start(View view) {
        Log.i("RadarView", "开始运行...");
        this.idle = false;
        // Replaces any text left by setEndTip with the scanning tip.
        this.tipsText.setText("正在寻找附近园区...");
        startRotateAnim();
        playBgAnim();
    }

    /**
     * Only changes the tip text; ending the animations needs stop.
     */
    public void setEndTip(String str) {
        this.tipsText.setText(str);
    }

    public void setScaningBtnOnClickListener(View.OnClickListener onClickListener) {
        this.scaningClickListener = onClickListener;
    }
}
