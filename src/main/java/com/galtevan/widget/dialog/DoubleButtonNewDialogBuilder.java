/*
 * Builds a non-cancelable dialog with a title, a message and two buttons. The constructors fix the
 * context, the theme and the content view, and the chained setters store the texts and listeners.
 * build() then copies those values into the layout's title, message and button views. The message
 * starts left-aligned and is switched to centered just before drawing when it fits on one line. A
 * button with a listener runs the caller's callback and then dismisses the dialog, and the window
 * is sized to 85 percent of the screen width.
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
public class DoubleButtonNewDialogBuilder {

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
     * The click listener of negative button
     */
    private View.OnClickListener cancelClickListener;

    /**
     * The title, message and button texts of the dialog
     */
    private CharSequence title, message, sureText, cancelText;

    /**
     * Falls back to R.style.dialogStyle and the default two-button layout.
     */
    public DoubleButtonNewDialogBuilder(Context context) {
        this(context, R.style.dialogStyle);
    }

    public DoubleButtonNewDialogBuilder(Context context, int themeResId) {
        // Inflates custom_double_button_layout with no parent, so the view gets its layout params
        // only when build() adds it to the dialog.
        this(context, themeResId,
                ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.custom_double_button_layout, null));
    }

    /**
     * A supplied layout must contain the four view ids that build() looks up, because build()
     * calls setText on each of them without a null check.
     */
    public DoubleButtonNewDialogBuilder(Context context, int themeResId, View layout) {
        this.context = context;
        this.themeResId = themeResId;
        this.layout = layout;
    }

    /**
     * Set the title of dialog
     */
    public DoubleButtonNewDialogBuilder title(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * Set the message of dialog
     */
    public DoubleButtonNewDialogBuilder message(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Label for the right-hand button, whose click runs sureClickListener.
     */
    public DoubleButtonNewDialogBuilder sureText(CharSequence sureText) {
        this.sureText = sureText;
        return this;
    }

    /**
     * Label for the left-hand button, whose click runs cancelClickListener.
     */
    public DoubleButtonNewDialogBuilder cancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }


    /**
     * Set the onclick listener of positive button
     */
    public DoubleButtonNewDialogBuilder setSureOnClickListener(View.OnClickListener listener) {
        this.sureClickListener = listener;
        return this;
    }

    /**
     * Set the onclick listener of negative button
     */
    public DoubleButtonNewDialogBuilder setCancelOnClickListener(View.OnClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    /**
     * Create the dialog
     */
    public Dialog build() {
        // Kept in a local that the click handlers below capture, so each handler can dismiss the
        // dialog it belongs to.
        Dialog dialog = new Dialog(context, themeResId);
        // The back key and outside touches do not close it, so closing relies on the button
        // handlers or on the caller.
        dialog.setCancelable(false);

        // MATCH_PARENT lets the content fill the window, whose own width is set to 85 percent of
        // the screen further down.
        dialog.addContentView(layout, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

        TextView custom_two_button_dialog_title = (TextView) layout.findViewById(R.id.custom_two_button_dialog_title);
        TextView custom_two_button_dialog_message = (TextView) layout.findViewById(R.id.custom_two_button_dialog_message);
        TextView custom_two_right_button = (TextView) layout.findViewById(R.id.custom_two_right_button);
        TextView custom_two_left_button = (TextView) layout.findViewById(R.id.custom_two_left_button);

        // Left gravity applies to multi-line messages; the pre-draw listener below changes it for
        // a single line.
        custom_two_button_dialog_message.setGravity(Gravity.LEFT);
        custom_two_button_dialog_title.setText(title);
        custom_two_button_dialog_message.setText(message);
        custom_two_right_button.setText(sureText);
        custom_two_left_button.setText(cancelText);

        // The line count is known only after layout, so the check runs in a pre-draw callback;
        // this runs before every frame, and returning true lets each draw go ahead.
        custom_two_button_dialog_message.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if (custom_two_button_dialog_message.getLineCount() == 1) {
                            custom_two_button_dialog_message.setGravity(Gravity.CENTER);
                        }
                        return true;
                    }
                });

        if (sureClickListener != null) {
            // Wraps the caller's listener so that the dialog closes after the callback has run.
            // The callback receives the button view as v.
            layout.findViewById(R.id.custom_two_right_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sureClickListener.onClick(v);
                    dialog.dismiss();
                }
            });
        }

        // The left button gets the same wrapping, with the caller's callback first and dismissal
        // second.
        if (cancelClickListener != null) {
            layout.findViewById(R.id.custom_two_left_button).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancelClickListener.onClick(v);
                    dialog.dismiss();
                }
            });
        }

        // For example, a screen 1080 pixels wide gives a window (int)(1080 * 0.85) = 918 pixels
        // wide; the cast drops any fraction.
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        lay.width = (int) (width * 0.85); //width is device's width
        dialog.getWindow().setAttributes(lay);

        return dialog;
    }
}
