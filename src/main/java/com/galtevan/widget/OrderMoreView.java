/*
 * A bottom dialog of order actions: send, sign a work order in a web page, call customer service,
 * or cancel. The caller supplies the order id and an optional OnOrderMoreViewListener, and the
 * send row appears only when a listener is given. Each row closes the dialog with cancel once its
 * action has run.
 */
package com.galtevan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.WebActivity;

public class OrderMoreView extends Dialog {

    private Context mContext;
    private TextView custom_order_more_send;
    private String orderId;

    private OnOrderMoreViewListener listener;

    public interface OnOrderMoreViewListener {
        void onSend();
    }

    public OrderMoreView(Context context, String orderId, OnOrderMoreViewListener listener) {
        super(context, R.style.dialogStyle);
        this.mContext = context;
        this.orderId = orderId;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_order_more);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PickerAnim);
        custom_order_more_send = findViewById(R.id.custom_order_more_send);

        // A null listener hides the send row, since there would be nothing for it to call.
        if (listener == null) {
            custom_order_more_send.setVisibility(View.GONE);
        } else {
            custom_order_more_send.setVisibility(View.VISIBLE);
        }

        custom_order_more_send.setOnClickListener(v -> {
            // Guards onSend against a null listener. cancel runs only after onSend returns.
            if (listener == null) {
                return;
            }
            listener.onSend();
            cancel();
        });

        findViewById(R.id.custom_order_more_work_order).setOnClickListener(v -> {
            // The page address carries the order id and the current user id from YMDUtils as query
            // values. WebActivity receives it, with a fixed title, through the "title" and "url"
            // extras.
            String url = "https://erp.service.example/App/Handwriting_kitchen.html?ID=" + orderId + "&UserId=" + YMDUtils.getUserId() + "&Sign=App";
            mContext.startActivity(new Intent(mContext, WebActivity.class).putExtra("title", "工单签收").putExtra("url", url));
            cancel();
        });

        findViewById(R.id.custom_order_more_customer_service).setOnClickListener(v -> {
            // Hands the fixed customer-service number to YMDUtils.callPhone with this dialog's
            // context, then closes the dialog.
            YMDUtils.callPhone(mContext, "4000000000");
            cancel();
        });

        findViewById(R.id.custom_order_more_cancel).setOnClickListener(v -> cancel());
    }

}
