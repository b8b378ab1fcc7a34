/*
 * Sizes itself from the width it is given: the measured height is the width times scale, and the
 * drawable's own size is ignored.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose height follows its width by a scale (height / width), so a waterfall
 * column keeps each image's proportions before the image has loaded.
 */
public class ScaleImageView extends ImageView {

    private float scale = 1f;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Height divided by width; an unknown size gives 1, a square.
     */
    public float calculateScale(float width, float height) {
        // Zero or negative sizes fall back to a square instead of an infinite or NaN scale.
        if (width <= 0 || height <= 0) {
            return 1f;
        }
        return height / width;
    }

    public void setScale(float scale) {
        this.scale = scale;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With width 300 and scale 1.5 (an image 400 wide and 600 high) the view is 300 by 450;
        // the height spec is ignored.
        setMeasuredDimension(width, (int) (width * scale));
    }
}
