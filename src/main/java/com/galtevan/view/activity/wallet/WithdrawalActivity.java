/*
 * Shows the withdrawal amount and today's date, looks up the user's bound bank card, and submits a
 * withdrawal for the amount passed in. The date, ID card and price arrive as intent extras; the
 * card lookup can replace the ID card and sets bankCardInfo, which gates the apply button. Tapping
 * the card line opens NewUserSignActivity with request code 10001, and a result of 10002 triggers
 * a fresh card lookup. A successful withdrawal shows a dialog whose button returns result 10002 to
 * the caller and closes the screen.
 */
package com.galtevan.view.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.dialog.SingleButtonNewDialogBuilder;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.timer.TimeUtil;

/**
 * 提现
 */
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBarView withdrawal_bar;
    private TextView withdrawal_price;
    private TextView withdrawal_date;
    private TextView apply_extract_bank_card;

    /**
     * Set only when the lookup returned a card with name, ID card and card number all filled; the
     * apply button refuses to continue while it is null.
     */
    private JSONObject bankCardInfo;
    private String bankCard, idCard;
    private String date, price;

    private boolean isChaxun = false;
    private boolean isPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_new);

        date = getIntent().getStringExtra("date");
        idCard = getIntent().getStringExtra("idCard");
        price = getIntent().getStringExtra("price");

        initView();

        selectBankCardInfo();
    }

    private void initView() {
        withdrawal_bar = findViewById(R.id.withdrawal_bar);
        withdrawal_bar.setTitle("申请提现");
        withdrawal_bar.getNavigation_layout().setBackgroundResource(R.color.touming);
        withdrawal_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });


        apply_extract_bank_card = findViewById(R.id.apply_extract_bank_card);
        apply_extract_bank_card.setOnClickListener(this);
        withdrawal_price = findViewById(R.id.withdrawal_price);
        withdrawal_date = findViewById(R.id.withdrawal_date);

        // The amount may carry the ￥ sign; it is stripped here for display and again in applys
        // before sending.
        withdrawal_price.setText(price.replace("￥",""));
        getDate();

        findViewById(R.id.apply_extract_btn).setOnClickListener(this);
    }

    private void getDate(){
        String year = TimeUtil.getYear()+"";
        String month = TimeUtil.getMonth()+"";
        String day = TimeUtil.getDay2()+"";

        // Only the month is zero-padded to two digits, e.g. 7 becomes "07"; the day string is used
        // as TimeUtil returns it.
        if(month.length()==1) month = "0" + month;

        String date = year + "-" + month + "-" + day;

        withdrawal_date.setText("提现日期: "+date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.apply_extract_bank_card:
                // Request code 10001 pairs with the check in onActivityResult; the ID card
                // currently held is passed on as the "id" extra.
                startActivityForResult(new Intent(context, NewUserSignActivity.class).putExtra("id", idCard), 10001);
                break;

            case R.id.apply_extract_btn:
                if (bankCardInfo == null) {
                    ToastUtil.showToast(context, "请选择银行卡");
                    return;
                }

                // The overlay shown here is stopped in both of applys' callbacks.
                Loading.showLoading(context);
                applys();

                break;
        }
    }

    private void selectBankCardInfo() {
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("datatype", "json");
        params.put("sqlname", "select_Personnel_Staff_BankCard");

        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // ResponseNum 0 is treated as no card on file, so the label asks the user to bind
                // one.
                if (jsonObject.getIntValue("ResponseNum") == 0) {
                    apply_extract_bank_card.setText("绑定银行卡");
                } else {
                    // Only the first row is used, and its IDCard overwrites the value from the
                    // intent, so applys sends the server's ID card.
                    bankCardInfo = jsonObject.getJSONArray("ResultObj").getJSONObject(0);
                    String name = bankCardInfo.getString("Name");
                    idCard = bankCardInfo.getString("IDCard");
                    bankCard = bankCardInfo.getString("BankCard");
                    if (YMDUtils.isEmpty(name) || YMDUtils.isEmpty(idCard) || YMDUtils.isEmpty(bankCard)) {
                        apply_extract_bank_card.setText("绑定银行卡");
                        bankCardInfo = null;
                    } else {
                        // Shows only the first and last four digits, e.g. "1234567890123456"
                        // becomes "1234 **** 3456".
                        apply_extract_bank_card.setText("银行卡号:  " + bankCard.substring(0, 4) + " **** " + bankCard.substring(bankCard.length() - 4));
                    }
                }

            }

            @Override
            public void onFailure(OkHttpException e) {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    /**
     * Sends the card, identity and amount taken from fields filled by the intent and by
     * selectBankCardInfo; name and phone come from YMDUtils.
     */
    private void applys() {
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("name", YMDUtils.getStaffName());
        params.put("idCard", idCard);
        params.put("bankCardNo", bankCard);
        params.put("paymentAmount", price.replace("￥",""));
        params.put("phone", YMDUtils.getStaffPhone());

        RequestCenter.baseNewPayApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                Loading.stopLoading();
                JSONObject jsonObject = JSONObject.parseObject(result);
                // ResponseNum 1 means the request was accepted; any other value shows the server's
                // Message in a centred toast.
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    showApplyDialog("*稍后可查询相关银行账户，如有问题可联系管理员。", true);
                } else {
                    ToastUtil.showCenterToast(context, jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    private void showApplyDialog(String info, boolean isFinish) {
        new SingleButtonNewDialogBuilder(context)
                .title("申请成功")
                .message(info)
                .sureText("知道了")
                .setSureOnClickListener(v -> {
                    if (isFinish){
                        // Ends the screen only when the dialog was opened with isFinish true,
                        // which applys always passes.
                        onFinishActivity();
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-query only when the card screen finished with 10002, so backing out of it leaves the
        // current card display unchanged.
        if (requestCode == 10001 && resultCode == 10002) {
            selectBankCardInfo();
        }
    }

    private void onFinishActivity() {
        Loading.stopLoading();
        // Returns result 10002 with the original intent, the same code this screen itself treats
        // as a signal to reload.
        setResult(10002, getIntent());
        finish();
    }
}
