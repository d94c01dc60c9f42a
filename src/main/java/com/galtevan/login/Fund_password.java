/*
 * Password-reset screen: the user enters an 11-character phone number to have an SMS code sent,
 * then a new password and the code. Confirming first checks the code with the select_SMS_PhoneCode
 * request. Only when that request answers ResponseNum "1" does it send the reset request, with the
 * password passed through Base64Util.encrypt. Replies arrive through JsonResponseHandler callbacks
 * and end in a toast or in a dialog whose button closes the screen. The fields ResponseNum and
 * code hold the latest server answers between these steps.
 */
package com.galtevan.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liyi.sutils.utils.encrypt.Base64Util;
import com.liyi.sutils.utils.log.LogUtil;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.zidingyi.Time_utls;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:忘记密码
 */
public class Fund_password extends BaseActivity implements View.OnClickListener {
    private EditText editText_name, editText_password, editText_yzm;
    private String ResponseNum, code;
    private TextView button_yzm;
    /**
     * Created on the main thread, so it runs there; any message it receives shows the
     * enter-account toast, which the phone-length check relies on.
     */
    private Handler zhanghao = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(getApplicationContext(), "请输入账号", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_password);
        inits();
        // Called after setContentView, since it looks up fund_layout in the inflated layout.
        Time_utls.setupUI(findViewById(R.id.fund_layout), this);
    }

    private void inits() {
        editText_yzm = (EditText) findViewById(R.id.fund_password_yzm);
        LinearLayout linearLayout_quxiao = (LinearLayout) findViewById(R.id.fund_password);
        editText_name = (EditText) findViewById(R.id.fund_name_etxt);
        editText_password = (EditText) findViewById(R.id.fund_password_etxt);
        Button buttonqueding = (Button) findViewById(R.id.fund_password_button1);
        button_yzm = (TextView) findViewById(R.id.fund_password_yangzhengma);

        buttonqueding.setOnClickListener(this);
        button_yzm.setOnClickListener(this);
        linearLayout_quxiao.setOnClickListener(this);
    }


    //修改密码
    private void okhttpPost_login_mima() {
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "update_System_Userinfo_Master_ResetpwdAPP");
        map.put("UserName", editText_name.getText().toString());
        map.put("UserPassword", Base64Util.encrypt(editText_password.getText().toString()));
        // Posted to Gup.Http as form fields; success is a ResponseNum of "1" in the first
        // ResultObj element of the reply.
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray array = jsonObject.getJSONArray("ResultObj");
                    // Only the first element is read; an empty ResultObj throws JSONException,
                    // which is printed and leaves the user without a dialog.
                    JSONObject object = array.getJSONObject(0);
                    ResponseNum = object.getString("ResponseNum");
                    if (ResponseNum.equals("1")) {
                        show_dialog("修改成功");
                    } else {
                        show_dialog("修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(Fund_password.this, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }


    //dialog
    private void show_dialog(String string) {

        // The confirm button closes the screen after either outcome; the second button has an
        // empty label and only logs.
        Utlit_Dialog infoBox = new Utlit_Dialog(this, false, false);

        infoBox.setDialogTitle(string, false);
        infoBox.setDialogMessage("");
        infoBox.setDialogButton("确定", new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        }, "", new View.OnClickListener() {
            public void onClick(View v) {
                LogUtil.e(getApplication().getPackageName(), "取消");
            }
        });
        infoBox.show();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fund_password_button1:
                // Only an empty new password is rejected here; the code itself is checked by the
                // server in zhuce_okhttpPost.
                if (editText_password.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入新密码", Toast.LENGTH_LONG).show();
                    break;
                }
                zhuce_okhttpPost();
                break;
            case R.id.fund_password_yangzhengma:
                // Exactly 11 characters are required; e.g. a 10-character entry sends no SMS and
                // shows the enter-account toast instead.
                if (editText_name.getText().toString().length() == 11) {
                    //发送验证码
                    testOkhttpGet(editText_name.getText().toString());
                    // Disabled before Time_utls.time so the code cannot be requested again at
                    // once.
                    button_yzm.setEnabled(false);
                    Time_utls.time(button_yzm);
                } else {
                    zhanghao.sendEmptyMessage(0);
                }
                break;
            case R.id.fund_password:
                finish();
                break;
        }
    }

    private void testOkhttpGet(String shoujihao) {
        // The phone number is appended to the query string without URL encoding.
        String url = Gup.hppt_img + "SendSMS_VerificationCode.ashx?phone=" + shoujihao;
        OkHttpClient okHttpClient = new OkHttpClient();

        final Request request = new Request.Builder()
                .url(url)
                .get()// 默认就是GET请求，可以不写
                .build();
        // enqueue runs the callbacks on an OkHttp worker thread, so the failure toast is posted
        // back with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(Fund_password.this, "验证码发送失败：" + e.getMessage(), Toast.LENGTH_LONG).show());
                Message message = Message.obtain();
                message.what = 0;
                message.obj = e.getMessage();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = Message.obtain();
                message.what = 1;
                // string() reads the whole body into memory and can be called only once per
                // response.
                message.obj = response.body().string();

            }
        });
    }

    private void zhuce_okhttpPost() {
        Map<String, String> map = new HashMap<>();
        map.put("Phone", editText_name.getText().toString());
        map.put("Code", editText_yzm.getText().toString());
        map.put("datatype", "json");
        map.put("sqlname", "select_SMS_PhoneCode");
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray array = jsonObject.getJSONArray("ResultObj");
                    // The loop leaves code holding the ResponseNum of the last element.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        code = object.getString("ResponseNum");
                    }
                    // "1" means the code matched, and only then is the reset request sent.
                    if (code.equals("1")) {
                        //密码重置
                        okhttpPost_login_mima();
                    } else {
                        Toast.makeText(Fund_password.this, "验证码不正确或已失效，请重新发送！", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(Fund_password.this, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });

    }
}
