/*
 * Lets a logged-in user change their password after confirming an SMS code sent to the phone
 * stored on the account. The send button requests a code for that stored number and starts the
 * same 60-second disabled-button countdown driven by onTimer. The confirm button validates the
 * three password fields and the code, then runs checkCode and, on success, modifyPassWord, which
 * sends the Base64-encoded old and new passwords. An editPassword extra of 1 makes every back path
 * call ActivityCollector.removeAll instead of simply leaving this screen.
 */
package com.galtevan.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.login.ForgetPasswordActivity;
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

public class ModifyPasswordActivity extends BaseActivity implements ITimerListener, View.OnClickListener {

    /**
     * Countdown seconds for the resend button, counted down by onTimer from 60 and reset to 60
     * when the countdown passes zero.
     */
    private int mCount = 60;
    private Timer mTimer;
    private NavigationBarView modify_password_bar;
    private EditText modify_password_old, modify_password_new, modify_password_renew, modify_password_smscode;
    private TextView modify_password_btn_send;
    /**
     * Read from the launching Intent's editPassword extra and 0 when absent; a value of 1 switches
     * back navigation to ActivityCollector.removeAll.
     */
    private int editPassword;

    /**
     * Blocks further sends and ticks once at once and then every second until onTimer cancels the
     * timer.
     */
    private void initTimer() {
        modify_password_btn_send.setEnabled(false);
        modify_password_btn_send.setClickable(false);
        mTimer = new Timer();
        BaseTimerTask mTimerTask = new BaseTimerTask(this);
        mTimer.schedule(mTimerTask, 0, 1000);
    }


