/*
 * Notice ticker that shows its strings two per page in a ViewSwitcher whose two children are
 * layouts holding two TextViews each. setData stores the lines, counts the pages and fills the
 * visible child with page 1 without animation. startSwitch posts a delayed message, and
 * SwitchHandler answers it by advancing pageIndex, filling the hidden child through setText,
 * sliding it in with showNext and posting again. stopSwitch removes the pending message, which
 * ends the cycle. showCurrentPage, showNextPage and setText all advance and wrap the shared
 * pageIndex against pageCount.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.UIUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * <p>说明 : 公告自动切换显示控件 V3版本，使用ViewSwitcher </p>
 */

public class AutoSwitchTextV3 extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    // 自动切换的间隔时间
    private static long autoSwitchDelay = 2000;

    // 动画的时长
    private static long animationDuration = 1200;

    private Context context;

    private float textSize = 0;

    private int textColor = 0;

    private boolean singleLine = true;

    private int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

    private List<String> lines;

    //记录页码
    private int pageIndex;
    //当前总共多少页
    private int pageCount;

    private Handler handler;

    private static class SwitchHandler extends Handler {

        private final WeakReference<AutoSwitchTextV3> owner;

        public SwitchHandler(AutoSwitchTextV3 owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AutoSwitchTextV3 textSwitcher = owner.get();
                    if (textSwitcher != null) {
                        textSwitcher.showNextPage();
                        // Shows the next page, then waits for the delay plus the animation time,
                        // which is 3200 ms by default.
                        textSwitcher.scheduleNext(autoSwitchDelay + animationDuration);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public AutoSwitchTextV3(Context context) {
        this(context, null);
    }

    public AutoSwitchTextV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 主动执行的下一个动作
     *
     * @param delay
     */
    private void scheduleNext(long delay) {
        // Removing the pending message first keeps a single switch queued, so calling startSwitch
        // twice does not double the speed.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        handler = new SwitchHandler(this);
        lines = new ArrayList<>();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoTextSwitcher);
            textSize = a.getDimension(1, 0);
            textColor = a.getColor(2, 0);
            singleLine = a.getBoolean(3, true);
            gravity = a.getInt(0, Gravity.CENTER_VERTICAL | Gravity.LEFT);
            a.recycle();
        }
        setDefaultAnimation();
        // Set last because setFactory makes both page layouts through makeView at once, and
        // makeView needs the fields read above.
        setFactory(this);
    }

    /**
     * 显示当前页映射文本
     */
    private void showCurrentPage() {
        //获取当前控件
        LinearLayout layout = (LinearLayout) getCurrentView();
        // Fills the visible child with at most the first two lines and no animation. For example,
        // lines [a, b, c] put a and b into the two rows, while a single line fills only the first
        // row. pageIndex then becomes 1.
        List<String> datas;
        //获取当前页展示的数据
        if (2 >= lines.size()) {
            datas = lines;
        } else {
            datas = lines.subList(0, 2);
        }
        if (datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                ((TextView) layout.getChildAt(i)).setText(datas.get(i));
            }
        }

        pageIndex++;
    }

    private int countPages() {
        // Ceiling of size / 2: 5 lines give (5 + 1) / 2 = 3 pages, 4 lines give 2 and no lines
        // give 0.
        return lines.size() == 0 ? 0 :  (lines.size() + 2 - 1) / 2;
    }

    /**
     * 显示下一个文本(一页两条)
     */
    private void showNextPage() {
        if (lines.size() == 0) return;
        // Advances pageIndex before building, so the page passed to setText is the one that will
        // be shown. setText may then reset the field to 0, which sends the following call back to
        // page 1.
        pageIndex++;
        AutoSwitchTextV3.this.setText(pageIndex, getNextView());
    }

    /**
     * 开始自动切换，前提setData完成
     */
    public void startSwitch() {
        // setData must have run first, because startWithDelay decides from the stored lines.
        startWithDelay(autoSwitchDelay);
    }

    /**
     * 开始自动切换
     *
     * @param delayMillis 自定义的延迟时长
     */
    public void startWithDelay(long delayMillis) {
        // Switches only with more than two lines, that is at least two pages; with 2 lines the first
        // page stays put.
        if (lines.size() > 2)
            scheduleNext(delayMillis);
    }

    /**
     * 加载数据并开始自动切换
     *
     * @param data 字符串list
     */
    public void setDataAndStart(List<String> data) {
        setData(data);
        startSwitch();
    }

    /**
     * 停止自动切换，stop时会移除掉message
     */
    public void stopSwitch() {
        // Drops only the queued message. The current page stays on screen, and startSwitch resumes
        // from the stored pageIndex.
        handler.removeMessages(0);
    }

    @Override
    public View makeView() {
        //两个一个文本组，要一个容器包住
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.auto_switch_text_layout, null);
        // Builds two styled rows per container to match the two lines per page. A size or color of
        // 0 keeps the TextView default.
        TextView t;
        for (int i = 0; i < 2; i++) {
            t = new TextView(context);
            t.setGravity(gravity);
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
            //icon
            UIUtil.setDrawableLeft(context, t, R.drawable.cc_ic_news_dot);
            // The dot icon sits 3 dp from the text, converted to pixels for the current display.
            t.setCompoundDrawablePadding(UIUtil.dip2px(context, 3.0F));
            layout.addView(t);
        }
        return layout;
    }

    public void setAnimationDuration(long animationDuration) {
        // Static and shared by all instances. Animations already built keep their old duration
        // unless setDefaultAnimation runs again.
        AutoSwitchTextV3.animationDuration = animationDuration;
    }

    public void setAutoSwitchDelay(long autoSwitchDelay) {
        AutoSwitchTextV3.autoSwitchDelay = autoSwitchDelay;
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
            // Counted once per load. setText compares pageIndex against this count to know when to
            // wrap.
            pageCount = countPages();
            // pageIndex is reset here, so the first page lines up with pageIndex 1 on every load.
            pageIndex = 0;
            Timber.d("pages: " + pageCount);
            Timber.d("dataSize: " + this.lines.size());
            // 显示当前页
            this.showCurrentPage();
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
     * 设置映射文本
     *
     * @param pageIndex 当前页码
     * @param view      展示内容
     */
    public void setText(int pageIndex, View view) {
        //获取将要展示的数据
        LinearLayout layout = (LinearLayout) view;
        List<String> nextDatas;
        //获取当前页展示的数据
        if (2 > lines.size()) {
            nextDatas = lines;
        } else if (pageIndex * 2 >= lines.size()) {
            nextDatas = lines.subList((pageIndex - 1) * 2, lines.size());
        } else {
            nextDatas = lines.subList((pageIndex - 1) * 2, pageIndex * 2);
        }
        // Wraps the field, not the parameter. After the last page is sliced, pageIndex drops to 0,
        // so with 3 pages the automatic cycle shows 2, 3, 1, 2 and so on.
        if (this.pageIndex == pageCount) this.pageIndex = 0;
        //开启显示显示内容
        if (nextDatas.size() <= 0) return;
        // A row that receives text gets the dot back only when its left drawable is empty, which
        // undoes the blanking below.
        for (int i = 0; i < nextDatas.size(); i++) {
            TextView tv = (TextView) layout.getChildAt(i);
            tv.setText(nextDatas.get(i));
            if (tv.getCompoundDrawables()[0] == null) UIUtil.setDrawableLeft(context, tv, R.drawable.cc_ic_news_dot);
        }
        //如果有多余的文本组，现实为空白
        if (layout.getChildCount() > nextDatas.size()) {
            // A short last page, such as the fifth of 5 lines, blanks the second row and passes 0
            // instead of the dot to setDrawableLeft.
            for (int i = nextDatas.size(); i < layout.getChildCount(); i++) {
                TextView tv = (TextView) layout.getChildAt(i);
                tv.setText("");
                UIUtil.setDrawableLeft(context, tv, 0);
            }
        }
        // When view is the switcher's next child, as showNextPage passes it, showNext brings that
        // child in with the slide animations.
        showNext();
    }

    /**
     * Same vertical slide as the single-line ticker: entering runs from +height to 0 and leaving
     * runs from 0 to -height, both resolved once the height is known.
     */
    public class PortraitTranslateAnimation extends Animation {

        private float mFromYDelta;

        private float mToYDelta;

        private int mFromYType = ABSOLUTE;

        private int mToYType = ABSOLUTE;

        // 是否Enter
        private boolean isEnter;

        public PortraitTranslateAnimation(boolean enter) {
            this.isEnter = enter;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float dy = mFromYDelta;
            if (mFromYDelta != mToYDelta) {
                dy = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
            }
            t.getMatrix().setTranslate(0, dy);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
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
