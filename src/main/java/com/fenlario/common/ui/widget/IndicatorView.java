/*
 * A row of equal-width text tabs with a bar below that slides to the chosen tab. A tab click or
 * setCurrentItem animates the bar between the two tabs' left edges. Only when the slide ends does
 * currentPosition change, and the listener is then told through a posted Runnable. The bar exists
 * only when the view is built with attributes, whose tab count sets its width.
 */
package com.fenlario.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.common.utils.ContextUtil;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带滑动指示条的标签控件
 *
 */
public class IndicatorView extends LinearLayout {

	private LayoutInflater inflater;
	private Context context;
	private LinearLayout moveLayout;
	private LinearLayout titleLayout;
	/**
	 * Index of the tab under the bar, updated only when a slide finishes.
	 */
	private int currentPosition = 0;
	private View indicatorBar;
	private List<TextView> tabViews = new ArrayList<TextView>();
	private SetOnTopChangeListener topChangeListener;
	/**
	 * Read from styleable index 0 with a default of 0 and used only for the bar width. It must be
	 * positive when attributes are given, because the width divides by it.
	 */
	private int tabCount;

	public IndicatorView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void addIndicatorBar() {
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = getResources().getDisplayMetrics();
		View barView = new View(context);
		// The width is screen width over tabCount, so 1080 px and 3 tabs give 360 px; the bar is 4
		// dp tall.
		barView.setLayoutParams(new LayoutParams(metrics.widthPixels / tabCount, dpToPx(4)));
		barView.setBackgroundColor(Color.parseColor("#2796d4"));
		moveLayout.addView(barView);
		indicatorBar = barView;
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;
		setBackgroundColor(0xfff);
		inflater = LayoutInflater.from(this.context);
		inflater.inflate(R.layout.indicator_layout, this, true);
		titleLayout = (LinearLayout) findViewById(R.id.indicator_title_ll);
		moveLayout = (LinearLayout) findViewById(R.id.indicator_move_ll);
		// Without attributes no bar is added and indicatorBar stays null, so setCurrentItem needs
		// a view built with attributes.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
			tabCount = typedArray.getInt(0, 0);
			addIndicatorBar();
		}

	}

	private void animateIndicator(final View indicate, final View from,
			final View to) {
		// fillAfter keeps the bar drawn at the end point for good, because the animation does not
		// move its layout position.
		TranslateAnimation animation = new TranslateAnimation(from.getLeft(), to.getLeft(), 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(100);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A second setCurrentItem call made before this runs still slides from the old
				// tab.
				currentPosition = tabViews.indexOf(to);
				if (topChangeListener != null) {
					post(new Runnable() {

						@Override
						public void run() {
							topChangeListener.onTabChanged((TextView) to, currentPosition);
						}
					});
				}
			}
		});
		indicate.startAnimation(animation);
	}

	private void addTab(String tab) {
		if (tab == null || tab.trim().length() <= 0) {
			return;
		}
		TextView tabView = createTab(tab);
		titleLayout.addView(tabView);
		tabViews.add(tabView);
		redraw();
	}
	private int dpToPx(int dp) {
		return ContextUtil.dpToPx(context, dp);
	}
	private TextView createTab(String tab) {
		TextView tabView = new TextView(context);
		// Zero width with weight 1 gives every tab an equal share of the row.
		LayoutParams layoutParams = new LayoutParams(
				0, LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		tabView.setLayoutParams(layoutParams);
		tabView.setGravity(Gravity.CENTER);
		tabView.setText(tab);
		tabView.setTextSize(20);
		tabView.setTextColor(Color.parseColor("#494949"));
		tabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItem(tabViews.indexOf(v));
			}
		});
		return tabView;
	}

	private void redraw() {
		this.invalidate();
	}

	public void addTabByResId(int rescourceId) {
		if (rescourceId != 0) {
			String title = getResources().getString(rescourceId);
			addTab(title);
		}
	}
	public int getCurrentPostion(){
		return currentPosition;
	}

	public void setCurrentItem(int itemViewPosition) {
		// Choosing the current tab does nothing, and a position outside the tab list throws from
		// tabViews.get.
		if (itemViewPosition == currentPosition) {
			return;
		}
		View from = tabViews.get(currentPosition);
		View to = tabViews.get(itemViewPosition);
		animateIndicator(indicatorBar, from, to);
	}

	public void setOnTopChangeListener(SetOnTopChangeListener listener) {
		this.topChangeListener = listener;
	}

	public interface SetOnTopChangeListener {
		void onTabChanged(TextView currentView, int position);
	}
}
