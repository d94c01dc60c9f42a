/*
 * Lets a user change the account's phone number after proving ownership of the new number with an
 * SMS code. Tapping send validates the typed number and requests a code; on success a one-second
 * Timer ticks back through onTimer, which shows a countdown on the send button and keeps it
 * disabled until the count runs out. Tapping confirm validates the number and code, then runs two
 * server calls in a chain: checkCode verifies the code, and only on success does modifyMobile
 * write the new number. The loading indicator stays up across both calls and is dismissed by
 * whichever step ends the chain.
 */
package com.galtevan.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.start.SplashActivity;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.dialog.SingleButtonDialogBuilder;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.app.ActivityCollector;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.timer.BaseTimerTask;
import com.calvavan.core.util.timer.ITimerListener;

import java.text.MessageFormat;
import java.util.Timer;

public class ModifyMobileActivity extends BaseActivity implements ITimerListener, View.OnClickListener {

    /**
     * Seconds left in the resend countdown, shown on the send button and then decremented on each
     * tick; onTimer resets it to 60 once it passes zero so the next send starts fresh.
     */
    private int mCount = 60;
    /**
     * Non-null only while a countdown is running; onTimer nulls it on completion and onDestroy
     * cancels it.
     */
    private Timer mTimer;

    private NavigationBarView modify_mobile_bar;
    private TextView modify_mobile_current_num;
    private EditText modify_mobile_new, modify_mobile_smscode;
    private TextView modify_mobile_btn_send;

