/*
 * Header view whose every constructor inflates the sample_header layout into itself through init,
 * and that adds no other behavior.
 */
package com.jalnotix.recyclermod.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalnotix.recyclermod.R;

public class SampleHeader extends RelativeLayout {

    public SampleHeader(Context context) {
        super(context);
        init(context);
    }

    public SampleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SampleHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void init(Context c) {
        inflate(c, R.layout.sample_header, this);

    }
}
