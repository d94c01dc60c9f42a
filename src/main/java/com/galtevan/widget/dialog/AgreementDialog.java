/*
 * Modal dialog that asks the user to accept an agreement and a privacy policy before going on. It
 * is centered and sized to 85% of the screen width. Two text links open WebActivity with a title
 * and a page address, and the two buttons report the choice to the OnAgreementDialogListener given
 * at construction. The buttons do not close the dialog, so dismissing it is left to the listener.
 */
package com.galtevan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.view.activity.WebActivity;

public class AgreementDialog extends Dialog {
    /**
     * Public, but they stay null until onCreate runs on the first show().
     */
    public TextView dialog_agreement_cancel;
    public TextView dialog_agreement_sure;
    public TextView dialog_agreement_agreement;
    public TextView dialog_agreement_privacy;
    /**
     * Must be an Activity, because the link handlers call startActivity on it and its display
     * metrics set the width.
     */
    private Activity mContext;
    private OnAgreementDialogListener listener;

    public void setListener(OnAgreementDialogListener listener) {
        this.listener = listener;
    }

    public AgreementDialog(Activity context, OnAgreementDialogListener listener) {
        super(context, R.style.dialogStyle);
        mContext = context;
        setListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        // Neither the back key nor a tap outside closes the dialog, so the user has to choose one
        // of the two buttons.
        setCancelable(false);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // Example: on a 1080px-wide screen the window is 918px wide.
        lp.width = (int) (displayMetrics.widthPixels * 0.85);

        dialogWindow.setAttributes(lp);
        dialog_agreement_cancel = (TextView) findViewById(R.id.dialog_agreement_cancel);
        dialog_agreement_sure = (TextView) findViewById(R.id.dialog_agreement_sure);
        dialog_agreement_agreement = (TextView) findViewById(R.id.dialog_agreement_agreement);
        dialog_agreement_privacy = (TextView) findViewById(R.id.dialog_agreement_privacy);
        dialog_agreement_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the page in WebActivity and passes its heading and address as the "title"
                // and "url" extras.
                mContext.startActivity(new Intent(mContext, WebActivity.class).putExtra("title", "入驻协议").putExtra("url", "https://erp.app.example/App/Agreement/WorkClause.html"));
            }
        });
        dialog_agreement_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, WebActivity.class).putExtra("title", "隐私政策").putExtra("url", "https://erp.app.example/App/Agreement/WorkPrivacy.html"));
            }
        });
        dialog_agreement_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither button dismisses the dialog. The listener must call dismiss() itself if
                // the dialog should close.
                listener.onDisAgree();
            }
        });
        dialog_agreement_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAgree();
            }
        });
    }

    /**
     * Receives the user's choice from the click handlers, which run on the main thread.
     */
    public interface OnAgreementDialogListener {
        void onAgree();

        void onDisAgree();
    }

}
