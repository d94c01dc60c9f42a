/*
 * Signs a user in with a phone number and password. The login button requires the agreement
 * checkbox to be ticked, an 11-character number and a non-empty password. It then sends the Base64
 * form of the password to the generic baseApi query. handleLoginReturn branches on ResponseNum in
 * the first ResultObj entry and decides whether to save credentials and open HomeActivity on a
 * cleared stack. Other taps open the agreement or privacy page in WebActivity, the reset screen or
 * registration.
 */
package com.galtevan.view.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.app.ActivityCollector;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.CalvavanUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText login_et_mobile;
    private EditText login_et_password;
    private ImageView login_img_show;
    private boolean isHidden = true;
    private ImageView login_img_select;
    /**
     * Starts false, so login is refused until the user taps the checkbox at least once.
     */
    private boolean isAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        login_et_mobile = findViewById(R.id.login_et_mobile);
        login_et_password = findViewById(R.id.login_et_password);
        // Pre-fills both fields with the number and password that an earlier successful login
        // saved through CraftsmanPreferences.
        login_et_mobile.setText(CraftsmanPreferences.getMobile());
        login_et_password.setText(CraftsmanPreferences.getPassWord());
        login_img_show = findViewById(R.id.login_img_show);
        login_img_show.setOnClickListener(this);

        findViewById(R.id.login_btn_forget_pwd).setOnClickListener(this);
        findViewById(R.id.login_btn_login).setOnClickListener(this);
        findViewById(R.id.login_btn_register).setOnClickListener(this);
        login_img_select = findViewById(R.id.login_img_select);
        login_img_select.setOnClickListener(this);
        findViewById(R.id.login_tv_agreement).setOnClickListener(this);
        findViewById(R.id.login_tv_privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv_agreement:
                Intent intentAgreement = new Intent(context, WebActivity.class).
                        putExtra("title", "入驻协议")
                        .putExtra("url", "https://portal.example/App/Agreement/WorkClause.html");
                startActivity(intentAgreement);
                break;
            case R.id.login_tv_privacy:
                Intent intentPrivacy = new Intent(context, WebActivity.class)
                        .putExtra("title", "隐私政策")
                        .putExtra("url", "https://portal.example/App/Agreement/WorkPrivacy.html");
                startActivity(intentPrivacy);
                break;
            // Switches the checkbox image and the isAgree flag together, so the flag always
            // matches what is shown.
            case R.id.login_img_select:
                if (isAgree) {
                    login_img_select.setImageResource(R.mipmap.icon_checkbox_deselect);
                    isAgree = false;
                } else {
                    login_img_select.setImageResource(R.mipmap.icon_checkbox_select);
                    isAgree = true;
                }
                break;
            case R.id.login_img_show:
                if (isHidden) {
                    login_et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    login_img_show.setImageResource(R.mipmap.icon_pwd_hidden);
                    isHidden = false;
                } else {
                    login_et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    login_img_show.setImageResource(R.mipmap.icon_pwd_show);
                    isHidden = true;
                }
                //下面这句还原光标位置
                login_et_password.setSelection(login_et_password.getText().length());
                break;
            // No editPassword extra is passed, so after a successful reset ForgetPasswordActivity
            // just finishes and returns here.
            case R.id.login_btn_forget_pwd:
                Intent intent = new Intent(context, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.login_btn_login:
                loginCheck();
                break;
            case R.id.login_btn_register:
                Intent intentRegister = new Intent(context, RegisterActivity.class);
                startActivity(intentRegister);
                break;
        }
    }

    /**
     * Checks run in a fixed order: agreement first, then number length, then emptiness. Each
     * failure shows one toast and stops, so no request is sent.
     */
    private void loginCheck() {
        if (!isAgree) {
            ToastUtil.showToast(context, "请阅读并同意《入住服务协议》和《隐私政策》");
            return;
        }
        final String mobile = login_et_mobile.getText().toString();
        final String password = login_et_password.getText().toString();
        if (mobile.length() != 11) {
            ToastUtil.showToast(context, "手机号格式错误");
            return;
        }
        // The length check has already passed by this point, so in practice this branch rejects an
        // empty password.
        if (!CalvavanUtils.isEmpty(mobile) && !CalvavanUtils.isEmpty(password)) {
            login(mobile, password);
        } else {
            ToastUtil.showToast(context, "手机号或者密码不能为空");
        }
    }

    private void login(final String mobile, final String password) {
        Loading.showLoading(context);
        RequestParams params = new RequestParams();
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Userinfo_Master_login");
        params.put("UserName", mobile);
        // Uses the same Base64 DEFAULT encoding as ForgetPasswordActivity.submit, so a password
        // set there is sent here in the same form.
        params.put("UserPassword", Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                // The overlay is stopped before parsing, so it clears on every success path,
                // including the ones that only show a toast.
                Loading.stopLoading();
                if (YMDUtils.returnDataIsNormal(response)) {
                    JSONObject jsonObject = JSONObject.parseObject(response).getJSONArray("ResultObj").getJSONObject(0);
                    handleLoginReturn(mobile, password, jsonObject);
                } else {
                    ToastUtil.showToast(context, "result == null");
                }
            }

            @Override
            public void onFailure(OkHttpException exception) {
                Loading.stopLoading();
                // Unlike the reset screen, this failure toast does not include the exception's
                // message.
                ToastUtil.showToast(context, "登录失败，请检查网络后重试");
            }
        });
    }

    private void handleLoginReturn(String mobile, String password, JSONObject jsonObject) {
        // fastjson's getIntValue returns 0 for a missing key, so a result without ResponseNum
        // falls into this branch and toasts Message.
        if (jsonObject.getIntValue("ResponseNum") == 0) {
            ToastUtil.showToast(context, jsonObject.getString("Message"));
        } else if (jsonObject.getIntValue("ResponseNum") == 1) {
            // A result of 1 without a StaffId keeps the user on this screen and saves nothing.
            if (CalvavanUtils.isEmpty(jsonObject.getString("StaffId"))) {
                ToastUtil.showToast(context, "登录成功  StaffId = null");
            } else {
                // Auth flag, raw login JSON, number and password are all saved before HomeActivity
                // is started, and the started screen clears the activity stack.
                CraftsmanPreferences.setAuth(true);
                CraftsmanPreferences.setLoginInfo(jsonObject.toString());
                CraftsmanPreferences.setMobile(mobile);
                CraftsmanPreferences.setPassWord(password);
                Intent intent = new Intent(context, HomeActivity.class);
                ActivityCollector.startCleanActivity(intent, context);
            }
        } else if (jsonObject.getIntValue("ResponseNum") == 2) {
            // Result 2 saves only the number and password, not the auth flag or login info;
            // Message and StaffId reach HomeActivity as intent extras instead.
            CraftsmanPreferences.setMobile(mobile);
            CraftsmanPreferences.setPassWord(password);
            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra("Message", jsonObject.getString("Message"));
            intent.putExtra("StaffId", jsonObject.getString("StaffId"));
            ActivityCollector.startCleanActivity(intent, context);
        } else {
            // Any other code is shown to the user as its number and nothing is saved.
            ToastUtil.showToast(context, "未知状态码 ResponseNum = " + jsonObject.getIntValue("ResponseNum"));
        }
    }
}
