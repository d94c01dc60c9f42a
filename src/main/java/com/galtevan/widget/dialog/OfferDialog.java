/*
 * Collects a price offer. onCreate fills in the title and an optional message, styles the input
 * hint and attaches a TextWatcher that cuts input to two decimals and fixes a leading dot or zero.
 * Both buttons go through onClick. The confirm path rejects empty input and values below 60, then
 * hands the price to the listener as a string and closes. Because the dialog is non-cancelable, it
 * closes only through the cancel image, a successful confirm or the caller.
 */
package com.galtevan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.utils.YMDUtils;
import com.calvavan.core.util.ToastUtil;

public class OfferDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnBargainDialogListener onBargainDialogListener;//监听接口
    private TextView custom_bargain_title, custom_bargain_message, custom_bargain_sure;
    private EditText custom_bargain_et;
    private ImageView custom_bargain_cancel;
    private String title, message, hintText;

    public void setOnBargainDialogListener(OnBargainDialogListener onBargainDialogListener) {
        this.onBargainDialogListener = onBargainDialogListener;
    }

    public OfferDialog(Context context, String title, String message, String hintText, OnBargainDialogListener onBargainDialogListener) {
        super(context, R.style.dialogStyle);
        this.mContext = context;
        this.title = title;
        this.message = message;
        this.hintText = hintText;
        setOnBargainDialogListener(onBargainDialogListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_offer_dialog);
        setCancelable(false);
        custom_bargain_title = (TextView) findViewById(R.id.custom_bargain_title);
        custom_bargain_title.setText(title);
        custom_bargain_message = (TextView) findViewById(R.id.custom_bargain_message);
        // An empty message leaves the text that the layout already shows.
        if (!YMDUtils.isEmpty(message)) {
            custom_bargain_message.setText(message);
        }
        custom_bargain_et = (EditText) findViewById(R.id.custom_bargain_et);
        SpannableString ss = new SpannableString("请输入报价金额");
        // The value 20 with dip=true means 20dp, scaled by screen density. Copying into a
        // SpannedString gives an immutable hint that keeps the size span.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString ss2 = new SpannedString(ss);
        custom_bargain_et.setHint(ss2);

        dotReservedTwo(custom_bargain_et);

        custom_bargain_cancel = (ImageView) findViewById(R.id.custom_bargain_cancel);
        custom_bargain_cancel.setOnClickListener(this);
        custom_bargain_sure = (TextView) findViewById(R.id.custom_bargain_sure);
        custom_bargain_sure.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        /*取消*/
        if (v.getId() == R.id.custom_bargain_cancel) {
            dismiss();
            cancel();
        }
        /*确定*/
        if (v.getId() == R.id.custom_bargain_sure) {
            if(YMDUtils.isEmpty(custom_bargain_et.getText().toString())){
                ToastUtil.showCenterToast(mContext, "请输入您的报价");
                return;
            }
            // The listener gets price+"", which is Double's string form. For example, the input
            // "80" is passed on as "80.0" and "75.5" stays "75.5".
            double price =Double.parseDouble(custom_bargain_et.getText().toString());
            // For example, "59.99" is rejected with a toast and "60" is accepted.
            if(price<60){
                ToastUtil.showCenterToast(mContext, "最低报价不能低于60元");
                return;
            }
            // The listener is called without a null check, so one must be set before confirming.
            onBargainDialogListener.clickSure(price+"");
            dismiss();
            cancel();
        }
    }

    /**
     * Limits the input to two decimal places and normalizes leading "." and "0"
     */
    public void dotReservedTwo(final EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, "12.345" has its dot at index 2, and 6 - 1 - 2 = 3 is more than 2,
                // so it becomes "12.34" with the cursor at the end. setText fires the watcher
                // again; that pass finds two decimals and changes nothing.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", and the cursor goes to index 2, after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                // A leading zero followed by anything other than a dot is cut back to "0", so "05"
                // becomes "0" while "0.5" is kept. The return ends this pass after the reset.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 监听接口
     */
    public interface OnBargainDialogListener {
        void clickSure(String content);
    }
}
