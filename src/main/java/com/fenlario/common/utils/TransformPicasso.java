package com.fenlario.common.utils;

import android.graphics.Color;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;

/**
 * Rounded transformation.
 */
public class TransformPicasso {

    /**
     * Build a rounded transformation.
     *
     * @param radiusDp
     *            corner radius.
     * @return The transformation.
     */
    public static Transformation roundedTransform(float radiusDp) {
        // The border color is white, and oval(false) keeps the rounded rectangle from becoming an
        // ellipse.
        return new RoundedTransformationBuilder()
                .borderColor(Color.WHITE)
                .borderWidth(0)
                .cornerRadiusDp(radiusDp)
                .oval(false)
                .build();
    }
}
