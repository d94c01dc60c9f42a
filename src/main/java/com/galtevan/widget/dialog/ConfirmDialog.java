/*
 * Payment confirmation that shows a feedback amount and a charge amount, each formatted to two
 * decimals with a currency suffix. The charge is shown both in the charge field and in the pay
 * field. Cancel closes the dialog. Confirm calls the listener first and then closes the dialog.
 * The dialog cannot be cancelled from outside.
 */
package com.galtevan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtevan.R;

import java.text.DecimalFormat;

public class ConfirmDialog extends Dialog {

    /**
     * The pattern keeps at least one integer digit and exactly two decimals. For example, "3.5"
     * becomes "3.50", and 0.125 becomes "0.12" under DecimalFormat's default HALF_EVEN rounding.
     */
    public DecimalFormat df = new DecimalFormat("######0.00");

    private Context mContext;
    /**
     * Amounts are stored as strings and parsed only in onCreate, so a null or non-numeric value
     * throws there.
     */
    private String feedback, charge;
    private TextView custom_confirm_feedback, custom_confirm_charge, custom_confirm_pay;
    private OnConfirmDialogListener listener;

    public ConfirmDialog(Context context, String mConfirmFeedback, String mConfirmCharge, ConfirmDialog.OnConfirmDialogListener listener) {
        super(context, R.style.dialogStyle);
        mContext = context;
        feedback = mConfirmFeedback;
        charge = mConfirmCharge;
        setListener(listener);
    }

    public void setListener(ConfirmDialog.OnConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_confirm);
        setCancelable(false);
        custom_confirm_feedback = (TextView) findViewById(R.id.custom_confirm_feedback);
        custom_confirm_feedback.setText(df.format(Double.parseDouble(feedback)) + "元");
        custom_confirm_charge = (TextView) findViewById(R.id.custom_confirm_charge);
        custom_confirm_charge.setText(df.format(Double.parseDouble(charge)) + "元");
        custom_confirm_pay = (TextView) findViewById(R.id.custom_confirm_pay);
        custom_confirm_pay.setText(df.format(Double.parseDouble(charge)) + "元");
        findViewById(R.id.custom_confirm_cancel).setOnClickListener((view) -> {
            dismiss();
            cancel();

        });
        findViewById(R.id.custom_confirm_sure).setOnClickListener((view) -> {
            // The listener is called without a null check, so one must be set before confirm is
            // tapped. It runs before the dialog closes.
            listener.onConfirm();
            dismiss();
            cancel();
        });
    }

    public interface OnConfirmDialogListener {
        void onConfirm();
    }

}
