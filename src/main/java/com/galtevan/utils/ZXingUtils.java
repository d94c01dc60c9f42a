/*
 * Encodes text as a QR code and paints it into a black-and-white bitmap of the requested size.
 */
package com.galtevan.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

/**
 * 生成二维码图片
 */
public class ZXingUtils {
    public static Bitmap createQRImage(String content, int width, int height) {
        try {
            // The UTF-8 hint lets non-ASCII content encode; the matrix matches the requested width
            // and height.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are row-major, so with width 200 the point at x 5, y 2 lands at index
                    // 405.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Content that cannot be encoded gives null.
            return null;
        }
    }
}
