/*
 * Non-cancelable form dialog that collects a mobile number and a remark and hands both to a
 * listener. The listener is given at construction and can be replaced with setListener. onCreate
 * inflates the layout, keeps the two inputs in fields and wires the cancel and confirm buttons.
 * Confirm calls the listener and closes the dialog only after two checks pass.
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

public class ToSendByMasterDialog extends Dialog {
    private Context mContext;
    private EditText custom_to_send_master_mobile;
    private EditText custom_to_send_master_remark;
    private OnToSendByMasterDialogListener listener;

    public void setListener(OnToSendByMasterDialogListener listener) {
        this.listener = listener;
    }

    public ToSendByMasterDialog(Context context, OnToSendByMasterDialogListener listener) {
        super(context, R.style.dialogStyle);
        this.mContext = context;
        setListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_to_send_master);
        setCancelable(false);
        custom_to_send_master_mobile = (EditText) findViewById(R.id.custom_to_send_master_mobile);
        custom_to_send_master_remark = (EditText) findViewById(R.id.custom_to_send_master_remark);
        // Cancel closes the dialog without calling the listener.
        findViewById(R.id.custom_to_send_master_cancel).setOnClickListener(view -> {
            dismiss();
            cancel();
        });
        findViewById(R.id.custom_to_send_master_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = custom_to_send_master_remark.getText().toString();
                String mobile = custom_to_send_master_mobile.getText().toString();
                // Both fields must be non-empty according to YMDUtils.isEmpty. If either is empty,
                // a toast asks for complete input and the dialog stays open.
                if (YMDUtils.isEmpty(remark) || YMDUtils.isEmpty(mobile)) {
                    ToastUtil.showToast(mContext, "请输入完整");
                    return;
                }
                // The mobile text is compared exactly, without trimming, against
                // YMDUtils.getStaffPhone(). A match shows a toast and keeps the dialog open.
                if (mobile.equals(YMDUtils.getStaffPhone())){
                    ToastUtil.showToast(mContext, "不能改派给自己");
                    return;
                }
                // Only input that passed both checks reaches the listener, and the dialog closes
                // afterwards.
                listener.onToSendByMaster(mobile, remark);
                dismiss();
                cancel();
            }
        });
    }

    public interface OnToSendByMasterDialogListener {
        void onToSendByMaster(String mobile, String remark);
    }

}
