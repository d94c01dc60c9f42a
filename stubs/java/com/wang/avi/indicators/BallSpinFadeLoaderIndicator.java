// Stand-in for AVLoadingIndicatorView's indicator of this name: eight dots in a ring, fading round.
package com.wang.avi.indicators;

import android.graphics.Canvas;

import com.wang.avi.Indicator;

public class BallSpinFadeLoaderIndicator extends Indicator {
    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX(), cy = getBounds().exactCenterY();
        float radius = Math.min(getBounds().width(), getBounds().height()) / 2f;
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * i / 4;
            paint.setAlpha(255 - i * 25);
            canvas.drawCircle(cx + (float) (Math.cos(angle) * radius * 0.7), cy + (float) (Math.sin(angle) * radius * 0.7), radius / 6, paint);
        }
    }
}