    /**
     * Disables the send button before scheduling so no second code can be requested mid-countdown;
     * the task built with this listener runs at once and then every 1000 ms.
     */
    private void initTimer() {
        modify_mobile_btn_send.setEnabled(false);
        modify_mobile_btn_send.setClickable(false);
        mTimer = new Timer();
        BaseTimerTask mTimerTask = new BaseTimerTask(this);
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * The text update and counter change are posted to the UI thread, because the view may only be
     * touched there and mCount is then only changed on one thread.
     */
    @Override
    public void onTimer() {
        if (modify_mobile_btn_send != null) {
            runOnUiThread(() -> {
                modify_mobile_btn_send.setText(MessageFormat.format("重新发送 {0}s", mCount));
                // The label shows the value before the decrement, so the first tick reads 60s and
                // the last reads 0s; that tick takes mCount to -1, giving 61 ticks over about 60
                // seconds.
                mCount--;
                // On expiry the timer is cancelled and dropped, and the button is re-enabled with
                // a plain resend label.
                if (mCount < 0) {
                    mTimer.cancel();
                    mTimer = null;
                    modify_mobile_btn_send.setEnabled(true);
                    modify_mobile_btn_send.setClickable(true);
                    modify_mobile_btn_send.setText("重新发送");
                    mCount = 60;
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile);

        initView();
    }

    /**
     * Cancels a running countdown so no further ticks try to update this activity after it is
     * gone.
     */
    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        modify_mobile_bar = findViewById(R.id.modify_mobile_bar);
        modify_mobile_bar.setTitle("修改手机号");
        modify_mobile_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        modify_mobile_current_num = findViewById(R.id.modify_mobile_current_num);
        // Shows the number currently on the account, as returned by YMDUtils.getShowMobile for the
        // stored staff phone.
        modify_mobile_current_num.setText(YMDUtils.getShowMobile(YMDUtils.getStaffPhone()));

        modify_mobile_new = findViewById(R.id.modify_mobile_new);
        modify_mobile_smscode = findViewById(R.id.modify_mobile_smscode);

        modify_mobile_btn_send = findViewById(R.id.modify_mobile_btn_send);
        modify_mobile_btn_send.setOnClickListener(this);

        findViewById(R.id.modify_mobile_btn).setOnClickListener(this);

    }

    /**
     * Both buttons share this handler, and both require an 11-character phone number. An empty
     * field has length 0, so the length check already rejects it before the isEmpty check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_mobile_btn:
                String phone = modify_mobile_new.getText().toString();
                if (phone.length() != 11) {
                    ToastUtil.showToast(context, "请输入正确的手机号");
                    return;
                }

                if (YMDUtils.isEmpty(phone)) {
                    ToastUtil.showToast(context, "请输入正确的手机号");
                    return;
                }

                String smsCode = modify_mobile_smscode.getText().toString();
                // The verification code must be exactly 6 characters; anything else stops here
                // with a toast and no request.
                if (smsCode.length() != 6) {
                    ToastUtil.showToast(context, "请输入正确的验证码");
                    return;
                }
                if (YMDUtils.isEmpty(smsCode)) {
                    ToastUtil.showToast(context, "请输入正确的验证码");
                    return;
                }

                // Loading is shown here and not hidden by this method; checkCode or modifyMobile
                // hides it when the request chain ends.
                Loading.showLoading(context);
                checkCode(phone, smsCode);
                break;

            // Sending a code is checked against the new number typed by the user, not the current
            // one, so the code goes to the phone being added.
            case R.id.modify_mobile_btn_send:
                String phone2 = modify_mobile_new.getText().toString();
                if (phone2.length() != 11) {
                    ToastUtil.showToast(context, "请输入正确的手机号");
                    return;
                }
                if (YMDUtils.isEmpty(phone2)) {
                    ToastUtil.showToast(context, "请输入正确的手机号");
                    return;
                }
                Loading.showLoading(context);
                getSmsCode(phone2);
                break;

            default:
                break;
        }
    }


    /**
     * Requests an SMS code for the given number. The countdown starts only when ResponseNum is 1,
     * but the server's Message is toasted either way.
     */
    private void getSmsCode(String phone) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("phone", phone);
        RequestCenter.getSmsCode(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                Loading.stopLoading();
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    initTimer();
                }
                ToastUtil.showToast(context, jsonObject.getString("Message"));
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    /**
     * Asks the server, through the select_SMS_PhoneCode query, whether the code matches the phone.
     * Both the outer ResponseNum and the ResponseNum of the first ResultObj entry must be 1 before
     * the update runs.
     */
    private void checkCode(final String mobile, String smsCode) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("Code", smsCode);
        requestParams.put("Phone", mobile);
        requestParams.put("datatype", "json");
        requestParams.put("sqlname", "select_SMS_PhoneCode");
        RequestCenter.baseApi(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                if (jsonObject.getIntValue("ResponseNum") == 1) {

                    // The inner result is read from the first element of ResultObj; a failure
                    // there shows that entry's Message instead of the outer one.
                    JSONObject jsonObject1 = jsonObject.getJSONArray("ResultObj").getJSONObject(0);
                    if (jsonObject1.getIntValue("ResponseNum") == 1) {
                        // Loading is left showing on this path because modifyMobile continues the
                        // same operation and stops it itself.
                        modifyMobile(mobile);
                    } else {
                        Loading.stopLoading();
                        ToastUtil.showToast(context, jsonObject1.getString("Message"));
                    }
                } else {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    /**
     * Writes the new phone number for the current staff id through the
     * update_System_Userinfo_Phone query, using the same two-level ResponseNum check as checkCode.
     */
    private void modifyMobile(final String mobile) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("Phone", mobile);
        requestParams.put("StaffId", YMDUtils.getStaffId());
        requestParams.put("datatype", "json");
        requestParams.put("sqlname", "update_System_Userinfo_Phone");
        RequestCenter.baseApi(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                // Loading is stopped before the result is inspected, so every success-path branch
                // below ends with it hidden.
                Loading.stopLoading();
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    JSONObject jsonObject1 = jsonObject.getJSONArray("ResultObj").getJSONObject(0);
                    if (jsonObject1.getIntValue("ResponseNum") == 1) {
                        // On success, CraftsmanPreferences.cancel runs, then a one-button dialog
                        // tells the user to log in again with the new number. Its confirm button
                        // passes an Intent for SplashActivity to
                        // ActivityCollector.startCleanActivity.
                        CraftsmanPreferences.cancel();
                        SingleButtonDialogBuilder singleButtonDialogBuilder = new SingleButtonDialogBuilder(context);
                        singleButtonDialogBuilder.title("提示").message("手机号修改成功，请使用新的手机号重新登录APP。").sureText("确定").setSureOnClickListener(v -> ActivityCollector.startCleanActivity(new Intent(context, SplashActivity.class), ModifyMobileActivity.this.context));
                        singleButtonDialogBuilder.build().show();
                    } else {
                        ToastUtil.showToast(context, jsonObject1.getString("Message"));
                    }
                } else {
                    ToastUtil.showToast(context, jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });

    }
}
