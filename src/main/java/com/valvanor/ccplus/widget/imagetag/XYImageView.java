/*
 * ImageView subclass that adds no behavior, offering only the code and XML-inflation constructors.
 */
package com.valvanor.ccplus.widget.imagetag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XYImageView extends ImageView {
    public XYImageView(Context context) {
        super(context);
    }

    public XYImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
