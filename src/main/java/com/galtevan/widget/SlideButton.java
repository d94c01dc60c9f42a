/*
 * Slide-to-confirm bar: a square thumb as tall as the view is dragged along a grey track, and
 * releasing it at the right end calls onSlide. onTouchEvent moves offset, and onDraw paints the
 * track, the thumb and the label from it. Every release or cancel puts the thumb back at 0.
 */
package com.galtevan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动按钮: 把滑块拖到最右端时回调一次
 */
public class SlideButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Left edge of the thumb in pixels, kept between 0 and width - height.
     */
    private float offset;
    private boolean dragging;
    private OnSlideButtonListener listener;

    public interface OnSlideButtonListener {
        void onSlide();
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    public void setOnSlideButtonListener(OnSlideButtonListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The default width is five times the height.
        setMeasuredDimension(resolveSize(h * 5, widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        paint.setColor(0xFFE0E0E0);
        canvas.drawRect(0, 0, getWidth(), h, paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawRect(offset, 0, offset + h, h, paint);
        paint.setColor(0xFF333333);
        paint.setTextSize(h / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("向右滑动抢单", (getWidth() + h) / 2f, (h - paint.ascent() - paint.descent()) / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A drag counts only if the press lands on the thumb or to its left; other touches are
            // consumed and ignored until the next press.
            dragging = event.getX() <= offset + getHeight();
        }
        if (!dragging) {
            return true;
        }
        float max = getWidth() - getHeight();
        // Centers the thumb under the finger. With width 500 and height 100, max is 400, and x =
        // 480 gives 430, which is clamped to 400.
        offset = Math.max(0, Math.min(max, event.getX() - getHeight() / 2f));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Only a thumb at the far right end triggers the listener.
            if (offset >= max && listener != null) {
                listener.onSlide();
            }
            offset = 0;
        }
        invalidate();
        return true;
    }
}
