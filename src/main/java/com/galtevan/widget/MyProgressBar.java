/*
 * Horizontal progress bar that draws its completion percentage as centered black text over the
 * bar.
 */
package com.galtevan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 显示百分比的水平进度条
 */
public class MyProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setColor(Color.BLACK);
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The percent uses integer math: progress 37 of max 80 gives 3700 / 80 = 46. A max of 0
        // shows 0%.
        int percent = getMax() == 0 ? 0 : getProgress() * 100 / getMax();
        // Subtracting half of descent + ascent centers the text vertically on the bar.
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