    /**
     * The first tick shows 60s and the last shows 0s; when mCount drops below zero the timer is
     * cancelled and the button returns to a plain resend label.
     */
    @Override
    public void onTimer() {
        if (modify_password_btn_send != null) {
            runOnUiThread(() -> {
                modify_password_btn_send.setText(MessageFormat.format("重新发送 {0}s", mCount));
                mCount--;
                if (mCount < 0) {
                    mTimer.cancel();
                    mTimer = null;
                    modify_password_btn_send.setEnabled(true);
                    modify_password_btn_send.setClickable(true);
                    modify_password_btn_send.setText("重新发送");
                    mCount = 60;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        initView();
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The system back press always runs the normal back handling first, then also calls
     * ActivityCollector.removeAll when editPassword is 1.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (editPassword == 1) {
            ActivityCollector.removeAll();
        }
    }

    private void initView() {
        // editPassword must be read before the navigation callback below can be used, since
        // onBackClick branches on it.
        editPassword = getIntent().getIntExtra("editPassword", 0);
        modify_password_bar = findViewById(R.id.modify_password_bar);
        findViewById(R.id.login_btn_forget_pwd).setOnClickListener(this);

        modify_password_bar.setTitle("修改密码");
        modify_password_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                // The toolbar back button mirrors onBackPressed, calling only
                // ActivityCollector.removeAll when editPassword is 1 and calling finish otherwise.
                if (editPassword == 1) {
                    ActivityCollector.removeAll();
                } else {
                    finish();
                }
            }

            @Override
            public void onRightClick() {

            }
        });

        modify_password_old = findViewById(R.id.modify_password_old);
        modify_password_new = findViewById(R.id.modify_password_new);
        modify_password_renew = findViewById(R.id.modify_password_renew);
        // This lambda runs only on a click, after initView has finished, so
        // modify_password_smscode, assigned a few lines further down, is already set when it is
        // read here.
        findViewById(R.id.modify_password_btn).setOnClickListener(v -> {

            String oldPass = modify_password_old.getText().toString();
            String newPass = modify_password_new.getText().toString();
            String reNewPass = modify_password_renew.getText().toString();
            // The length check comes first, so a new password shorter than 6 characters fails with
            // the length message before the completeness check. Exactly 6 characters passes.
            if (newPass.length() < 6) {
                ToastUtil.showToast(context, "密码长度需大于6位");
                return;
            }
            if (YMDUtils.isEmpty(oldPass) || YMDUtils.isEmpty(newPass) || YMDUtils.isEmpty(reNewPass)) {
                ToastUtil.showToast(context, "请输入完整");
                return;
            }

            // Comparison is exact and case-sensitive, so a confirmation differing only by letter
            // case or a trailing space is rejected.
            if (!newPass.equals(reNewPass)) {
                ToastUtil.showToast(context, "新密码不一致");
                return;
            }
            // The code must be exactly 6 characters, which also rules out an empty field before
            // the isEmpty check.
            String smsCode = modify_password_smscode.getText().toString();
            if (smsCode.length() != 6) {
                ToastUtil.showToast(context, "请输入正确的验证码");
                return;
            }
            if (YMDUtils.isEmpty(smsCode)) {
                ToastUtil.showToast(context, "请输入正确的验证码");
                return;
            }
            Loading.showLoading(context);

            // The passwords are not passed on; modifyPassWord reads them again from the fields
            // once the code has been verified.
            checkCode(smsCode);


        });

        modify_password_smscode = findViewById(R.id.modify_password_smscode);

        modify_password_btn_send = findViewById(R.id.modify_password_btn_send);
        modify_password_btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No input is checked before sending: the code always goes to the phone stored for
                // the account, not to a typed number.
                Loading.showLoading(context);
                getSmsCode(YMDUtils.getStaffPhone());
            }
        });
    }

    /**
     * Same flow as the code request on the phone-change screen. The countdown starts only on
     * ResponseNum 1, and the server Message is toasted in every success case.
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

    private void checkCode(String smsCode) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("Code", smsCode);
        // The code is checked against the stored staff phone, the same number getSmsCode sent it
        // to.
        requestParams.put("Phone", YMDUtils.getStaffPhone());
        requestParams.put("datatype", "json");
        requestParams.put("sqlname", "select_SMS_PhoneCode");
        RequestCenter.baseApi(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                if (jsonObject.getIntValue("ResponseNum") == 1) {

                    // Both the outer ResponseNum and the ResponseNum of the first ResultObj entry
                    // must be 1 to go on; otherwise the failing level's Message is shown and
                    // loading is stopped.
                    JSONObject jsonObject1 = jsonObject.getJSONArray("ResultObj").getJSONObject(0);
                    if (jsonObject1.getIntValue("ResponseNum") == 1) {

                        // Loading is kept showing here because modifyPassWord continues the
                        // operation and stops it in its own callbacks.
                        modifyPassWord();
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
     * Reads the current field values, so edits made while the code was being checked are the ones
     * sent.
     */
    private void modifyPassWord() {
        String oldPass = modify_password_old.getText().toString();
        String newPass = modify_password_new.getText().toString();


        Loading.showLoading(context);
        RequestParams requestParams = new RequestParams();
        requestParams.put("Id", YMDUtils.getUserId());
        // Both passwords are sent Base64-encoded from their default-charset bytes with
        // Base64.DEFAULT: the new one as UserPassword, the old one as UserPwd.
        requestParams.put("UserPassword", Base64.encodeToString(newPass.getBytes(), Base64.DEFAULT));
        requestParams.put("UserPwd", Base64.encodeToString(oldPass.getBytes(), Base64.DEFAULT));
        requestParams.put("datatype", "json");
        requestParams.put("sqlname", "update_System_Userinfo_Master_pwdAPP");
        RequestCenter.baseApi(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                Loading.stopLoading();
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    JSONObject jsonObject1 = jsonObject.getJSONArray("ResultObj").getJSONObject(0);
                    if (jsonObject1.getIntValue("ResponseNum") == 1) {
                        // On success, CraftsmanPreferences.cancel runs and a dialog asks the user
                        // to log in again with the new password. Its button hands a SplashActivity
                        // Intent to ActivityCollector.startCleanActivity.
                        CraftsmanPreferences.cancel();
                        SingleButtonDialogBuilder singleButtonDialogBuilder = new SingleButtonDialogBuilder(context);
                        singleButtonDialogBuilder.title("提示").message("密码修改成功，请使用新的密码重新登录APP。").sureText("确定").setSureOnClickListener(v -> ActivityCollector.startCleanActivity(new Intent(context, SplashActivity.class), ModifyPasswordActivity.this.context));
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


    /**
     * Only the forgot-password link is routed through this handler; the confirm and send buttons
     * have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_forget_pwd:
                Intent intent = new Intent(context, ForgetPasswordActivity.class);
                // Passes editPassword as 1 so ForgetPasswordActivity receives the same extra this
                // screen reads in initView.
                intent.putExtra("editPassword", 1);
                startActivity(intent);
                break;
        }
    }
}
