/*
 * Shows a full-width, non-cancelable dialog at the top of the screen with a single text view. The
 * text is applied when the dialog is created, and cancelDialog() closes it.
 */
package com.galtevan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtevan.R;

public class PermissionDialog extends Dialog {

    private Context mContext;
    private String text;

    public PermissionDialog(Context context, String text) {
        super(context, R.style.dialogStyle);
        this.mContext = context;
        this.text=text;
    }

    /**
     * The stored text is copied to the view only in onCreate, which runs once when the dialog is
     * first created, so later calls do not change a view that is already shown.
     */
    public void setText(String text) {
        this.text = text;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog);

        Window window = getWindow();
        // Top gravity with MATCH_PARENT width pins the dialog across the top edge of the screen.
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PickerAnim);
        setCancelable(false);

        TextView cos = findViewById(R.id.cos);
        cos.setText(text);

    }

    /**
     * dismiss() is followed by cancel(), which also notifies any OnCancelListener set on the
     * dialog.
     */
    public void cancelDialog(){
        dismiss();
        cancel();
    }

}
