/*
 * A like widget that inflates an image-and-text layout into itself and shows an icon chosen by an
 * XML attribute, or the default praise drawable.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvanor.ccplus.R;

/**
 * 点赞控件
 */
public class PraiseView extends LinearLayout {
    private ImageView praiseImage;
    private TextView praiseText;
    /**
     * Kept when the view is built from code or the attribute is missing.
     */
    private int imageResId = R.drawable.praise;

    public PraiseView(Context context) {
        super(context);
        initView(context);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Styleable index 4 picks the icon, and recycle sits in finally so the array is returned
        // even if the lookup throws.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PraiseView, 0, 0);
        try {
            imageResId = attributes.getResourceId(4, R.drawable.praise);
        } finally {
            attributes.recycle();
        }
        initView(context);
    }

    /**
     * 初始化相关控件
     * @param context 上下文
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.praise_view, this, true);
        praiseImage = (ImageView) view.findViewById(R.id.praise_iv);
        praiseText = (TextView) view.findViewById(R.id.praise_tv);

        // In the two-argument constructor this runs after the attribute read, so the chosen icon
        // is applied.
        praiseImage.setImageResource(imageResId);
    }
}
