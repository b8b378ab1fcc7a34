/*
 * Rotating one-line notice ticker built on TextSwitcher. setData stores the strings, shows the
 * first one without animation and posts a delayed message. The static SwitchHandler answers that
 * message by sliding in the next line and posting again, so the cycle keeps going while the view
 * is reachable. makeView builds the two TextViews the switcher alternates between, styled from the
 * XML attributes read in init. PortraitTranslateAnimation moves them vertically.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valvanor.ccplus.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>说明 : 公告自动切换显示控件 </p>
 */

public class AutoSwitchText extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;

    private float textSize = 0;

    private int textColor = 0;

    private boolean singleLine = true;

    private int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

    private List<String> lines;

    /**
     * Position in lines of the text last switched in. showNextText advances it and wraps it to 0
     * when it reaches the list size.
     */
    private int index;

    // 自动切换的间隔时间
    private static long autoSwitchDelay = 2000;

    // 动画的时长
    private static long animationDuration = 1200;

    /**
     * A SwitchHandler that holds only a weak reference, so a queued message does not keep this
     * view reachable.
     */
    private Handler handler;

    private static class SwitchHandler extends Handler {

        private final WeakReference<AutoSwitchText> owner;

        public SwitchHandler(AutoSwitchText owner) {
            this.owner = new WeakReference<AutoSwitchText>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 is the only one used. The handler shows the next line, then waits for
                // the delay plus the animation time: 2000 + 1200 = 3200 ms by default, so each
                // line rests for 2000 ms after its 1200 ms slide.
                case 0:
                    AutoSwitchText textSwitcher = owner.get();
                    if (textSwitcher != null) {
                        textSwitcher.showNextText();
                        textSwitcher.scheduleNext(autoSwitchDelay + animationDuration);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public AutoSwitchText(Context context) {
        this(context, null);
    }

    public AutoSwitchText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 主动执行的下一个动作
     *
     * @param delay
     */
    private void scheduleNext(long delay) {
        // Removing the pending message first keeps at most one switch queued, so repeated setData
        // calls do not stack up parallel cycles.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        handler = new SwitchHandler(this);
        lines = new ArrayList<String>();
        if (attrs != null) {
            // Slots 0 to 3 of the AutoTextSwitcher styleable are read as gravity, text size, color
            // and single-line. Any change to the order of that array changes what each slot means.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoTextSwitcher);
            textSize = a.getDimension(1, 0);
            textColor = a.getColor(2, 0);
            singleLine = a.getBoolean(3, true);
            gravity = a.getInt(0,
                    Gravity.CENTER_VERTICAL | Gravity.LEFT);
            a.recycle();
        }
        // The factory is set last because setFactory builds both child views through makeView
        // immediately, and makeView needs the context and the style values read above.
        setDefaultAnimation();
        this.setFactory(this);
    }

    /**
     * 显示下一个文本
     */
    private void showNextText() {
        int size = lines.size();
        if (size == 0) {
            return;
        }
        // Wraps round, so with 3 lines the index goes 0, 1, 2, 0. setText runs the animations,
        // unlike the setCurrentText call in setData.
        index++;
        if (index == size) {
            index = 0;
        }
        this.setText(lines.get(index));
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        t.setGravity(gravity);
        // Zero means the attribute was not given, so the TextView keeps its default size. A
        // configured color of 0 is likewise treated as unset.
        if (textSize != 0) {
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != 0) {
            t.setTextColor(textColor);
        }
        if (singleLine) {
            t.setSingleLine();
            t.setEllipsize(TextUtils.TruncateAt.END);
        }
        return t;
    }

    /**
     * Writes a static value shared by every instance. Animations already built keep the duration
     * they were made with, so until setDefaultAnimation runs again the new value affects only the
     * handler's reschedule delay.
     */
    public void setAnimationDuration(long animationDuration) {
        AutoSwitchText.animationDuration = animationDuration;
    }

    public void setAutoSwitchDelay(long autoSwitchDelay) {
        AutoSwitchText.autoSwitchDelay = autoSwitchDelay;
    }

    /**
     * 设置数据
     *
     * @param lines
     */
    public void setData(List<String> lines) {
        if (lines != null && lines.size() > 0) {
            this.lines.clear();
            this.lines.addAll(lines);
            // 先显示第一个
            this.setCurrentText(this.lines.get(0));
            // Only this first wait uses the bare delay, because the first line appears without
            // animation. Null or empty input leaves both the current lines and the timer
            // untouched.
            scheduleNext(autoSwitchDelay);
        }
    }

    /**
     * 构造默认的动画,垂直上下切换进入
     */
    public void setDefaultAnimation() {
        PortraitTranslateAnimation translateInAnimation = new PortraitTranslateAnimation(true);
        translateInAnimation.setDuration(animationDuration);
        translateInAnimation.setFillAfter(false);
        translateInAnimation.setInterpolator(new AccelerateInterpolator());

        PortraitTranslateAnimation translateOutAnimation = new PortraitTranslateAnimation(false);
        translateOutAnimation.setDuration(animationDuration);
        translateOutAnimation.setFillAfter(false);
        translateOutAnimation.setInterpolator(new AccelerateInterpolator());

        setInAnimation(translateInAnimation);
        setOutAnimation(translateOutAnimation);
    }

    public void setInOutAnimation(Animation inAnimation, Animation outAnimation) {
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    /**
     * 添加一条公告
     *
     * @param data
     */
    public void setLine(String data) {
        // Appends the line without showing or scheduling anything. In a running cycle the new line
        // is reached after the current last line; otherwise nothing starts.
        lines.add(data);
    }


    /**
     * Moves a view vertically by its own height. Entering runs from +height to 0, so the view
     * rises into place from below. Leaving runs from 0 to -height, so the view moves up and out.
     */
    public class PortraitTranslateAnimation extends Animation {

        private float mFromYDelta;

        private float mToYDelta;

        private int mFromYType = ABSOLUTE;

        private int mToYType = ABSOLUTE;

        // 是否Enter
        private boolean isEnter;

        public PortraitTranslateAnimation(boolean enter) {
            super();
            this.isEnter = enter;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float dy = mFromYDelta;
            if (mFromYDelta != mToYDelta) {
                // Linear blend between the resolved deltas. For a 40 px view entering, an
                // interpolated time of 0.5 gives 40 + (0 - 40) * 0.5 = 20 px.
                dy = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
            }
            t.getMatrix().setTranslate(0, dy);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The deltas are resolved here because the height is only known once the animation is
            // initialized. With the ABSOLUTE type, resolveSize returns the given value unchanged.
            if (isEnter) {
                // 进入：从下到上
                mFromYDelta = resolveSize(mFromYType, height, height, parentHeight);
                mToYDelta = resolveSize(mToYType, 0, height, parentHeight);
            } else {
                // 退出：从上到下
                mFromYDelta = resolveSize(mFromYType, 0, height, parentHeight);
                mToYDelta = resolveSize(mToYType, -height, height, parentHeight);
            }
        }
    }
}
