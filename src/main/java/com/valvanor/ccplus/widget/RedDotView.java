/*
 * A centred TextView with white text whose text and visibility are set together by setUnCheckNum.
 * The constructor calls it with 0, so the badge starts hidden.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round badge with the number of unread or unchecked items. It is gone while the number is 0,
 * and shows "99+" above 99. Without a background from the layout it is a red circle.
 */
public class RedDotView extends TextView {

    public RedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // A background from the layout is already applied by the super constructor, so only a view
        // without one gets the red oval.
        if (getBackground() == null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            setBackground(dot);
        }
        setUnCheckNum(0);
    }

    public void setUnCheckNum(long num) {
        // Negative numbers are written out but, like 0, leave the view gone; 100 shows "99+".
        setText(num > 99 ? "99+" : String.valueOf(num));
        setVisibility(num > 0 ? VISIBLE : GONE);
    }
}
