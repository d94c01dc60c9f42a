// Stand-in for AVLoadingIndicatorView (com.wang.avi), which no registry serves here: draws its indicator.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private Indicator indicator;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
        invalidate();
    }

    /**
     * Draws one still frame, whereas the library animates the indicator.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (indicator != null) {
            indicator.setBounds(0, 0, getWidth(), getHeight());
            indicator.draw(canvas);
        }
    }
}
