/*
 * Bottom navigation tab: an icon, a name and a red-dot counter inflated into this layout. The
 * name, the icon and the initial selection are read from XML. applySelected keeps a private
 * selected flag, switches the name color between blue and dark gray and sets the icon's selected
 * state. isSelected reports that flag.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvanor.ccplus.R;

public class BottomTab extends RelativeLayout {

    private boolean selected = false;

    private ImageView icon;
    private TextView nameView;
    private RedDotView redDotView;

    public BottomTab(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public BottomTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {

        LayoutInflater.from(context).inflate(R.layout.widget_bottom_btn, this, true);
        icon = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        redDotView = (RedDotView) findViewById(R.id.red_dot_view);

        if (attrs != null) {
            try {
                // Slots 0, 1 and 2 of the BottomTab styleable are read as name, icon resource and
                // selected. If an exception is thrown here, it is printed and the tab keeps the
                // inflated layout's defaults for anything not yet set.
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomTab);

                String name = typedArray.getString(0);
                int iconId = typedArray.getResourceId(1, 0);
                selected = typedArray.getBoolean(2, false);
                icon.setImageResource(iconId);
                nameView.setText(name);

                // 应用样式
                applySelected(selected, false);
                typedArray.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void applySelected(boolean isSelected,boolean animation){
        selected = isSelected;
        if (isSelected){
            nameView.setTextColor(getResources().getColor(R.color.blue));
            // The icon is switched through setSelected, so how it looks when selected depends on
            // the drawable it holds.
            icon.setSelected(true);
        }else{
            nameView.setTextColor(getResources().getColor(android.R.color.darker_gray));
            icon.setSelected(false);
        }
    }

    public View getIconView(){
        return icon;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setName(int resId) {
        nameView.setText(resId);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setRedDotNum(int unCheckNum) {
        // Passes the count to the RedDotView unchanged.
        redDotView.setUnCheckNum(unCheckNum);
    }
}
