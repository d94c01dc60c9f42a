/*
 * First step of sign-up: checks a phone number by SMS code, then opens Set_Password with that
 * phone. Every click first requires an 11-character phone field. The code button then asks the SMS
 * endpoint to send a code and starts a countdown on itself through Time_utls. The other button
 * sends phone and code to HandlerApp.ashx and moves on only when ResponseNum is "1". The static
 * zhuce field holds the latest instance, set on each create.
 */
package com.galtevan.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.zidingyi.Time_utls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:注册 (手机验证), 之后设置密码、实名认证
 */
public class ZhuCe extends BaseActivity implements View.OnClickListener {
    public static ZhuCe zhuce;
    private EditText editText_phone, editText_yzm;
    private TextView button_yzm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuce);
        zhuce = this;
        editText_phone = (EditText) findViewById(R.id.zhuce_phone);
        editText_yzm = (EditText) findViewById(R.id.zhuce_yzm);
        button_yzm = (TextView) findViewById(R.id.zhuce_yangzhengma);
        button_yzm.setOnClickListener(this);
        findViewById(R.id.zhuce_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The length check runs before the clicked button is identified, so both buttons share it;
        // any 11 characters pass.
        if (editText_phone.getText().length() != 11) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_LONG).show();
        } else if (v.getId() == R.id.zhuce_yangzhengma) {
            // The phone goes in the query string and the form body is empty; a successful reply is
            // ignored.
            OkHttpUtils.get().post(this, Gup.hppt_img + "SendSMS_VerificationCode.ashx?phone=" + editText_phone.getText(), new HashMap<String, String>(), new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Toast.makeText(ZhuCe.this, "验证码发送失败：" + error_msg, Toast.LENGTH_LONG).show();
                }
            });
            // The button is disabled as soon as the request is queued, not when the reply arrives,
            // so the countdown starts whether or not the send succeeds.
            button_yzm.setEnabled(false);
            Time_utls.time(button_yzm);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("Phone", editText_phone.getText().toString());
            map.put("Code", editText_yzm.getText().toString());
            map.put("datatype", "json");
            map.put("sqlname", "select_SMS_PhoneCode");
            OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        // Only ResponseNum "1" counts as a valid code; the phone passed on is read
                        // from the field again when the reply arrives.
                        if (response.getJSONArray("ResultObj").getJSONObject(0).getString("ResponseNum").equals("1")) {
                            startActivity(new Intent(ZhuCe.this, Set_Password.class).putExtra("phone", editText_phone.getText().toString()));
                        } else {
                            Toast.makeText(ZhuCe.this, "验证码不正确或已失效，请重新发送！", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Toast.makeText(ZhuCe.this, "验证失败：" + error_msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
