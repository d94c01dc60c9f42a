/*
 * Logs a user in against HandlerApp.ashx and, on success, stores the session before opening the
 * Gup home screen. okhttpPost_login runs from the login button when both fields are non-empty. It
 * also runs automatically at start when an earlier login left the denglu flag in shared
 * preferences. A successful reply is written to three places: CraftsmanPreferences, the static
 * fields on Gup, and the SPUtil store, which also keeps the phone, password and flag used for the
 * next automatic login.
 */
package com.galtevan.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.liyi.sutils.utils.encrypt.Base64Util;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.zidingyi.ParamUtil;
import com.galtevan.zidingyi.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:登录
 */
public class MainActivity extends BaseActivity_Main implements View.OnClickListener {
    private EditText editText_phone, editText_password;
    private SPUtil spUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main);
        // Marks that this process has reached the login screen, moving flag off its starting value
        // of -1.
        myapplication.flag = 0;
        editText_phone = (EditText) findViewById(R.id.login_phone);
        editText_password = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.login_zhuce).setOnClickListener(this);
        findViewById(R.id.login_wangji).setOnClickListener(this);
        spUtil = new SPUtil(this, ParamUtil.SPName);
        // The saved phone and password go back into the fields first because okhttpPost_login
        // reads its input from the EditTexts, not from preferences.
        if (spUtil.getBoolean("denglu", false)) {
            editText_phone.setText(spUtil.getString("phone", ""));
            editText_password.setText(spUtil.getString("password", ""));
            okhttpPost_login();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                // Only a non-empty check is done here; unlike the sign-up screen, the phone length
                // is not tested.
                if (editText_phone.getText().length() > 0 && editText_password.getText().length() > 0) {
                    okhttpPost_login();
                } else {
                    Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.login_zhuce:
                startActivity(new Intent(this, ZhuCe.class));
                break;
            case R.id.login_wangji:
                startActivity(new Intent(this, Fund_password.class));
                break;
        }
    }

    private void okhttpPost_login() {
        final String phone = editText_phone.getText().toString();
        final String password = editText_password.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "select_System_Userinfo_Master_login");
        map.put("UserName", phone);
        // Only the UserPassword value goes through Base64Util.encrypt; the user name is sent as
        // typed.
        map.put("UserPassword", Base64Util.encrypt(password));
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject object = response.getJSONArray("ResultObj").getJSONObject(0);
                    // ResponseNum "1" means success; any other value shows the server's Message
                    // and leaves the user here. An empty ResultObj array or a missing key throws
                    // JSONException, which is only printed.
                    if (!object.getString("ResponseNum").equals("1")) {
                        Toast.makeText(MainActivity.this, object.getString("Message"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    CraftsmanPreferences.setLoginInfo(object.toString());
                    Gup.StaffId = object.getString("StaffId");
                    Gup.UserId = object.getString("UserId");
                    Gup.UserName = object.optString("StaffName");
                    Gup.Phone = phone;
                    Gup.User_url = object.optString("UserImg");
                    // Saves these six fields under their own key names; optString stores an empty
                    // string for any the reply lacks.
                    for (String key : new String[]{"UserId", "StaffId", "StaffName", "StaffTypeId", "PositionId", "DepartmentId"}) {
                        spUtil.putString(key, object.optString(key));
                    }
                    spUtil.putString("phone", phone);
                    spUtil.putString("password", password);
                    spUtil.putBoolean("denglu", true);
                    Intent intent = new Intent(MainActivity.this, Gup.class);
                    intent.putExtra("name", Gup.UserName);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                    // Finishing removes the login screen, so Back from Gup does not return here.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }
}
