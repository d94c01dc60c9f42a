/*
 * Lets a user reset a password by phone number. The send-code button checks for an 11-character
 * number and requests an SMS code; when the server answers ResponseNum 1, a one-second Timer
 * counts the button down from 60 and keeps it disabled. The submit button checks the number, a
 * 6-character code and a non-empty password, then chains two server calls: checkSmsCode verifies
 * the code and, only if it passes, calls submit to store the Base64 form of the new password. The
 * loading overlay shown before the first call stays up across the chain and is stopped in
 * whichever callback ends it.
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
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.start.SplashActivity;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.app.ActivityCollector;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.CalvavanUtils;
import com.calvavan.core.util.timer.BaseTimerTask;
import com.calvavan.core.util.timer.ITimerListener;

import java.text.MessageFormat;
import java.util.Timer;

/**
 * Serves as the click listener for its own views and as the ITimerListener given to BaseTimerTask,
 * so each timer tick arrives in onTimer.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, ITimerListener {

    private EditText forget_password_et_mobile;
    private EditText forget_password_et_password;
    private ImageView forget_password_img_show;
    /**
     * True while the password field is masked; each tap on the eye icon flips it together with the
     * input type and icon.
     */
    private boolean isHidden = true;
    private TextView forget_password_btn_send_sms_code;
    private EditText forget_password_et_sms_code;

    /**
     * Non-null only while a countdown is running; onTimer cancels it and sets it to null when the
     * count runs out.
     */
    private Timer mTimer;
    /**
     * Seconds shown on the resend button; it counts down once per tick and is reset to 60 after
     * each countdown, so the next one starts from 60 again.
     */
    private int mCount = 60;
    private NavigationBarView forget_password_bar;
    /**
     * Copied from the intent extra of the same name, or 0 when the extra is absent; only the value
     * 1 changes what happens after a successful reset.
     */
    private int editPassword ;



    /**
     * Disabling the button before scheduling stops a second tap from starting a second Timer; the
     * delay of 0 makes the first tick fire at once, so the label changes immediately.
     */
    private void initTimer() {
        forget_password_btn_send_sms_code.setEnabled(false);
        forget_password_btn_send_sms_code.setClickable(false);
        mTimer = new Timer();
        BaseTimerTask mTimerTask = new BaseTimerTask(this);
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    @Override
    public void onTimer() {
        // Timer ticks run on the Timer's background thread, so the label and button changes are
        // posted to the UI thread.
        if (forget_password_btn_send_sms_code != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    forget_password_btn_send_sms_code.setText(MessageFormat.format("重新发送 {0}s", mCount));
                    mCount--;
                    // Trace: the first tick shows 60s and leaves 59, and the 61st tick shows 0s
                    // and leaves -1. That ends the countdown about 60 seconds after it started and
                    // restores the button for another request.
                    if (mCount < 0) {
                        mTimer.cancel();
                        mTimer = null;
                        forget_password_btn_send_sms_code.setEnabled(true);
                        forget_password_btn_send_sms_code.setClickable(true);
                        forget_password_btn_send_sms_code.setText("重新发送");
                        mCount = 60;
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks from posting label updates to an activity that is being
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        // A caller that passes 1 gets a sign-out and restart after the reset; callers that pass
        // nothing get the default 0 and simply return.
        editPassword = getIntent().getIntExtra("editPassword",0);
        forget_password_bar = findViewById(R.id.forget_password_bar);
        forget_password_bar.setTitle("忘记密码");
        forget_password_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        forget_password_et_mobile = findViewById(R.id.forget_password_et_mobile);
        forget_password_et_password = findViewById(R.id.forget_password_et_password);
        forget_password_img_show = findViewById(R.id.forget_password_img_show);
        forget_password_img_show.setOnClickListener(this);

        forget_password_et_sms_code = findViewById(R.id.forget_password_et_sms_code);
        forget_password_btn_send_sms_code = findViewById(R.id.forget_password_btn_send_sms_code);
        forget_password_btn_send_sms_code.setOnClickListener(this);
        findViewById(R.id.forget_btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_password_img_show:
                if (isHidden) {
                    forget_password_et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    forget_password_img_show.setImageResource(R.mipmap.icon_pwd_hidden);
                    isHidden = false;
                } else {
                    // Masking is restored by combining the text class with the password variation;
                    // the visible branch above sets only the visible-password variation.
                    forget_password_et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    forget_password_img_show.setImageResource(R.mipmap.icon_pwd_show);
                    isHidden = true;
                }
                //下面这句还原光标位置
                forget_password_et_password.setSelection(forget_password_et_password.getText().length());
                break;
            case R.id.forget_password_btn_send_sms_code:
                // Only the character count is checked, so 11 characters of any kind pass on to the
                // server.
                if (CalvavanUtils.isEmpty(forget_password_et_mobile.getText().toString()) || forget_password_et_mobile.getText().toString().length() !=11){
                    ToastUtil.showToast(context, "手机号错误");
                    return;
                }
                // This overlay is stopped in both getSmsCode callbacks, whether the request
                // succeeds or fails.
                Loading.showLoading(context);
                getSmsCode(forget_password_et_mobile.getText().toString());
                break;
            case R.id.forget_btn_submit:
                final String mobile = forget_password_et_mobile.getText().toString();
                final String password  = forget_password_et_password.getText().toString();
                final String code  = forget_password_et_sms_code.getText().toString();
                if (CalvavanUtils.isEmpty(mobile) || mobile.length() !=11){
                    ToastUtil.showToast(context, "手机号错误");
                    return;
                }
                // The code must be exactly 6 characters; the password only has to be non-empty.
                if (CalvavanUtils.isEmpty(code) || code.length() !=6){
                    ToastUtil.showToast(context, "验证码错误");
                    return;
                }
                if (CalvavanUtils.isEmpty(password)){
                    ToastUtil.showToast(context, "密码不能为空");
                    return;
                }
                // The overlay stays visible through both requests: checkSmsCode leaves it up when
                // the code is accepted, and submit's callbacks stop it.
                Loading.showLoading(context);
                checkSmsCode(mobile,password,code);
                break;

        }
    }

    /**
     * Sends the phone number under the lower-case key "phone". Only ResponseNum 1 starts the
     * countdown, so a failed send leaves the button usable. The server's Message is toasted in
     * either case.
     */
    private void getSmsCode(String phone){
        RequestParams params = new RequestParams();
        params.put("phone",phone);
        RequestCenter.getSmsCode(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                Loading.stopLoading();
                if (jsonObject.getIntValue("ResponseNum") == 1){
                    initTimer();
                }
                ToastUtil.showToast(context,jsonObject.getString("Message"));
            }

            @Override
            public void onFailure(OkHttpException exception) {
                Loading.stopLoading();
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :" + exception.getEmsg());
            }
        });
    }

    /**
     * Checks the code through the generic baseApi endpoint, where sqlname selects the server-side
     * query and the keys are capitalised Phone and Code.
     */
    private void checkSmsCode(final String mobile, final String password, String text) {
        RequestParams params = new RequestParams();
        params.put("Phone",mobile);
        params.put("Code",text);
        params.put("datatype","json");
        params.put("sqlname","select_SMS_PhoneCode");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
            if (YMDUtils.returnDataIsNormal(response)){
                // The result is read from the first element of ResultObj, and only after
                // returnDataIsNormal has accepted the response.
                JSONObject jsonObject = JSONObject.parseObject(response).getJSONArray("ResultObj").getJSONObject(0);
                int responseNum = jsonObject.getIntValue("ResponseNum");
                // On success the overlay is deliberately left up and control passes to submit;
                // every other path stops it here.
                if (responseNum ==1){
                    submit(mobile,password);
                }else {
                    Loading.stopLoading();
                    ToastUtil.showToast(context,jsonObject.getString("Message"));
                }
            }else {
                Loading.stopLoading();
                ToastUtil.showToast(context, "result == null");
            }
            }

            @Override
            public void onFailure(OkHttpException exception) {
                Loading.stopLoading();
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :" + exception.getEmsg());

            }
        });
    }

    /**
     * The password is Base64-encoded with the DEFAULT flag, the same encoding LoginActivity.login
     * sends. The stored value therefore matches what a later login submits.
     */
    private void submit(String mobile, String password) {
        RequestParams params = new RequestParams();
        params.put("datatype","json");
        params.put("sqlname","update_System_Userinfo_Master_ResetpwdAPP");
        params.put("UserName",mobile);
        params.put("UserPassword",Base64.encodeToString(password.getBytes(),Base64.DEFAULT));

        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                Loading.stopLoading();
                if (YMDUtils.returnDataIsNormal(response)){
                    JSONObject jsonObject = JSONObject.parseObject(response).getJSONArray("ResultObj").getJSONObject(0);
                    int responseNum = jsonObject.getIntValue("ResponseNum");
                    if (responseNum ==1){
                        ToastUtil.showToast(context,"密码修改成功");
                        // With editPassword 1, stored preferences are cleared and the app restarts
                        // at SplashActivity through startCleanActivity; any other value just
                        // closes this screen.
                        if (editPassword == 1){
                            CraftsmanPreferences.cancel();
                            Intent intent = new Intent(context, SplashActivity.class);
                            ActivityCollector.startCleanActivity(intent,context);
                        }else {
                            finish();
                        }
                    }else {
                        ToastUtil.showToast(context,jsonObject.getString("Message"));
                    }
                }else {
                    ToastUtil.showToast(context,"result == null");
                }
            }

            @Override
            public void onFailure(OkHttpException exception) {
                Loading.stopLoading();
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :" + exception.getEmsg());

            }
        });
    }
}
