/*
 * Measures like a LinearLayout, then replaces the result with a square whose side is the size in
 * the width spec, e.g. a 300 px spec gives 300x300.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SqureLinearLayout extends LinearLayout {

	public SqureLinearLayout(Context context) {
		super(context);
	}

	public SqureLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width);
	}

}
