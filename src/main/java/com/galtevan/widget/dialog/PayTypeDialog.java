/*
 * Shows a full-width bottom sheet offering a scan payment or a cash payment. Each choice calls its
 * listener method and then cancels the dialog, while the cancel view only cancels. The back key
 * and outside touches do not close it.
 */
package com.galtevan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.galtevan.R;

public class PayTypeDialog extends Dialog {
    private Context mContext;
    private OnPayTypeDialogListener listener;

    /**
     * The listener must not be null, because both payment buttons call it without a check.
     */
    public PayTypeDialog(Context context, OnPayTypeDialogListener listener) {
        super(context, R.style.dialogStyle);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_pay_type);

        // Bottom gravity together with MATCH_PARENT width places the sheet along the bottom edge,
        // and it enters and leaves with the PickerAnim animation.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PickerAnim);
        setCancelable(false);

        // The callback runs before cancel(), so the listener is called while the dialog is still
        // showing.
        findViewById(R.id.custom_pay_type_scan).setOnClickListener(view -> {
            listener.onScan();
            cancel();
        });

        findViewById(R.id.custom_pay_type_cash).setOnClickListener(view -> {
            listener.onCash();
            cancel();
        });

        findViewById(R.id.custom_pay_type_cancel).setOnClickListener(view -> cancel());
    }

    public interface OnPayTypeDialogListener {
        void onScan();
        void onCash();
    }
}
