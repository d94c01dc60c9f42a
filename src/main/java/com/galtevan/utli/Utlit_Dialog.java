/*
 * Dialog with a fixed layout holding a title, a message and two buttons. Callers construct it,
 * then set the title, the message and the buttons before show(). Each button runs the caller's
 * listener and then dismisses the dialog.
 */
package com.galtevan.utli;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtevan.R;

/**
 * 通用提示框: 标题、内容、一或两个按钮 (按钮点击后关闭)
 */
public class Utlit_Dialog extends Dialog {
    private TextView title, message;
    private Button ok, cancel;

    public Utlit_Dialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.dialogStyle);
        setContentView(R.layout.utlit_dialog);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        title = (TextView) findViewById(R.id.utlit_dialog_title);
        message = (TextView) findViewById(R.id.utlit_dialog_message);
        ok = (Button) findViewById(R.id.utlit_dialog_ok);
        cancel = (Button) findViewById(R.id.utlit_dialog_cancel);
    }

    public void setDialogTitle(String text, boolean bold) {
        title.setText(text);
        title.getPaint().setFakeBoldText(bold);
    }

    public void setDialogMessage(String text) {
        message.setText(text);
        // Empty text hides the message view, so a title-only dialog has no blank gap. Text must
        // not be null because length() is read.
        message.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setDialogButton(String okText, final View.OnClickListener okListener, String cancelText, final View.OnClickListener cancelListener) {
        ok.setText(okText);
        // The listener is called directly, so both listeners must be non-null even when a button
        // is hidden.
        ok.setOnClickListener(v -> {
            okListener.onClick(v);
            dismiss();
        });
        cancel.setText(cancelText);
        // An empty cancelText hides the second button, which gives a one-button dialog.
        cancel.setVisibility(cancelText.length() > 0 ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(v -> {
            cancelListener.onClick(v);
            dismiss();
        });
    }
}
