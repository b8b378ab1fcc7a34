/*
 * BaseTag side built from the left-hand tag layout; ImageTag shows it for Direction.Left.
 */
package com.valvanor.ccplus.widget.imagetag;

import android.content.Context;

import com.valvanor.ccplus.R;

public class TagLeft extends BaseTag {

    public TagLeft(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_tag_layout_left;
    }
}
