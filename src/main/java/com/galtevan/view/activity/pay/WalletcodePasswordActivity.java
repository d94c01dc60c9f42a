/*
 * Resets the wallet payment password using an SMS verification code sent to the staff phone.
 * Tapping the send button calls getSmsCode; if the server answers ResponseNum 1, initTimer
 * disables the button and schedules a BaseTimerTask every second. Each tick calls onTimer, which
 * counts mCount down on the UI thread and enables the button again once the count drops below
 * zero. Tapping submit checks the two new-password fields and calls register with the typed code,
 * which posts the phone, code and new password through RequestCenter.baseApi. mTimer is shared by
 * initTimer, onTimer and onDestroy, and onDestroy cancels it when the screen goes away.
 */
package com.galtevan.view.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.timer.BaseTimerTask;
import com.calvavan.core.util.timer.ITimerListener;

import java.text.MessageFormat;
import java.util.Timer;

/**
 * 描述:  钱包验证码修改密码界面
 */

public class WalletcodePasswordActivity extends BaseActivity implements View.OnClickListener, ITimerListener
{

    /**
     * Set in onClick just before register is called, which then reads it into the request.
     */
    private String password;
    /**
     * Counts down by one on each tick and is reset to 60 when a countdown ends, so the next
     * countdown starts full.
     */
    private int    mCount = 60;//倒计时秒数
    /**
     * Null whenever no countdown is running; initTimer replaces it, and onTimer or onDestroy
     * cancel and clear it.
     */
    private Timer  mTimer;

    private NavigationBarView my_wallet_bar;
    private EditText          sure_et_pwd;
    private EditText          register_et_pwd;
    private EditText          register_et_sms_code;
    private TextView          register_btn_send;


    private void initTimer()
    {
        // The button stays off for the whole countdown, so a new code cannot be requested until
        // onTimer enables it again.
        register_btn_send.setEnabled(false);
        register_btn_send.setClickable(false);
        // Cancelling an earlier timer first keeps two tasks from decrementing mCount at the same
        // time.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        BaseTimerTask mTimerTask = new BaseTimerTask(this);
        // With zero delay the first tick fires at once, so the button shows 60s right away.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    @Override
    public void onTimer()
    {
        // Skips a tick that arrives before initView has found the button.
        if (register_btn_send == null)
            return;
        // Timer ticks run on the Timer's own thread, so the view changes and the mCount update are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // The value is shown before it is decremented: ticks show 60s, 59s and so on down
                // to 0s. That last tick takes mCount to -1, which ends the countdown in the same
                // run. So the button becomes usable again about 60 seconds after the first tick.
                register_btn_send.setText(MessageFormat.format("重新发送 {0}s", mCount));
                mCount--;
                if (mCount < 0) {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mTimer = null;
                    register_btn_send.setEnabled(true);
                    register_btn_send.setClickable(true);
                    register_btn_send.setText("重新发送");
                    mCount = 60;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_password);
        initView();
    }

    @Override
    protected void onDestroy()
    {
        // Stops the scheduled task so it does not keep ticking after the screen is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    private void initView()
    {
        my_wallet_bar = (NavigationBarView) findViewById(R.id.my_wallet_bar);
        my_wallet_bar.setTitle("验证码修改新密码");
        my_wallet_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });

        sure_et_pwd = ((EditText) findViewById(R.id.sure_et_pwd));
        register_et_pwd = ((EditText) findViewById(R.id.register_et_pwd));
        register_et_sms_code = ((EditText) findViewById(R.id.register_et_sms_code));
        register_btn_send = ((TextView) findViewById(R.id.register_btn_send));
        // The send button shares this activity's onClick, which tells it apart from the submit
        // button by view id.
        register_btn_send.setOnClickListener(this);


        findViewById(R.id.register_btn_next).setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.register_btn_next:
                password = register_et_pwd.getText().toString();
                String smsCode = register_et_sms_code.getText().toString();
                String surePwd = sure_et_pwd.getText().toString();
                // Only the two password fields are length-checked; the SMS code is passed on as
                // typed.
                if (password.length() < 6 || surePwd.length() < 6) {
                    ToastUtil.showToast(context, "请设置6位数字密码");
                    return;
                }
                if (!password.equals(surePwd)) {
                    ToastUtil.showToast(context, "确认密码不一致");
                    return;
                }
                register(smsCode);
                break;
            case R.id.register_btn_send:
                // The code request is separate from the password change; a code can be requested
                // many times, but only once per finished countdown.
                getSmsCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getSmsCode()
    {
        RequestParams params = new RequestParams();
        // Only the staff phone is sent, through RequestCenter.getSmsCode rather than baseApi.
        params.put("phone", YMDUtils.getStaffPhone());
        RequestCenter.getSmsCode(params, new DisposeDataListener()
        {
            @Override
            public void onSuccess(String responseObj)
            {
                // The reply is parsed without a returnDataIsNormal check. Its Message is shown
                // whether or not the send worked, and the countdown starts only on ResponseNum 1,
                // so a failed send leaves the button enabled.
                JSONObject json = JSONObject.parseObject(responseObj);
                if (json.getIntValue("ResponseNum") == 1) {
                    initTimer();
                }
                ToastUtil.showToast(context, json.getString("Message"));
            }


            @Override
            public void onFailure(OkHttpException e)
            {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    /**
     * 验证码修改钱包密码
     */
    private void register(String smsCode)
    {
        // The typed code travels with the new password in one request; sqlname chooses the server
        // operation and the reply comes back as JSON.
        RequestParams params = new RequestParams();
        params.put("phone", YMDUtils.getStaffPhone());
        params.put("code", smsCode);
        params.put("paypwd", password);
        params.put("datatype", "json");
        params.put("sqlname", "select_Personnel_Staff_paypwd_bycode");
        RequestCenter.baseApi(params, new DisposeDataListener()
        {
            @Override
            public void onSuccess(String responseObj) {
                // If returnDataIsNormal rejects the response, nothing is shown and the screen
                // stays open.
                if (YMDUtils.returnDataIsNormal(responseObj)) {
                    JSONObject json = JSONObject.parseObject(responseObj);
                    // Both the top-level ResponseNum and the one in ResultObj's first element must
                    // be 1 before the change counts as done. Otherwise the Message from the
                    // failing level is shown.
                    if (json.getIntValue("ResponseNum") == 1) {
                        JSONObject jsonObject = json.getJSONArray("ResultObj").getJSONObject(0);
                        if (jsonObject.getIntValue("ResponseNum") == 1) {
                            ToastUtil.showCenterToast(context, "修改成功");
                            onFinish();
                        } else {
                            ToastUtil.showCenterToast(context, jsonObject.getString("Message"));
                        }
                    } else {
                        ToastUtil.showCenterToast(context, json.getString("Message"));
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Transport failures show a fixed notice with the exception's message text
                // appended.
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    private void onFinish()
    {
        // Returns code 10002 with the launching intent, then closes this screen.
        setResult(10002, getIntent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10001 answered with 10002 closes this screen as well; other codes are
        // ignored.
        if (requestCode == 10001 && resultCode == 10002) {
            onFinish();
        }
    }
}
