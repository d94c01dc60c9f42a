/*
 * Shows a cancelable confirmation of a money transfer between the wallet balance and the deposit,
 * with wording chosen by the type string. The amount is inserted as text exactly as it was given.
 * The confirm button calls the listener and then closes the dialog.
 */
package com.galtevan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.galtevan.R;

import java.text.DecimalFormat;

public class MibiPayDialog extends Dialog {

    private Context mContext;
    private OnConfirmDialogListener listener;
    private TextView custom_confirm_feedback, kou_pay;
    private String money, type;
    public DecimalFormat df = new DecimalFormat("######0.00");


    public void setListener(OnConfirmDialogListener listener) {
        this.listener = listener;
    }

    /**
     * A type of "1" selects the wording for freezing into the deposit; any other value selects the
     * wording for the refund.
     */
    public MibiPayDialog(Context context, String type, String money, OnConfirmDialogListener listener) {
        super(context, R.style.dialogStyle);
        this.mContext = context;
        this.type = type;
        this.money = money;
        setListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mibi_pay);
        setCancelable(true);

        custom_confirm_feedback = findViewById(R.id.custom_confirm_feedback);
        custom_confirm_feedback.setText(money + "元");
        kou_pay = findViewById(R.id.kou_pay);
        findViewById(R.id.kou_pay);

        // Calling equals on the literal means a null type does not throw and falls to the else
        // branch.
        if ("1".equals(type)) {
            kou_pay.setText("*将从“我的钱包”余额中冻结" + money + "元至“我的保证金”。");
        } else {
            kou_pay.setText("*将从“我的保证金”退" + money + "元至“我的钱包”余额中。");
        }

        // The listener is called without a null check, so one must be supplied through the
        // constructor or setListener before the button can be clicked.
        findViewById(R.id.custom_confirm_sure).setOnClickListener(v -> {
            listener.onConfirm();
            dismiss();
            cancel();
        });
    }


    /**
     * 监听接口
     */
    public interface OnConfirmDialogListener {
        void onConfirm();
    }
}
