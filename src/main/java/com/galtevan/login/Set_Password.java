/*
 * Registration step that sets a password for the phone number passed in the "phone" extra. It
 * sends the insert_APP_Personnel_Staff request with the password passed through
 * Base64Util.encrypt. A ResponseNum of "1" opens a success dialog whose button starts
 * ShiMingRenZheng with the returned StaffId. Any other answer is reported as the number already
 * being registered.
 */
package com.galtevan.login;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.liyi.sutils.utils.encrypt.Base64Util;
import com.liyi.sutils.utils.log.LogUtil;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.zidingyi.Time_utls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:设置密码
 */
public class Set_Password extends BaseActivity {
    private RelativeLayout linearLayout_esc;
    private Button button_password;
    private EditText text_pasword;
    /**
     * Kept from getIntent in onCreate so zhuce_okhttpPost can read the phone extra later.
     */
    private Intent intent;
    /**
     * Filled from the server reply: code picks the outcome and staffId is handed to the next
     * screen.
     */
    private String code, staffId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password);
        intent = getIntent();
        linearLayout_esc = (RelativeLayout) findViewById(R.id.set_Password_esc);
        linearLayout_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text_pasword = (EditText) findViewById(R.id.set_Password_pasword);
        button_password = (Button) findViewById(R.id.set_Password_queren);

        button_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; there is no other length or content check here.
                if (text_pasword.getText().length() > 0) {
                    zhuce_okhttpPost();
                } else {
                    Toast.makeText(Set_Password.this, "请输入密码！", Toast.LENGTH_LONG).show();
                }

            }
        });
        Time_utls.setupUI(findViewById(R.id.set_Password_layout), this);

    }

    private void zhuce_okhttpPost() {
        Map<String, String> map = new HashMap<>();
        // getStringExtra gives null when the extra is absent, and that null goes into the request
        // map.
        map.put("Phone", intent.getStringExtra("phone"));
        map.put("datatype", "json");
        map.put("sqlname", "insert_APP_Personnel_Staff");
        map.put("UserPassword", Base64Util.encrypt(text_pasword.getText().toString()));
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray array = jsonObject.getJSONArray("ResultObj");
                    // When several elements come back, the last one's ResponseNum and StaffId are
                    // kept.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        code = object.getString("ResponseNum");
                        staffId = object.getString("StaffId");
                    }
                    if (code.equals("1")) {
                        show_dialog();
                    } else {
                        Toast.makeText(Set_Password.this, "此电话已注册", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(Set_Password.this, "注册失败，请检查网络后重试", Toast.LENGTH_LONG).show();
            }
        });

    }

    private void show_dialog() {

        Utlit_Dialog infoBox = new Utlit_Dialog(this, false, false);

        infoBox.setDialogTitle("注册成功,立即认证！", false);
        infoBox.setDialogMessage("");
        infoBox.setDialogButton("确定", new View.OnClickListener() {
            public void onClick(View v) {
                // This local Intent shadows the field; finish removes this screen so going back
                // does not return to it.
                Intent intent = new Intent(Set_Password.this, ShiMingRenZheng.class);
                intent.putExtra("StaffId", staffId);
                startActivity(intent);
                finish();
            }
        }, "", new View.OnClickListener() {
            public void onClick(View v) {
                LogUtil.e(getApplication().getPackageName(), "取消");
            }
        });
        infoBox.show();

    }
}
