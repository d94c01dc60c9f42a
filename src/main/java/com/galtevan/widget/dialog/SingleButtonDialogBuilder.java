/*
 * Builds a non-cancelable dialog with a title, a message and one button. The constructors fix the
 * context, the theme and the inflated layout, and the chained setters store the texts and the
 * button listener. build() copies those values into the layout and centers the message just before
 * drawing when it fits on one line. If a listener is set, the button runs it and then dismisses
 * the dialog. The window is sized to 85 percent of the screen width.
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
public class SingleButtonDialogBuilder {

    /**
     * The layout
     */
    private View layout;
    /**
     * Used both to create the Dialog and to read the display width in build().
     */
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

    public SingleButtonDialogBuilder(Context context) {
        this(context, R.style.dialogStyle);
    }

    /**
     * Inflates custom_single_button_layout with no parent, so the view gets its layout params only
     * when build() adds it to the dialog.
     */
    public SingleButtonDialogBuilder(Context context, int themeResId) {
        this(context, themeResId,
                ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.custom_single_button_layout, null));
    }

    /**
     * A supplied layout must contain the title, message and button ids, because build() calls
     * setText on each of them without a null check.
     */
    public SingleButtonDialogBuilder(Context context, int themeResId, View layout) {
        this.context = context;
        this.themeResId = themeResId;
        this.layout = layout;
    }

    /**
     * Set the title of dialog
     */
    public SingleButtonDialogBuilder title(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * Set the message of dialog
     */
    public SingleButtonDialogBuilder message(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Stores the text shown on the single button.
     */
    public SingleButtonDialogBuilder sureText(CharSequence buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    /**
     * Set the onclick listener of positive button
     */
    public SingleButtonDialogBuilder setSureOnClickListener(View.OnClickListener listener) {
        this.sureClickListener = listener;
        return this;
    }

    /**
     * Create the dialog
     */
    public Dialog build() {
        // Kept in a local that the button handler captures, so the handler can dismiss its own
        // dialog.
        Dialog dialog = new Dialog(context, themeResId);
        // The back key and outside touches do not close it, so closing relies on the button or on
        // the caller.
        dialog.setCancelable(false);

        dialog.addContentView(layout, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

        TextView custom_single_button_dialog_title = (TextView) layout.findViewById(R.id.custom_single_button_dialog_title);
        TextView custom_single_button_dialog_message = (TextView) layout.findViewById(R.id.custom_single_button_dialog_message);
        TextView custom_single_button_dialog_btn = (TextView) layout.findViewById(R.id.custom_single_button_dialog_btn);

        custom_single_button_dialog_title.setText(title);
        custom_single_button_dialog_message.setText(message);
        custom_single_button_dialog_btn.setText(buttonText);


        // After layout, a message of exactly one line is centered; otherwise the gravity from the
        // layout stays. The check repeats before every frame, and returning true lets drawing go
        // ahead.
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
            // Runs the caller's callback first and dismisses the dialog afterwards. Without a
            // listener, build() adds no handler to the button.
            layout.findViewById(R.id.custom_single_button_dialog_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sureClickListener.onClick(v);
                    dialog.dismiss();
                }
            });
        }

        // For example, a screen 1440 pixels wide gives a window (int)(1440 * 0.85) = 1224 pixels
        // wide.
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        lay.width = (int) (width * 0.85); //width is device's width
        dialog.getWindow().setAttributes(lay);

        return dialog;
    }
}
