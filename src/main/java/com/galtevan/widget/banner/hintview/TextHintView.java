/*
 * Page indicator that shows the current page as white text of the form "n/total". initView stores
 * the total, and each setCurrent call rewrites the text.
 */
package com.galtevan.widget.banner.hintview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.galtevan.widget.banner.HintView;

public class TextHintView extends TextView implements HintView{
    private int length;

    public TextHintView(Context context){
        super(context);
    }

    public TextHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(int length, int gravity){
        // Kept so setCurrent can print the total; initView must run before setCurrent.
        this.length = length;
        setTextColor(Color.WHITE);
        // 0 = left, 1 = center, 2 = right
        switch (gravity) {
            case 0:
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;

            case 1:
                setGravity(Gravity.CENTER);
                break;

            case 2:
                setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
        }
        // Any gravity other than 0, 1 or 2 leaves the view's existing gravity unchanged. The text
        // then starts at the first page, e.g. "1/4".
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current){
        // current is zero-based and is not clamped: current 0 with length 5 shows "1/5", and
        // current 5 would show "6/5".
        setText((current + 1) + "/" + length);
    }
}
