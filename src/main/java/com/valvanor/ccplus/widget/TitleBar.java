/*
 * Builds a title bar by inflating a fixed layout into itself, caching its back button, title,
 * right button and logo views, and then applying XML attributes. The back button finishes the
 * hosting Activity unless a caller replaces its listener. The title and the logo block are shown
 * one at a time, swapped by toggleLogo. Most setters act straight on the cached views, so they all
 * rely on init having found them in the inflated layout.
 */
package com.valvanor.ccplus.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.UIUtil;

import java.io.Serializable;

/**
 * 一个标题栏，可在标题与园区logo之间切换显示
 * 
 */
public class TitleBar extends RelativeLayout implements Serializable {

	TextView mReturnLayout;
	TextView mIconTv;
	TextView mTitleTv;
	Context mContext;
	TextView parkNameTv;
	ImageView parkLogoIv;
	LinearLayout parkLogoLl;

	public TitleBar(Context context) {
		super(context);
		init(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(final Context context, AttributeSet attrs) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this, true);
		mReturnLayout = (TextView) findViewById(R.id.yg_toolsbar_back);
		mTitleTv = (TextView) findViewById(R.id.yg_toolsbar_title);
		mIconTv = (TextView) findViewById(R.id.yg_toolsbar_right);

		parkLogoLl = (LinearLayout) findViewById(R.id.yg_toolsbar_parklogo_ll);
		parkLogoIv = (ImageView) findViewById(R.id.yg_toolsbar_parklogo_iv);
		parkNameTv = (TextView) findViewById(R.id.yg_toolsbar_parkname_tv);

		// Default back action: finish the Activity that owns this bar. With a non-Activity
		// context, the tap only logs an error.
		if (mReturnLayout != null) {
			mReturnLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (context instanceof Activity) {
						((Activity) context).finish();
					} else {
						Log.e("TitleBar", "Context必须是Activity!");
					}
				}
			});
		}

		// Any exception while reading attributes is printed and swallowed, which leaves the views
		// inflated but with their layout defaults.
		try {
			if (attrs != null) {
				TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ToolsBar);
				// Attributes are read by index within the ToolsBar styleable: 2 is the title, 0
				// shows the back button (true when absent), 3 is an icon for the right button and
				// 4 a background resource.
				String title = ta.getString(2);

				boolean showreturn = ta.getBoolean(0, true);

				@SuppressWarnings("unused")
                boolean showline = ta.getBoolean(1, false);

				int iconRes = ta.getResourceId(3, 0);

				int background = ta.getResourceId(4, 0);

				@SuppressWarnings("unused")
                int searchicon = ta.getResourceId(5, 0);

				mTitleTv.setText(title);
				if (!showreturn) {
					mReturnLayout.setVisibility(View.GONE);
				} else {
					mReturnLayout.setVisibility(View.VISIBLE);
				}
				// A resource id of 0 means the attribute was not set, so the icon and the
				// background are applied only for positive ids.
				if (iconRes > 0) {
					UIUtil.setDrawableLeft(context, mIconTv, iconRes);
				}
				if (background > 0) {
					this.setBackgroundResource(background);
				}
				ta.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public TextView getLeftTv() {
		return mReturnLayout;
	}

	public ImageView getParkLogoIv() {
		return parkLogoIv;
	}

	public TextView getRightTv() {
		return mIconTv;
	}

	/**
	 * Looked up on every call rather than cached in init.
	 */
	public TextView getRightTv2() {
		return (TextView) findViewById(R.id.yg_toolsbar_right2);
	}

	public View getTitleLogo() {
		return parkLogoLl;
	}

	public TextView getTitleTv() {
		return mTitleTv;
	}

	public void setBackOnClickListener(final OnClickListener listener) {

		mReturnLayout.setOnClickListener(listener);
	}

	/**
	 * Colours the inner wrapper rather than this view, so the bar's own background stays as it
	 * was.
	 */
	@Override
	public void setBackgroundColor(int color) {
		View v = this.findViewById(R.id.yg_toolsbar_wrapper);
		v.setBackgroundColor(color);
	}

	public void setIconReturn(int resId) {
		UIUtil.setDrawableLeft(mContext, mReturnLayout, resId);
	}

	public void setIconRight(int resId) {
		UIUtil.setDrawableLeft(mContext, mIconTv, resId);
	}

	public void setNoPadding() {
		View v = this.findViewById(R.id.yg_toolsbar_wrapper);
		v.setPadding(0, 0, 0, 0);
	}

	public void setOverFlowBtnVisibility(int visibility) {
		mIconTv.setVisibility(visibility);
	}

	public void setRightBtnOnClickListener(final OnClickListener listener) {

		mIconTv.setOnClickListener(listener);
	}

	public void setTitle(int resId) {
		mTitleTv.setText(resId);
	}

	/**
	 * Null or empty titles are ignored. A real title goes to both the text title and the park name
	 * beside the logo, so it shows whichever one toggleLogo has made visible.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			mTitleTv.setText(title);
			parkNameTv.setText(title);
		}
	}

	public void showBottomLine(boolean show) {
		View v = this.findViewById(R.id.yg_toolsbar_bottom_line);
		v.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void toggleLogo(boolean showLogo) {
		if (showLogo) {
			parkLogoLl.setVisibility(View.VISIBLE);
			mTitleTv.setVisibility(View.GONE);
		} else {
			parkLogoLl.setVisibility(View.GONE);
			mTitleTv.setVisibility(View.VISIBLE);
		}
	}
}
