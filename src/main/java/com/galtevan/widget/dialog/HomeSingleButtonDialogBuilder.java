/*
 * Builds a non-cancelable single-button dialog and keeps the last built Dialog in a field, so that
 * ondismiss() can close it later. The constructors fix the context, the theme and the inflated
 * layout, and the chained setters store the title, message, button text and listener. build()
 * fills the layout, centers a one-line message just before drawing and sizes the window to 85
 * percent of the screen width. The button handler only forwards to the caller's listener and does
 * not close the dialog. The caller closes it through ondismiss() or through the returned Dialog.
 */
package com.galtevan.widget.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtevan.R;

/**
 * 自定义按钮样式的对话框创建类
 */
public class HomeSingleButtonDialogBuilder {

    /**
     * The layout
     */
    private View layout;
    /**
     * Set by build() and null until then, which is what ondismiss() checks; each call to build()
     * replaces it.
     */
    private Dialog dialog;
    private Context context;
    private int themeResId;

    /**
     * The click listener of positive button
     */
    private View.OnClickListener sureClickListener;

    /**
     * The title, message and button text of the dialog
     */
    private CharSequence title, message, buttonText;

    public HomeSingleButtonDialogBuilder(Context context) {
        this(context, R.style.dialogStyle);
    }

    /**
     * Inflates custom_single_button_layout with no parent; the view is attached only when build()
     * adds it to the dialog.
     */
    public HomeSingleButtonDialogBuilder(Context context, int themeResId) {
        this(context, themeResId,
                ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.custom_single_button_layout, null));
    }

    public HomeSingleButtonDialogBuilder(Context context, int themeResId, View layout) {
        this.context = context;
        this.themeResId = themeResId;
        this.layout = layout;
    }

    /**
     * Set the title of dialog
     */
    public HomeSingleButtonDialogBuilder title(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * Set the message of dialog
     */
    public HomeSingleButtonDialogBuilder message(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Stores the text shown on the single button.
     */
    public HomeSingleButtonDialogBuilder sureText(CharSequence buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    /**
     * Set the onclick listener of positive button
     */
    public HomeSingleButtonDialogBuilder setSureOnClickListener(View.OnClickListener listener) {
        this.sureClickListener = listener;
        return this;
    }

    /**
     * Dismiss the dialog if it has been built
     */
    public void ondismiss() {
        // Calling this before build() does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Create the dialog
     */
    public Dialog build() {
        // Stored in the field rather than in a local so that ondismiss() reaches the most recently
        // built dialog.
        dialog = new Dialog(context, themeResId);
        dialog.setCancelable(false);

        dialog.addContentView(layout, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

        TextView custom_single_button_dialog_message = (TextView) layout.findViewById(R.id.custom_single_button_dialog_message);
        TextView custom_single_button_dialog_title = (TextView) layout.findViewById(R.id.custom_single_button_dialog_title);
        TextView custom_single_button_dialog_btn = (TextView) layout.findViewById(R.id.custom_single_button_dialog_btn);

        custom_single_button_dialog_title.setText(title);
        custom_single_button_dialog_message.setText(message);
        custom_single_button_dialog_btn.setText(buttonText);

        // After layout, a message of exactly one line is centered; otherwise the gravity from the
        // layout is kept, because build() sets no gravity beforehand.
        custom_single_button_dialog_message.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if (custom_single_button_dialog_message.getLineCount() == 1) {
                            custom_single_button_dialog_message.setGravity(Gravity.CENTER);
                        }
                        return true;
                    }
                });

        if (sureClickListener != null) {
            // Forwards the click and leaves the dialog showing.
            layout.findViewById(R.id.custom_single_button_dialog_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sureClickListener.onClick(v);
                }
            });
        }

        // For example, a screen 720 pixels wide gives a window (int)(720 * 0.85) = 612 pixels
        // wide.
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        lay.width = (int) (width * 0.85); //width is device's width
        dialog.getWindow().setAttributes(lay);

        return dialog;
    }
}
