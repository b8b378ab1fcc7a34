/*
 * Turns bitmaps into JPEG byte arrays at quality 100, optionally after scaling; a null bitmap
 * yields null.
 */
package com.fenlario.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * @className: ImageConverter
 * @description: bitmap to byte array
 */
public class ImageConverter {

    public static byte[] toJpegBytes(Bitmap bitmap) {
        byte[] result = null;
        if (bitmap != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            result = os.toByteArray();
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The caller's bitmap is left alone and only a separate scaled copy is recycled after
     * encoding, because createScaledBitmap may hand back the input itself when the size already
     * matches.
     */
    public static byte[] toScaledJpegBytes(Bitmap bitmap, int scaledWidth, int scaledHeight) {
        byte[] result = null;
        if (bitmap != null) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            if (scaledBitmap != null) {
                result = toJpegBytes(scaledBitmap);
                if (scaledBitmap != bitmap) {
                    scaledBitmap.recycle();
                }
            }
        }
        return result;
    }
}
