/*
 * Numeric input for a verification code, limited to six digits.
 */
package com.galtevan.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 核销码输入框
 */
public class VerificationCodeView extends AppCompatEditText {
    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        setHint("请输入核销码");
    }

    public String getPasswordString() {
        // Returns the trimmed text, or an empty string when the editable is null.
        return getText() == null ? "" : getText().toString().trim();
    }
}
