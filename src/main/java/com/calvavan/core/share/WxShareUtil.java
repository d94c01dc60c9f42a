/*
 * Prepares images for WeChat sharing: it encodes bitmaps to PNG bytes, rescales them to an exact
 * size, and downloads a bitmap from a URL.
 */
package com.calvavan.core.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class WxShareUtil {
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycles only after compressing; the caller must not draw the bitmap afterwards.
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    public static Bitmap zoomImg(Bitmap bitmap, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        // The axes scale separately, so the aspect ratio can change; for example, 200x100 scaled
        // to 100x100 uses factors 0.5 and 1.0.
        matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 下载网络图片, 需在子线程调用
     */
    public static Bitmap urlToBitMap(String url) {
        // The stream is closed by try-with-resources. A bad URL, an I/O error or undecodable data
        // all give null.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
