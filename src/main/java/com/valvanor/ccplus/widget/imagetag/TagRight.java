/*
 * BaseTag side built from the right-hand tag layout; ImageTag shows it for Direction.Right.
 */
package com.valvanor.ccplus.widget.imagetag;

import android.content.Context;

import com.valvanor.ccplus.R;

public class TagRight extends BaseTag {

    public TagRight(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_tag_layout_right;
    }
}
