/*
 * Sends a new post for the current staff member. The button checks that the text is not blank,
 * encodes it, and posts it with TypeId 0 and an empty Annex. The Message of the first ResultObj
 * entry is shown in every case. Only ResponseNum 1 sets Fragment_shequ.star and closes the screen.
 */
package com.galtevan.shequ.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.fragment.Fragment_shequ;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 发帖: 内容编码后发出, 成功后社区列表重新加载
 */
public class FaTie extends BaseActivity {
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fatie);
        editText = findViewById(R.id.fatie_edit);
        findViewById(R.id.fatie_esc).setOnClickListener(v -> finish());
        findViewById(R.id.fatie_button).setOnClickListener(v -> okhttpPost_fatie());
    }

    private void okhttpPost_fatie() {
        // Whitespace-only input counts as empty, but the untrimmed text is what gets sent.
        if (editText.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "insert_App_Forum_Theme");
        map.put("StaffId", Gup.StaffId);
        map.put("TypeId", "0");
        map.put("Annex", "");
        try {
            // URL-encodes the text, then replaces every % with a backtick, so "a b%" becomes
            // "a+b`25"; the list adapter reverses this. UTF-8 is a required charset, so the early
            // return is practically never reached.
            map.put("Content", URLEncoder.encode(editText.getText().toString(), "UTF-8").replace("%", "`"));
        } catch (Exception e) {
            return;
        }
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JSONObject obj = response.optJSONArray("ResultObj").optJSONObject(0);
                Toast.makeText(FaTie.this, obj.optString("Message"), Toast.LENGTH_SHORT).show();
                if (obj.optInt("ResponseNum") == 1) {
                    Fragment_shequ.star = true;
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(FaTie.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
