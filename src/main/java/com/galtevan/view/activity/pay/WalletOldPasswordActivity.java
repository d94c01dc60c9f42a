/*
 * Lets the user change the wallet payment password by entering the current password and then the
 * new one twice. Clicks go to onClick, which checks the field lengths and that the two new entries
 * match, then calls register. register posts the old and new passwords, with the staff phone and
 * user id, through RequestCenter.baseApi. When the response reports success, onFinish closes the
 * screen with result code 10002. The new password is kept in a field between onClick and register,
 * so register relies on onClick having set it first.
 */
package com.galtevan.view.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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

/**
 * 描述:  钱包原始密码界面
 */

public class WalletOldPasswordActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Set in onClick just before register is called and read when the request is built; it stays
     * null until the first submit.
     */
    private String password;

    private NavigationBarView my_wallet_bar;
    private EditText          sure_et_pwd;
    private EditText          register_et_pwd;
    private EditText          old_et_pwd;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_password);
        initView();
    }

    private void initView()
    {
        my_wallet_bar = (NavigationBarView) findViewById(R.id.my_wallet_bar);
        my_wallet_bar.setTitle("修改新密码");
        my_wallet_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });

        old_et_pwd = ((EditText) findViewById(R.id.old_et_pwd));
        sure_et_pwd = ((EditText) findViewById(R.id.sure_et_pwd));
        register_et_pwd = ((EditText) findViewById(R.id.register_et_pwd));

        findViewById(R.id.register_btn_next).setOnClickListener(this);
        findViewById(R.id.login_btn_forget_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.register_btn_next:
                password = register_et_pwd.getText().toString();
                String oldPassword = old_et_pwd.getText().toString();
                String surePwd = sure_et_pwd.getText().toString();
                // Each of the three fields must have at least six characters; for example "12345"
                // in any one of them shows the toast and nothing is sent. Only the length is
                // checked here, not the content.
                if (password.length() < 6 || surePwd.length() < 6 || oldPassword.length() < 6) {
                    ToastUtil.showToast(context, "请设置6位数字密码");
                    return;
                }
                // This exact comparison runs only after all lengths pass, so a short entry always
                // gets the length message first.
                if (!password.equals(surePwd)) {
                    ToastUtil.showToast(context, "确认密码不一致");
                    return;
                }
                register(oldPassword);
                break;
            case R.id.login_btn_forget_pwd:
                // The code-based screen is started without asking for a result, and finish removes
                // this screen from the back stack, so backing out of the code screen does not
                // return here.
                startActivity(new Intent(context, WalletcodePasswordActivity.class));
                finish();
                break;
        }
    }

    /**
     * 修改钱包密码
     */
    private void register(String oldPwd)
    {
        // The server operation is chosen by sqlname and the reply is requested as JSON; the
        // current password travels as paypwd and the new one as newpaypwd.
        RequestParams params = new RequestParams();
        params.put("phone", YMDUtils.getStaffPhone());
        params.put("userid", YMDUtils.getUserId());
        params.put("paypwd", oldPwd);
        params.put("newpaypwd", password);
        params.put("datatype", "json");
        params.put("sqlname", "update_Personnel_Staff_paypwd");
        RequestCenter.baseApi(params, new DisposeDataListener()
        {
            @Override
            public void onSuccess(String responseObj)
            {
                // If returnDataIsNormal rejects the response, this callback shows nothing and the
                // screen stays open.
                if (YMDUtils.returnDataIsNormal(responseObj)) {
                    JSONObject json = JSONObject.parseObject(responseObj);
                    // Success needs two checks: ResponseNum at the top level, then ResponseNum in
                    // the first element of ResultObj, and both must be 1. Whichever level fails
                    // shows its own Message.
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
            public void onFailure(OkHttpException e)
            {
                // Transport failures show a fixed network message with the exception's message
                // text appended.
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    /**
     * Shared by a successful change and by a child screen reporting back; it returns code 10002
     * with the intent this screen was started with, then closes.
     */
    private void onFinish()
    {
        setResult(10002, getIntent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 10001 together with resultCode 10002 closes this screen as well; any
        // other pair is ignored.
        if (requestCode == 10001 && resultCode == 10002) {
            onFinish();
        }
    }
}
