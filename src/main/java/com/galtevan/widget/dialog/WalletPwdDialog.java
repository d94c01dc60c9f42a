/*
 * Cancelable dialog that holds a PayPsdInputView and passes the finished password to a listener.
 * onCreate inflates the layout, registers the password callbacks, raises the soft keyboard on the
 * input and wires the close button. When input is finished, the listener gets the password and the
 * dialog closes.
 */
package com.galtevan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.galtevan.R;
import com.galtevan.widget.PayPsdInputView;

import java.text.DecimalFormat;

public class WalletPwdDialog extends Dialog {
    private OnConfirmDialogListener listener;
    private PayPsdInputView passwordInputView;
    private Context mContext;
    /**
     * The pattern always keeps two decimals. For example, 3.5 formats as "3.50", and 0.126 formats
     * as "0.13" under DecimalFormat's default HALF_EVEN rounding.
     */
    public DecimalFormat df = new DecimalFormat("######0.00");

    public WalletPwdDialog(Context context, OnConfirmDialogListener listener) {
        super(context, R.style.dialogStyle);
        this.mContext = context;
        setListener(listener);
    }

    public void setListener(OnConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_pwd_dialog);
        setCancelable(true);
        passwordInputView = (PayPsdInputView) findViewById(R.id.password);
        // Of the three callbacks, only inputFinished does anything; onDifference and onEqual are
        // left empty.
        passwordInputView.setComparePassword(new PayPsdInputView.onPasswordListener() {
            @Override
            public void onDifference(String oldPsd, String newPsd) {

            }

            @Override
            public void onEqual(String psd) {
            }

            @Override
            public void inputFinished(String psd) {
                // The password is passed on before the dialog closes, so the listener runs while
                // the dialog is still showing.
                listener.onConfirm(psd);
                WalletPwdDialog.this.dismiss();
                WalletPwdDialog.this.cancel();
            }
        });
        // This is called after the input view has been found, so focus and the keyboard go to that
        // view.
        showKeyboard(passwordInputView);
        findViewById(R.id.close).setOnClickListener(view -> {
            dismiss();
            cancel();
        });
    }

    /**
     * A null view is ignored. Otherwise the view is made focusable, including in touch mode, and
     * given focus before showSoftInput is called. The input method attaches to the focused view,
     * and the flag value 0 asks for no extra behaviour.
     */
    public void showKeyboard(PayPsdInputView payPsdInputView) {
        //其中payPsdInputView为输入框 获取焦点并调起软键盘
        if (payPsdInputView != null) {
            payPsdInputView.setFocusable(true);
            payPsdInputView.setFocusableInTouchMode(true);
            payPsdInputView.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(payPsdInputView, 0);
        }
    }

    public interface OnConfirmDialogListener {
        void onConfirm(String msg);
    }
}
