/*
 * Stamps two lines of text near the lower-left corner of a bitmap copy.
 */
package com.galtevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 图片水印
 */
public class ImageUtil {
    /**
     * 在图片左下角画两行文字, 字号与边距单位为 dp
     */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap, String line1, String line2, int textSize, int color, int paddingLeft, int paddingBottom) {
        float density = context.getResources().getDisplayMetrics().density;
        // Drawing goes onto a mutable ARGB_8888 copy, so the caller's bitmap stays unchanged.
        Bitmap marked = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize * density);
        Canvas canvas = new Canvas(marked);
        // y is line1's baseline, and line2 sits 1.2 text sizes lower. With textSize 12, density 2
        // and paddingBottom 30 on height h, the baselines fall at h-60 and h-31.2.
        float x = paddingLeft * density, y = marked.getHeight() - paddingBottom * density;
        canvas.drawText(line1, x, y, paint);
        canvas.drawText(line2, x, y + textSize * density * 1.2f, paint);
        return marked;
    }
}
