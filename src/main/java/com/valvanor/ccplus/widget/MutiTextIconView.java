/*
 * A row showing a main title, a subtitle and an icon from an inflated layout, filled from the
 * MultiTextIcon styled attributes or later through the setters.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvanor.ccplus.R;

/**
 * 像手机设置title一样显示主标题、副标题及图标
 */
public class MutiTextIconView extends RelativeLayout {

    private TextView mainTitleView;
    private TextView subTitleView;
    private ImageView subIcon;

    public MutiTextIconView(Context context) {
        super(context);
        init(context, null);
    }

    public MutiTextIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MutiTextIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attaching the inflated layout to this view before the lookups is what lets findViewById
        // find the three children.
        LayoutInflater.from(context).inflate(R.layout.widget_muti_text_icon, this, true);
        mainTitleView = (TextView) findViewById(R.id.title_main_tv);
        subTitleView = (TextView) findViewById(R.id.title_sub_tv);
        subIcon = (ImageView) findViewById(R.id.title_sub_icon);
        if (attrs != null) {
            TypedArray typedArray;
            try {
                // Index 0 is the main title, index 1 the subtitle and index 2 the icon resource,
                // defaulting to 0. An exception while reading is printed and stops the remaining
                // values from being applied.
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiTextIcon);
                CharSequence mainStr = typedArray.getString(0);
                CharSequence subStr = typedArray.getString(1);
                int iconId = typedArray.getResourceId(2, 0);
                mainTitleView.setText(mainStr);
                subTitleView.setText(subStr);
                subIcon.setImageResource(iconId);
                typedArray.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Gives callers the ImageView itself, so they can change more than the image resource that
     * setIcon covers.
     */
    public ImageView getIcon() {
        return subIcon;
    }

    public void setIcon(int iconId) {
        subIcon.setImageResource(iconId);
    }

    public void setMainTitle(CharSequence str) {
        mainTitleView.setText(str);
    }

    public void setSubTitle(CharSequence str) {
        subTitleView.setText(str);
    }
}
