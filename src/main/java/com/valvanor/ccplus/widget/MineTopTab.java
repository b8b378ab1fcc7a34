/*
 * A tab made of an icon and a label inflated from a layout and configured from the BottomTab
 * styled attributes. Its selected flag is held in its own field and mirrored onto the icon only. A
 * state-list drawable on the icon therefore switches while the label stays as it is.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvanor.ccplus.R;

public class MineTopTab extends LinearLayout {
    private ImageView icon;
    private TextView name;
    private boolean selected = false;

    public MineTopTab(Context context) {
        super(context);
        init(context, null);
    }

    public MineTopTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.tab_mine_layout, this, true);
        icon = (ImageView) findViewById(R.id.icon);
        name = (TextView) findViewById(R.id.name);
        if (attrs != null) {
            TypedArray typedArray;
            try {
                // Reads index 0 as the label, index 1 as the icon resource (default 0) and index 2
                // as the initial selected flag, which is then pushed to the icon through
                // setTabSelected.
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomTab);
                CharSequence nameLabel = typedArray.getString(0);
                int drawable_id = typedArray.getResourceId(1, 0);
                selected = typedArray.getBoolean(2, false);
                icon.setImageResource(drawable_id);
                name.setText(nameLabel);
                setTabSelected(selected);
                typedArray.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    public void setTabSelected(boolean isSelected) {
        selected = isSelected;
        if (isSelected) {
            icon.setSelected(true);
        } else {
            icon.setSelected(false);
        }
    }


    /**
     * Reports the flag set by setTabSelected or by the attribute, not the state that
     * View.setSelected would store on this layout.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setIcon(int iconId) {
        icon.setImageResource(iconId);
    }
    public void setName(int name){
        this.name.setText(name);
    }
    public void setName(String name){
        this.name.setText(name);
    }
}
