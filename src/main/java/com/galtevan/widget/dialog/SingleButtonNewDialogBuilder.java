/*
 * Builds a non-cancelable dialog with a title, a message and one confirm button. The texts and the
 * click listener are stored by chained setters. Every constructor ends in the three-argument one,
 * which supplies the default theme and inflates the default layout when they are not given.
 * build() attaches the layout, writes the stored texts into its views, wires the button and sizes
 * the window, so the setters must be called before build() to take effect.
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

public class SingleButtonNewDialogBuilder {
    // 上下文
    private Context context;
    // title
    private CharSequence title;
    // 内容
    private CharSequence message;
    // 确定按钮文字
    private CharSequence buttonText;
    // 确定按钮的点击事件
    private View.OnClickListener sureClickListener;
    // style
    private int themeResId;
    // 对话框的view
    private View layout;

    public SingleButtonNewDialogBuilder(Context context) {
        this(context, R.style.dialogStyle);
    }

    public SingleButtonNewDialogBuilder(Context context, int themeResId) {
        // The layout is inflated with a null parent, so it has no layout params until build() adds
        // it with explicit ones.
        this(
                context,
                themeResId,
                ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.custom_single_button_new_layout, null));
    }

    public SingleButtonNewDialogBuilder(Context context, int themeResId, View layout) {
        this.context = context;
        this.themeResId = themeResId;
        this.layout = layout;
    }

    public SingleButtonNewDialogBuilder title(CharSequence title) {
        this.title = title;
        return this;
    }

    public SingleButtonNewDialogBuilder message(CharSequence message) {
        this.message = message;
        return this;
    }

    public SingleButtonNewDialogBuilder sureText(CharSequence buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    /**
     * 设置确定按钮的点击事件
     */
    public SingleButtonNewDialogBuilder setSureOnClickListener(View.OnClickListener sureClickListener) {
        this.sureClickListener = sureClickListener;
        return this;
    }

    /**
     * 创建对话框
     */
    public Dialog build() {
        Dialog dialog = new Dialog(context, themeResId);
        dialog.setCancelable(false);
        // The content is added at full width and wrapped height; the window width set at the end
        // of build() is what bounds it.
        dialog.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

        TextView titleV = ((TextView) layout.findViewById(R.id.custom_single_button_dialog_title));
        TextView msg = ((TextView) layout.findViewById(R.id.custom_single_button_dialog_message));
        TextView sureBtn = ((TextView) layout.findViewById(R.id.custom_single_button_dialog_btn));
        // Title, message and button text are written even if never set, so an unset value shows
        // whatever setText does with null.
        titleV.setText(title);
        msg.setText(message);
        sureBtn.setText(buttonText);

        // The line count is known only after layout, so the check runs in a pre-draw hook. A
        // message that fits on one line is centred both ways, while multi-line text keeps the
        // gravity from the layout. Returning true lets each draw go ahead.
        msg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (msg.getLineCount() == 1) {
                    msg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                }
                return true;
            }
        });


        // 如果有确定按钮的点击事件，则设置
        if (sureClickListener != null) {
            ((TextView) layout.findViewById(R.id.custom_single_button_dialog_btn)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The caller's listener runs first and the dialog is dismissed
                            // afterwards, so the callback runs while the dialog is still showing.
                            sureClickListener.onClick(v);
                            dialog.dismiss();
                        }
                    });
        }

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The width is 85% of the screen width, truncated to an int. For example, a screen 1080 px
        // wide gives (int)(1080 × 0.85) = 918 px.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85); // 设置宽度
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }
}
