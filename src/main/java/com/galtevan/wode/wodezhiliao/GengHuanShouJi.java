/*
 * Changes the signed-in user's phone number in two server steps. The send-code button queues a GET
 * that asks for an SMS code for the number in the first field, which starts filled with Gup.Phone.
 * The confirm button first posts that number with the code from the third field for checking. Only
 * a ResponseNum of "1" leads to a second post, which stores the second field's number against
 * Gup.StaffId. A dialog then returns the user to MainActivity. Both posts pass the server's reply
 * through the shared code and Message_error fields.
 */
package com.galtevan.wode.wodezhiliao;

import android.content.Intent;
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

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.login.MainActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.zidingyi.Time_utls;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GengHuanShouJi extends BaseActivity implements View.OnClickListener {


    private EditText editText1;
    private EditText editText2;
    private EditText editText3;
    private LinearLayout layout_esc;
    private Button button1;
    private TextView button2;
    /**
     * Hold the ResponseNum and Message of the last element in the latest ResultObj array; both
     * post callbacks overwrite them and read them right after their parsing loop.
     */
    private String code;
    private String Message_error;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genghuanshouji);
        init();

        Time_utls.setupUI(findViewById(R.id.genghuashouji_layout),this);
    }

    /**
     * Binds the three inputs and the buttons and routes all their taps to onClick. It pre-fills
     * the first field with the stored phone, so the code check targets the current number unless
     * the user edits it.
     */
    private void init() {
        editText1 = (EditText) findViewById(R.id.GengHuanShouJi_etxt1);
        editText2 = (EditText) findViewById(R.id.GengHuanShouJi_etxt2);
        editText3 = (EditText) findViewById(R.id.GengHuanShouJi_etxt3);

        layout_esc = (LinearLayout) findViewById(R.id.GengHuanShouJi_layout);
        button1 = (Button) findViewById(R.id.GengHuanShouJi_button1);
        button2 = (TextView) findViewById(R.id.GengHuanShouJi_button2);


        layout_esc.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);

        editText1.setText(Gup.Phone);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.GengHuanShouJi_button1:
                // 校验验证码，成功后更换手机号
                zhuce_okhttpPost();
                break;
            case R.id.GengHuanShouJi_button2:
                // 验证手机号
                if(editText1.getText().length()==11){
                    // 获取验证码
                    testOkhttpGet(editText1.getText().toString());
                    // The button is handed to Time_utls.time and then disabled, so further taps
                    // cannot queue another code request from here.
                    Time_utls.time(button2);
                    button2.setEnabled(false);

                }else {
                    shuru.sendEmptyMessage(0);

                }
                break;
            // Tapping the top layout closes the screen without sending anything.
            case R.id.GengHuanShouJi_layout:
                finish();
                break;

        }
    }
    /**
     * Created with the activity, so it runs on the main thread's Looper; any message, whatever its
     * what value, shows the same prompt.
     */
    private Handler shuru=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(GengHuanShouJi.this, "请输入手机号", Toast.LENGTH_LONG).show();
        }
    };


    // 发送验证码请求获取验证码
    private void testOkhttpGet(String phone) {
        // Builds a GET against the Gup.hppt_img base with the phone as the only query parameter.
        String request_url = Gup.hppt_img + "SendSMS_VerificationCode.ashx?phone=" + phone;

        Request request = new Request.Builder()
                .url(request_url)
                .get().build();
        // A new OkHttpClient is built for each request; enqueue runs the call off the main thread
        // and returns at once.
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Each callback fills a Message, with what 0 and the error text on failure, or
                // what 1 and the body on a response; both run on an OkHttp worker thread.
                Message message = Message.obtain();
                message.what = 0;
                message.obj = e.getMessage();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = Message.obtain();
                message.what = 1;
                // string() reads the whole body, and a response body can be read only once.
                message.obj = response.body().string();
            }
        });
    }
    /**
     * Checks the entered code for the number in the first field; the request goes through
     * OkHttpUtils with datatype json and the sqlname naming the server-side query.
     */
    private void zhuce_okhttpPost() {
        Map<String, String> params = new HashMap<>();
        params.put("Phone",editText1.getText().toString());
        params.put("Code",editText3.getText().toString());
        params.put("datatype", "json");
        params.put("sqlname", "select_SMS_PhoneCode");
        OkHttpUtils.get().post(getApplicationContext(), Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    JSONArray array = json.getJSONArray("ResultObj");
                    // If ResultObj holds several elements, the last one's values win; an empty
                    // array leaves code and Message_error as an earlier reply set them.
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject object = array.getJSONObject(index);
                        code = object.getString("ResponseNum");
                        Message_error = object.getString("Message");
                    }
                    // Only "1" counts as verified and chains the number update; any other value
                    // shows the server's message as a toast.
                    if (code.equals("1")) {
                        tijiao_okhttpPost();
                    }else{
                        Toast.makeText(getApplicationContext(),Message_error,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the screen unchanged and shows nothing.
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * Runs only after a successful code check. The code was verified for the first field's number,
     * while this post sends the second field's number with Gup.StaffId.
     */
    private void tijiao_okhttpPost() {
        Map<String, String> params = new HashMap<>();
        params.put("Phone",editText2.getText().toString());
        params.put("StaffId", Gup.StaffId);
        params.put("datatype", "json");
        params.put("sqlname", "update_System_Userinfo_Phone");
        OkHttpUtils.get().post(getApplicationContext(), Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    JSONArray array = json.getJSONArray("ResultObj");
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject object = array.getJSONObject(index);
                        code = object.getString("ResponseNum");
                        Message_error = object.getString("Message");
                    }
                    // On "1" the server message becomes the dialog title; otherwise it is shown as
                    // a long toast.
                    if (code.equals("1")) {
                            show_dialog(Message_error);

                    }else{
                       Toast.makeText(getApplication(),Message_error,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * Shows the server text as the title with an empty message. Confirm starts MainActivity,
     * finishes this screen, then calls finish() on Gup.a and GeRenZhiLiao.is_false. The second
     * button has no label and does nothing.
     */
    private void show_dialog(String dialog) {
        Utlit_Dialog dialog2 = new Utlit_Dialog(this,false,false);
        dialog2.setDialogTitle(dialog,false);
        dialog2.setDialogMessage("");
        dialog2.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(GengHuanShouJi.this, MainActivity.class);
                startActivity(intent);
                finish();
                // Both static references must be set when confirm is tapped, because finish() is
                // called on them directly.
                Gup.a.finish();
                GeRenZhiLiao.is_false.finish();
            }
        }, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog2.show();
    }

}
