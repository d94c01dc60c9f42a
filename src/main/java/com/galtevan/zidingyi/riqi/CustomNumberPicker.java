/*
 * NumberPicker whose inner views cannot take focus, so a tap on the value does not open the soft
 * keyboard.
 */
package com.galtevan.zidingyi.riqi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 省市区选择用的 NumberPicker
 */
public class CustomNumberPicker extends NumberPicker {
    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
}
