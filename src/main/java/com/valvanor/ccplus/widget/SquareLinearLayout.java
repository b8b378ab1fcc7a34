/*
 * A LinearLayout whose measured height is always forced to equal the width taken from the parent's
 * width spec.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {

    public SquareLinearLayout(Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured normally first. Then the spec's size, not the children's width,
        // sets both sides, so 300 gives 300x300.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 重写onMeasure（int，int）方法，强制返回一个正方形的尺寸
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 获取到onMeasure方法中的width
        setMeasuredDimension(width, width);
        // 设置本容器的宽高为相等状态
    }

}
