/*
 * Builds a two-button dialog with a title and a message. The setters store text and click
 * listeners and return the builder for chaining. build() binds the stored values into the layout,
 * wraps it in a non-cancelable Dialog sized to 85% of the screen width, and returns it without
 * showing it. The right button is "sure" and the left is "cancel". When a button is tapped, its
 * listener runs and then the dialog is dismissed. If no listener was set for a button, no click
 * handler is attached to it.
 */
package com.galtevan.widget.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtevan.R;

public class DoubleButtonDialogBuilder {

    private Context context;
    /**
     * A builder holds one layout instance, which build() attaches to a new Dialog, so build()
     * should be called only once per builder.
     */
    private View layout;
    private CharSequence title;
    private CharSequence message;
    private CharSequence cancelText;
    private CharSequence sureText;
    private View.OnClickListener sureClickListener;
    private View.OnClickListener cancelClickListener;
    private int themeResId;

    public DoubleButtonDialogBuilder(Context context) {
        this(context, R.style.dialogStyle);
    }

    public DoubleButtonDialogBuilder(Context context, int themeResId) {
        // Inflates the default layout with no parent. Any layout passed in must contain the four
        // TextView ids that build() looks up.
        this(context, themeResId, ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_double_button_layout, null));
    }

    public DoubleButtonDialogBuilder(Context context, int themeResId, View layout) {
        this.context = context;
        this.themeResId = themeResId;
        this.layout = layout;

    }

    public DoubleButtonDialogBuilder title(CharSequence title) {
        this.title = title;
        return this;
    }

    public DoubleButtonDialogBuilder message(CharSequence message) {
        this.message = message;
        return this;
    }

    public DoubleButtonDialogBuilder sureText(CharSequence sureText) {
        this.sureText = sureText;
        return this;
    }

    public DoubleButtonDialogBuilder cancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public DoubleButtonDialogBuilder setSureOnClickListener(View.OnClickListener sureClickListener) {
        this.sureClickListener = sureClickListener;
        return this;
    }

    public DoubleButtonDialogBuilder setCancelOnClickListener(View.OnClickListener cancelCOnClickListener) {
        this.cancelClickListener = cancelCOnClickListener;
        return this;
    }

    public Dialog build() {
        Dialog dialog = new Dialog(context, themeResId);
        // The back key and outside taps cannot close the dialog; only the button handlers dismiss
        // it.
        dialog.setCancelable(false);
        dialog.addContentView(layout, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        TextView dialogTitle = (TextView) layout.findViewById(R.id.custom_two_button_dialog_title);
        TextView dialogMessage = (TextView) layout.findViewById(R.id.custom_two_button_dialog_message);
        TextView btnSure = (TextView) layout.findViewById(R.id.custom_two_right_button);
        TextView btnCancel = (TextView) layout.findViewById(R.id.custom_two_left_button);
        // Text that was never set stays null, and setText then shows it as empty.
        dialogTitle.setText(title);
        dialogMessage.setText(message);
        btnSure.setText(sureText);
        btnCancel.setText(cancelText);

        // The line count is only known after layout, so it is checked just before each draw. A
        // message that fits on one line is centered, and longer messages keep the layout's
        // gravity. Returning true lets the draw go ahead.
        dialogMessage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // center single-line messages
                if (dialogMessage.getLineCount() == 1) {
                    dialogMessage.setGravity(Gravity.CENTER);
                }
                return true;
            }
        });
        if (sureClickListener != null) {
            layout.findViewById(R.id.custom_two_right_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The caller's listener runs first and then the dialog closes, the same order
                    // the cancel button uses.
                    sureClickListener.onClick(view);
                    dialog.dismiss();
                }
            });
        }
        if (cancelClickListener != null) {
            layout.findViewById(R.id.custom_two_left_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelClickListener.onClick(view);
                    dialog.dismiss();
                }
            });
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Example: a 720px-wide screen gives a 612px-wide dialog.
        lp.width = (int) (displayMetrics.widthPixels * 0.85);
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }
}
