/*
 * Non-cancelable dialog that asks for a single remark and passes it to a listener. onCreate
 * inflates the layout, finds the remark input and wires the cancel and confirm buttons. Confirm
 * refuses an empty remark and otherwise calls the listener and closes the dialog.
 */
package com.galtevan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galtevan.R;
import com.galtevan.utils.YMDUtils;
import com.calvavan.core.util.ToastUtil;

public class ToSendBySystemDialog extends Dialog {
    private Context mContext;
    private EditText custom_to_send_system_remark;
    private OnToSendBySystemDialogListener listener;

    public void setListener(OnToSendBySystemDialogListener listener) {
        this.listener = listener;
    }

    public ToSendBySystemDialog(Context context, OnToSendBySystemDialogListener listener) {
        super(context, R.style.dialogStyle);
        this.mContext = context;
        setListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_to_send_system);
        setCancelable(false);
        custom_to_send_system_remark = (EditText) findViewById(R.id.custom_to_send_system_remark);
        // Cancel closes the dialog without notifying the listener.
        findViewById(R.id.custom_to_send_system_cancel).setOnClickListener(view -> {
            dismiss();
            cancel();
        });
        findViewById(R.id.custom_to_send_system_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = custom_to_send_system_remark.getText().toString();
                // An empty remark, as judged by YMDUtils.isEmpty, shows a toast asking for the
                // reason and leaves the dialog open.
                if (YMDUtils.isEmpty(remark)) {
                    ToastUtil.showToast(mContext, "请输入改派原因");
                    return;
                }
                // The remark is handed over exactly as typed, with no trimming, and the dialog
                // closes afterwards.
                listener.onToSendBySystem(remark);
                dismiss();
                cancel();
            }
        });
    }

    public interface OnToSendBySystemDialogListener {
        void onToSendBySystem(String remark);
    }

}
