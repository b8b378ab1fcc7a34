/*
 * Image view that is always measured as a square as wide as the width the parent offers, cropping
 * its image to fill, and that drops its drawable when detached.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * View rendered in square-shape.
 * 
 */
public class SquareView extends ImageView {

	public SquareView(Context context) {
		super(context);
		init();
	}

	public SquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SquareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}

	
	 @Override
     protected void onDetachedFromWindow() {
     	super.onDetachedFromWindow();
     	setImageDrawable(null);
     	
     }
	 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec); 
		setScaleType(ScaleType.CENTER_CROP);
		// The height spec is ignored; for a width of 300 px the view becomes 300 by 300.
		setMeasuredDimension(width, width);
	}
}
