/*
 * Row of round dots, one per page, with the current page's dot in focusColor and the rest in
 * normalColor.
 */
package com.galtevan.widget.banner.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galtevan.widget.banner.HintView;

/**
 * 圆点指示器, 当前页为 focusColor, 其余为 normalColor
 */
public class ColorPointHintView extends LinearLayout implements HintView {
    private final int focusColor;
    private final int normalColor;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    @Override
    public void initView(int length, int gravity) {
        removeAllViews();
        // Gravity 0 aligns the dots left, 2 aligns them right, and any other value centers them.
        setGravity(gravity == 0 ? Gravity.LEFT : gravity == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        // Dots are 6dp squares with 3dp margins on each side and 6dp padding around the row.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(size, size, size, size);
        for (int i = 0; i < length; i++) {
            View point = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            // New dots have no background until setCurrent is called.
            addView(point, lp);
        }
    }

    @Override
    public void setCurrent(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            // Builds a new oval drawable for every dot on each call; an index outside the range
            // leaves all dots in normalColor.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? focusColor : normalColor);
            getChildAt(i).setBackground(dot);
        }
    }
}
