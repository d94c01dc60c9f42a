/*
 * Shows a full-width dialog anchored to the bottom of the screen that lets the user send an order
 * either to the system or to a master. Each of those two choices reports to the listener given at
 * construction and then cancels the dialog, while the cancel button only closes it.
 */
package com.galtevan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.galtevan.R;

/**
 * 订单分发
 */
public class ShareOrderView extends Dialog {

    private Context mContext;
    /**
     * The listener is called without a null check, so it must be non-null before any send button
     * is clicked.
     */
    private OnShareOrderViewListener listener;

    public ShareOrderView(Context context, OnShareOrderViewListener onShareOrderViewListener) {
        super(context, R.style.dialogStyle);
        this.mContext = context;
        this.listener = onShareOrderViewListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_order_share);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.PickerAnim); //添加动画

        findViewById(R.id.custom_order_share_system).setOnClickListener(v -> {
            // The listener runs before cancel(), so it is called while the dialog is still
            // showing.
            listener.onSendSystem();
            cancel();
        });

        findViewById(R.id.custom_order_share_master).setOnClickListener(v -> {
            listener.onSendMaster();
            cancel();
        });

        findViewById(R.id.custom_order_share_cancel).setOnClickListener(v -> {
            cancel();
        });
    }

    public interface OnShareOrderViewListener {
        void onSendMaster();

        void onSendSystem();
    }
}
