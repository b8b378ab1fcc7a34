/*
 * ViewPager whose height is forced to a fixed value, by default the screen width, and whose page
 * margin is always zero.
 */
package com.valvanor.ccplus.widget.imagetag;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.valvanor.ccplus.utils.UIUtil;

public class TransformViewPager extends ViewPager {

    private int height;

    public TransformViewPager(Context context) {
        super(context);
        calculateHeight(context);
    }

    public TransformViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        calculateHeight(context);
    }

    @Override
    public void setPageMargin(int marginPixels) {
        // Whatever margin is requested is replaced by 0, so pages sit edge to edge.
        super.setPageMargin(0);
    }

    private void calculateHeight(Context context){
        // With the pager spanning the screen width, this gives square pages until setHeight
        // changes it.
        height = UIUtil.getScreenWidth(context);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Forces an exact height; setHeight takes effect on the next measure pass.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

    }

    /**
     * 设定界面高度
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }
}
