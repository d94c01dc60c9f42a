/*
 * Registers a new account in two server steps and hands the credentials back to the caller.
 * Tapping send validates the phone number and requests an SMS code. On success it starts a
 * one-second Timer whose ticks count the button down on the UI thread. Tapping next validates
 * every field; register then checks the code, and only if it matches does setUserPassword create
 * the account, with the mobile and password fields carrying the values between these callbacks.
 * After success a dialog either opens authentication or finishes at once, and onFinish returns the
 * phone number and password with result code 10002.
 */
package com.galtevan.view.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.CalvavanUtils;
import com.calvavan.core.util.timer.BaseTimerTask;
import com.calvavan.core.util.timer.ITimerListener;

import java.text.MessageFormat;
import java.util.Timer;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, ITimerListener {

    //手机号
    private EditText register_et_mobile;
    //密码
    private EditText register_et_pwd;
    //密码显示按钮
    private ImageView register_img_show;
    //验证码
    private EditText register_et_sms_code;
    //获取验证码按钮
    private TextView register_btn_send;

    /**
     * Tracks whether the password field masks its text. It starts true and flips on each tap of
     * the show icon.
     */
    private boolean isHidden = true;

    //倒计时参数
    private int mCount = 60;
    /**
     * Non-null only while a countdown runs; the countdown's last tick cancels it and sets it back
     * to null.
     */
    private Timer mTimer;

    /**
     * Set from the inputs on the next tap and read later by register, setUserPassword and
     * onFinish, so the values sent are the ones present at that tap.
     */
    private String mobile;
    private String password;

    /**
     * Disables the send button so no second code can be requested mid-countdown, then schedules
     * the first tick with no delay and the rest every 1000 ms.
     */
    private void initTimer() {
        register_btn_send.setEnabled(false);
        register_btn_send.setClickable(false);
        mTimer = new Timer();
        BaseTimerTask task = new BaseTimerTask(this);
        mTimer.schedule(task, 0, 1000);
    }

    /**
     * Called on the Timer's own thread, so the button update is posted to the UI thread. The label
     * shows the count before decrementing it: the first tick shows 60s, and the tick that shows 0s
     * drops mCount to -1. That cancels the timer, re-enables the button and resets the count to
     * 60, so 61 ticks span about 60 seconds.
     */
    @Override
    public void onTimer() {
        if (register_btn_send != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    register_btn_send.setText(MessageFormat.format("重新发送 {0}s", mCount));
                    mCount--;
                    if (mCount < 0) {
                        mTimer.cancel();
                        mTimer = null;
                        register_btn_send.setEnabled(true);
                        register_btn_send.setClickable(true);
                        register_btn_send.setText("重新发送");
                        mCount = 60;
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        statuBar();
        initView();
    }

    private void initView() {
        findViewById(R.id.register_bar).setOnClickListener(this);
        register_et_mobile = findViewById(R.id.register_et_mobile);
        register_et_pwd = findViewById(R.id.register_et_pwd);
        register_img_show = findViewById(R.id.register_img_show);
        register_img_show.setOnClickListener(this);
        register_et_sms_code = findViewById(R.id.register_et_sms_code);
        register_btn_send = findViewById(R.id.register_btn_send);
        register_btn_send.setOnClickListener(this);
        findViewById(R.id.register_btn_next).setOnClickListener(this);
    }

    /**
     * Routes taps by view id. The send and next branches each re-read the phone number, so every
     * request uses the current input.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_bar://返回按钮
                finish();
                break;
            case R.id.register_img_show://查看密码
                // Switching the input type between visible-password and masked text changes how
                // the field shows its content, and the icon swaps to match.
                if (isHidden) {
                    register_et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    register_img_show.setImageResource(R.mipmap.icon_pwd_hidden);
                    isHidden = false;
                } else {
                    register_et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    register_img_show.setImageResource(R.mipmap.icon_pwd_show);
                    isHidden = true;
                }
                // Puts the cursor back at the end of the text after the input type changes.
                register_et_pwd.setSelection(register_et_pwd.getText().length());
                break;
            case R.id.register_btn_next://完成
                mobile = register_et_mobile.getText().toString();
                password = register_et_pwd.getText().toString();
                String smsCode = register_et_sms_code.getText().toString();
                // The phone number must be exactly 11 characters and no field may be empty. The
                // password then needs at least 6 characters, so "12345" is rejected and "123456"
                // passes.
                if (CalvavanUtils.isEmpty(mobile) || mobile.length() != 11 || CalvavanUtils.isEmpty(password) || CalvavanUtils.isEmpty(smsCode)) {
                    ToastUtil.showToast(context, "请输入完整");
                    return;
                }
                if (password.length() < 6) {
                    ToastUtil.showToast(context, "密码长度需大于6位");
                    return;
                }
                // The loading indicator stays up across both registration requests and is stopped
                // only inside their callbacks.
                Loading.showLoading(context);
                register(smsCode);
                break;
            case R.id.register_btn_send://验证码
                mobile = register_et_mobile.getText().toString();
                if (CalvavanUtils.isEmpty(mobile) || mobile.length() != 11) {
                    ToastUtil.showToast(context, "手机号错误");
                    return;
                }
                Loading.showLoading(context);
                getSmsCode(mobile);
                break;
        }
    }

    /**
     * Sends the phone number to get an SMS code. The countdown starts only when ResponseNum is 1,
     * and the server's Message is shown as a toast in either case.
     */
    private void getSmsCode(String mobile) {
        RequestParams params = new RequestParams();
        params.put("phone", mobile);
        RequestCenter.getSmsCode(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject object = JSONObject.parseObject(responseObj);
                Loading.stopLoading();
                if (object.getIntValue("ResponseNum") == 1) {
                    //倒计时
                    initTimer();
                }
                ToastUtil.showToast(context, object.getString("Message"));
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
            }
        });
    }

    /**
     * First step of registration: asks the server whether the entered code matches this phone
     * number.
     */
    private void register(String code) {
        RequestParams params = new RequestParams();
        params.put("Phone", mobile);
        params.put("Code", code);
        params.put("datatype", "json");
        params.put("sqlname", "select_SMS_PhoneCode");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                //判断返回结果是否异常
                if (YMDUtils.returnDataIsNormal(responseObj)) {
                    JSONObject resObj = JSONObject.parseObject(responseObj);
                    // The result is in the first element of ResultObj. ResponseNum 1 means the
                    // code was accepted, and only then does the second request run, with the
                    // loading indicator still showing.
                    int responseNum = resObj.getJSONArray("ResultObj").getJSONObject(0).getIntValue("ResponseNum");
                    if (responseNum == 1) {
                        //设置用户密码
                        setUserPassword();
                    } else {
                        Loading.stopLoading();
                        ToastUtil.showToast(context, "验证码不正确或已失效，请重新发送！");
                    }
                } else {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, "result == null");
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
            }
        });
    }

    /**
     * Second step: creates the account with the phone number and the password, sent as Base64 of
     * its bytes in the platform default charset.
     */
    private void setUserPassword() {
        RequestParams params = new RequestParams();
        params.put("Phone", mobile);
        params.put("UserPassword", Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
        params.put("datatype", "json");
        params.put("sqlname", "insert_APP_Personnel_Staff");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                Loading.stopLoading();
                //判断返回结果是否异常
                if (YMDUtils.returnDataIsNormal(responseObj)) {
                    JSONObject resObj = JSONObject.parseObject(responseObj);
                    // ResponseNum 1 means the account was created, and StaffId identifies it for
                    // authentication. Any other value is reported as the phone number already
                    // being registered.
                    int responseNum = resObj.getJSONArray("ResultObj").getJSONObject(0).getIntValue("ResponseNum");
                    String staffId = resObj.getJSONArray("ResultObj").getJSONObject(0).getString("StaffId");
                    if (responseNum == 1) {
                        showAuthenticationDialog(staffId);
                    } else {
                        ToastUtil.showToast(context, "此电话已注册");
                    }
                } else {
                    ToastUtil.showToast(context, "result == null");
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
            }
        });
    }

    /**
     * Offers two ways out: go on to AuthenticationActivity under request code 10001, or finish
     * straight away through onFinish.
     */
    private void showAuthenticationDialog(String staffId) {
        new DoubleButtonDialogBuilder(context)
                .title("注册成功")
                .message("提交认证信息，通过后您就可以开始使用派师傅APP了")
                .sureText("去认证")
                .cancelText("再想想")
                .setSureOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(context, AuthenticationActivity.class).putExtra("StaffId", staffId), 10001);
                    }
                })
                .setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFinish();
                    }
                }).build().show();
    }

    /**
     * Reuses the launching intent to carry mobile and password back to the caller with result code
     * 10002, then closes.
     */
    private void onFinish() {
        Intent intent = getIntent();
        intent.putExtra("mobile", mobile);
        intent.putExtra("passWord", password);
        setResult(10002, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 10002 result from the authentication request closes this screen with the
        // credentials; any other result leaves it open.
        if (requestCode == 10001 && resultCode == 10002) {
            onFinish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so no ticks keep firing after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
