/*
 * Edit text for a payment password that passes the text to its listener each time the input
 * reaches six characters.
 */
package com.galtevan.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 支付密码输入框, 输满 6 位回调 inputFinished
 */
public class PayPsdInputView extends AppCompatEditText {
    private static final int MAX_COUNT = 6;
    private onPasswordListener mListener;

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComparePassword(onPasswordListener listener) {
        mListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires on every change that leaves exactly six characters, so deleting the sixth
        // character and typing it again reports a second time.
        if (mListener != null && text.length() == MAX_COUNT) {
            mListener.inputFinished(text.toString());
        }
    }

    public interface onPasswordListener {
        void onDifference(String oldPsd, String newPsd);

        void onEqual(String psd);

        void inputFinished(String psd);
    }
}
