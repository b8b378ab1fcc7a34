/*
 * Renders text as a square black-and-white QR code bitmap and can paint a logo onto its centre.
 * createQrCode encodes with the highest error correction level, UTF-8 and a zero quiet-zone
 * margin. The high correction level lets a logo drawn by overlayCenteredBitmap cover some of the
 * modules.
 */
package com.valvanor.ccplus.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtil {

    public static Bitmap createQrCode(String text, int size) {
        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, Object> hint = new Hashtable<EncodeHintType, Object>();
            // 设置UTF-8， 防止中文乱码
            hint.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hint.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hint.put(EncodeHintType.MARGIN, 0);

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size, hint);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            // size is passed as both width and height, so the matrix is square; each set module
            // becomes opaque black and each clear one opaque white, in ARGB.
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < height; x++) {
                    if (bitMatrix.get(y, x)) {
                        pixels[x * width + y] = 0xff000000;
                    } else {
                        pixels[x * width + y] = 0xffffffff;
                    }
                }
            }

            // RGB_565 has no alpha, and the pixels need none; a bitmap created this way is
            // mutable, so it can be passed to overlayCenteredBitmap.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            // On an encoding failure the error is only printed and null is returned.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Draws the logo at its own size, in place, assuming the bitmap is size by size; e.g. size 400
     * and an 80x80 logo give a rect from 160,160 to 240,240. Canvas requires a mutable bitmap.
     */
    public static void overlayCenteredBitmap(Bitmap bitmap, Bitmap logo, int size) {
        int widthLogo = logo.getWidth();
        int heightLogo = logo.getHeight();
        int left = (size - widthLogo) / 2;
        int top = (size - heightLogo) / 2;
        Rect rect = new Rect(left, top, left + widthLogo, top + heightLogo);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(logo, new Rect(0, 0, widthLogo, heightLogo), rect, null);
    }
}
