/*
 * Tab bar whose titles sit in a content row with an indicator view that slides under the chosen
 * title. setCurrentItem animates the first indicator view from the current title's left edge to
 * the target's. When the animation ends, the target is highlighted, currentIndex is updated and
 * the listener is posted. The title and indicator lists start empty, and setCurrentItem needs
 * titles at both indices and at least one indicator.
 */
package com.fenlario.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.common.utils.ContextUtil;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopbarView extends LinearLayout
{

    private List<TextView> indicatorViews;
    private LinearLayout moveLayout;
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout contentLayout;
    private int currentIndex = 0;
    private List<TextView> titleViews;
    private SetOnTopChangeListener topChangeListener;

    public TopbarView(Context context)
    {
        super(context);
        this.titleViews = new ArrayList<TextView>();
        this.indicatorViews = new ArrayList<TextView>();
        init(context, null, 0);
    }

    public TopbarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.titleViews = new ArrayList<TextView>();
        this.indicatorViews = new ArrayList<TextView>();
        init(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public TopbarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.titleViews = new ArrayList<TextView>();
        this.indicatorViews = new ArrayList<TextView>();
        init(context, attrs, defStyle);
    }

    /**
     * Converts dp to pixels with the density of the context stored in init.
     */
    private int dpToPx(int paramInt)
    {
        return ContextUtil.dip2px(this.context, paramInt);
    }

    private void init(Context context, AttributeSet attrs, int defStyle)
    {
        this.context = context;
        setBackgroundColor(0xFFD6D6D6);
        this.inflater = LayoutInflater.from(this.context);
        this.inflater.inflate(R.layout.p_topbar, this, true);
        this.moveLayout = ((LinearLayout) findViewById(R.id.P_topbar_move_ll));
        this.contentLayout = ((LinearLayout) findViewById(R.id.P_topbar_conten_ll));
    }

    private void animateTo(final View paramView, View paramView1, final View paramView2)
    {
        // Moves from the old title's left edge to the new one less 4 dp, with no vertical change.
        // For example, at density 2 going from left 0 to left 200 px moves from 0 to 192 px.
        TranslateAnimation translateAnimation = new TranslateAnimation(paramView1.getLeft(), paramView2.getLeft() - dpToPx(4), 0, 0);
        translateAnimation.setFillAfter(true);// 设置动画执行完后停留在最后一帧的状态。
        // Lasts 50 ms, so the callback follows almost at once.
        translateAnimation.setDuration(50);
        translateAnimation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationEnd(Animation animation)
            {
                highlightTab((TextView) paramView2);
                // currentIndex changes only when the animation ends, so a second setCurrentItem
                // during the animation still compares against the old index.
                currentIndex = titleViews.indexOf(paramView2);
                if (topChangeListener != null)
                {
                    // Posted so the listener runs after the animation callback has returned.
                    post(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            topChangeListener.onTopChanged((TextView) paramView2, currentIndex);
                        }
                    });
                    ;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationStart(Animation animation)
            {
            }
        });
        paramView.startAnimation(translateAnimation);
    }

    private void highlightTab(TextView paramTextView)
    {
        Iterator<TextView> iterator = this.titleViews.iterator();
        while (iterator.hasNext())
        {
            TextView titleView = (TextView) iterator.next();
            // The selected title is drawn grey (0xFF9D9D9D) and every other title white.
            if (titleView.equals(paramTextView))
            {
                titleView.setTextColor(0xFF9D9D9D);
            } else
            {
                titleView.setTextColor(getResources().getColor(android.R.color.white));
            }
        }
    }

    private void setStyle(TextView view)
    {
        // A width of 0 with weight 1 gives each title an equal share of the row; -2 is
        // WRAP_CONTENT for the height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2);
        params.weight = 1.0F;
        view.setLayoutParams(params);
    }

    public int getCurrentPostion()
    {
        return this.currentIndex;
    }

    public void setCurrentItem(int index)
    {
        // Does nothing for the index already shown, so no listener callback fires for it.
        if (index != currentIndex)
        {
            animateTo(indicatorViews.get(0), titleViews.get(currentIndex), titleViews.get(index));
        }
    }

    public void setOnTopChangeListener(SetOnTopChangeListener listener)
    {
        this.topChangeListener = listener;
    }

    /**
     * Receives the new title view and its index once the slide animation has finished.
     */
    public static abstract interface SetOnTopChangeListener
    {
        public abstract void onTopChanged(TextView paramTextView, int paramInt);
    }
}
