/*
 * SeekBar that draws its current progress value as centered text on top of the normal bar. The
 * text size and color setters redraw the view.
 */
package com.galtevan.zidingyi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 在进度条中间显示当前进度数值
 */
public class NumberSeekBar extends SeekBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline y is (height - ascent - descent) / 2, which centers the glyph box
        // vertically. With height 60, ascent -28 and descent 7 it is 40.5, so the text spans 12.5
        // to 47.5.
        canvas.drawText(String.valueOf(getProgress()), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
