/*
 * Lets the user change a password, with the activity acting as the one click listener for both the
 * esc and submit buttons. Submit first checks the new password's length and that it matches the
 * repeat field. okhttpPost then sends the old and new values, each passed through
 * Base64Util.encrypt, together with Gup.UserId. The reply's Message is shown, and ResponseNum "1"
 * closes the screen.
 */
package com.galtevan.wode.wodezhiliao;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.liyi.sutils.utils.encrypt.Base64Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//--修改密码--------------------
public class GaiMiMa extends BaseActivity implements View.OnClickListener {
    private EditText editText_old, editText_new, editText_renew;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gaimima);
        editText_old = (EditText) findViewById(R.id.gaimima_old);
        editText_new = (EditText) findViewById(R.id.gaimima_new);
        editText_renew = (EditText) findViewById(R.id.gaimima_renew);
        findViewById(R.id.gaimima_esc).setOnClickListener(this);
        findViewById(R.id.gaimima_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two registered ids reach this method; any other view falls through and nothing
        // happens.
        switch (v.getId()) {
            case R.id.gaimima_esc:
                finish();
                break;
            case R.id.gaimima_button:
                // Rejects new passwords shorter than six characters, e.g. length 5 fails and
                // length 6 passes. The old password is not checked locally.
                if (editText_new.getText().length() < 6) {
                    Toast.makeText(this, "密码长度需大于6位", Toast.LENGTH_LONG).show();
                } else if (!editText_new.getText().toString().equals(editText_renew.getText().toString())) {
                    Toast.makeText(this, "新密码不一致", Toast.LENGTH_LONG).show();
                } else {
                    okhttpPost();
                }
                break;
        }
    }

    private void okhttpPost() {
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "update_System_Userinfo_Master_pwdAPP");
        map.put("Id", Gup.UserId);
        map.put("UserPwd", Base64Util.encrypt(editText_old.getText().toString()));
        map.put("UserPassword", Base64Util.encrypt(editText_new.getText().toString()));
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject object = response.getJSONArray("ResultObj").getJSONObject(0);
                    Toast.makeText(GaiMiMa.this, object.getString("Message"), Toast.LENGTH_LONG).show();
                    // ResponseNum is compared as a string, and getString also reads a numeric 1 as
                    // "1".
                    if (object.getString("ResponseNum").equals("1")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Every failure shows the same network message; error_msg is not shown.
                Toast.makeText(GaiMiMa.this, "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }
}
