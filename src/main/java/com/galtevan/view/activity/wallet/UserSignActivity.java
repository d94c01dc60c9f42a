/*
 * Lets the logged-in staff member sign an agreement online. On creation it fetches the agreement's
 * title and link with a signed GET request. Once the agreement box is ticked, it submits name,
 * phone and ID card with a signed form POST. Both requests build the same payload: a JSON object
 * Base64-encoded into data, a random request id sent as both the mess parameter and the request-id
 * header, a seconds timestamp, and a SignUtils signature over those three. Responses arrive on an
 * OkHttp worker thread and are handed to the UI thread, where code "0000" means success.
 */
package com.galtevan.view.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.SignUtils;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.dialog.SingleButtonDialogBuilder;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用户签约
 */
public class UserSignActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBarView user_sign_bar;
    private TextView user_sign_tip;
    private TextView user_sign_name;
    private EditText user_sign_mobile, user_sign_id_card;
    private ImageView user_sign_select;
    private TextView user_sign_agreement;
    /**
     * Tracks the checkbox state; the select image is swapped in step with it, and the submit
     * button proceeds only while it is true.
     */
    private boolean isAgree = false;

    /**
     * Both start null and are set only by a successful getSignUrl response; the agreement link and
     * the not-agreed toast read them.
     */
    private String agreementTitle;
    private String agreementUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sign);

        initView();

        // The loading overlay shown here is dismissed by getSignUrl's callbacks, on both success
        // and failure.
        Loading.showLoading(context);
        getSignUrl();
    }

    private void initView() {
        user_sign_bar = findViewById(R.id.user_sign_bar);
        user_sign_bar.setTitle("在线签约");
        user_sign_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        user_sign_tip = findViewById(R.id.user_sign_tip);
        user_sign_tip.setText("您已在平台实名认证,请使用" + YMDUtils.getStaffName() + "的信息进行签约，请仔细核对输入的是否正确。");
        user_sign_name = findViewById(R.id.user_sign_name);
        user_sign_name.setText(YMDUtils.getStaffName());
        user_sign_mobile = findViewById(R.id.user_sign_mobile);
        user_sign_mobile.setText(YMDUtils.getStaffPhone());
        user_sign_id_card = findViewById(R.id.user_sign_id_card);
        // The ID card number comes from the "id" extra the launcher passes; if it is absent the
        // field stays empty and userSign rejects the submit.
        user_sign_id_card.setText(getIntent().getStringExtra("id"));
        user_sign_select = findViewById(R.id.user_sign_select);
        user_sign_select.setOnClickListener(this);
        user_sign_agreement = findViewById(R.id.user_sign_agreement);
        user_sign_agreement.setOnClickListener(this);

        findViewById(R.id.user_sign_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Three views share this listener: the checkbox image toggles agreement, the button
        // submits, and the agreement text opens the document.
        switch (v.getId()) {
            case R.id.user_sign_select:

                if (isAgree) {
                    user_sign_select.setImageResource(R.mipmap.icon_checkbox_deselect);
                    isAgree = false;
                } else {
                    user_sign_select.setImageResource(R.mipmap.icon_checkbox_select);
                    isAgree = true;
                }

                break;
            case R.id.user_sign_btn:
                if (!isAgree) {
                    ToastUtil.showToast(context, "请阅读并同意" + agreementTitle);
                } else {
                    userSign();
                }
                break;
            case R.id.user_sign_agreement:
                // Opens the agreement in WebActivity using the title and URL loaded by getSignUrl.
                startActivity(new Intent(context, WebActivity.class).putExtra("title", agreementTitle).putExtra("url", agreementUrl));
                break;
        }
    }

    private void userSign() {
        String name = user_sign_name.getText().toString();
        String mobile = user_sign_mobile.getText().toString();
        String idCard = user_sign_id_card.getText().toString();
        // Fields are re-read at submit time, so user edits to phone or ID card are what get sent;
        // any empty field stops here before the loading overlay appears.
        if (YMDUtils.isEmpty(name) || YMDUtils.isEmpty(mobile) || YMDUtils.isEmpty(idCard)) {
            ToastUtil.showToast(context, "请仔细检查并输入完整");
            return;
        }
        Loading.showLoading(context);

        // Math.random() is in [0,1), so the id falls between 1000000 and 1089999; for 0.5 it is
        // 45000 + 1000000 = 1045000. The same value goes into mess, the request-id header and the
        // signature.
        int reqId = (int) (Math.random() * (90000) + 1000000);
        // Whole seconds as a string: integer division drops the milliseconds, so 12345678 ms gives
        // "12345".
        String timestamp = System.currentTimeMillis() / 1000 + "";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("broker_id", "your_broker_id");
        jsonObject.put("dealer_id", "your_dealer_id");
        jsonObject.put("real_name", name);
        jsonObject.put("id_card", idCard);
        jsonObject.put("phone", mobile);
        jsonObject.put("card_type", "idcard");
        // The signature is computed over the Base64 payload, not the raw JSON, so data must be
        // sent exactly as encoded here.
        String data = SignUtils.getBase64Str(jsonObject.toString().getBytes());
        String sign = SignUtils.getSing(data, reqId + "", timestamp);

        RequestParams params = new RequestParams();
        params.put("data", data);
        params.put("mess", reqId + "");
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        params.put("sign_type", "rsa");
        // Unlike getSignUrl, data and sign are not URL-encoded by hand here, because FormBody
        // form-encodes each value when it writes the body.
        FormBody.Builder mFormBodyBuild = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
            mFormBodyBuild.add(entry.getKey(), entry.getValue());
        }
        FormBody formBody = mFormBodyBuild.build();

        Request request = new Request.Builder()
                .addHeader("dealer-id", "your_dealer_id")
                .addHeader("request-id", reqId + "")
                .url(RequestCenter.getHost() + "api/sign/v1/user/sign")
                .post(formBody)
                .build();
        // A new client per request; enqueue is asynchronous, so both callbacks run on an OkHttp
        // worker thread, not the UI thread.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, "getSignUrl 网络异常，请检查网络连接后重试 :" + e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread before switching threads, since reading it
                // is network I/O; only the resulting string crosses to the UI thread.
                String responseBody = response.body().string();
                runOnUiThread(() -> {
                    Loading.stopLoading();
                    // A body that is not JSON, or lacks the expected fields, throws inside this
                    // try and ends in the generic failure toast instead of crashing the screen.
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            showSignStatusDialog("签约成功");
                        } else {
                            ToastUtil.showToast(context, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        ToastUtil.showToast(context, "签约失败，请稍后重试");
                    }
                });
            }
        });
    }

    /**
     * Success dialog whose only button closes this screen.
     */
    private void showSignStatusDialog(String message) {
        new SingleButtonDialogBuilder(context)
                .title("签约")
                .message(message)
                .sureText("知道了")
                .setSureOnClickListener(v -> finish())
                .build()
                .show();
    }

    /**
     * Fetches the agreement to display; its payload carries only the two ids, and a successful
     * result fills agreementTitle, agreementUrl and the link text.
     */
    private void getSignUrl() {
        int reqId = (int) (Math.random() * (90000) + 1000000);
        String timestamp = System.currentTimeMillis() / 1000 + "";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("broker_id", "your_broker_id");
        jsonObject.put("dealer_id", "your_dealer_id");
        String data = SignUtils.getBase64Str(jsonObject.toString().getBytes());
        String sign = SignUtils.getSing(data, reqId + "", timestamp);
        // Here the parameters go into a hand-built query string, so data and sign are URL-encoded
        // after signing; Base64 characters such as + / and = would otherwise be misread in the
        // URL. The signature itself is computed on the unencoded data.
        data = URLEncoder.encode(data);
        sign = URLEncoder.encode(sign);

        RequestParams params = new RequestParams();
        params.put("data", data);
        params.put("mess", reqId + "");
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        params.put("sign_type", "rsa");
        StringBuilder url = new StringBuilder(RequestCenter.getHost() + "api/sign/v1/user/contract");
        url.append("?");
        for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
            // Every pair ends with &, e.g. "data=...&mess=1045000&", so the last character is cut
            // off when the URL is set below.
            url.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }

        // drop the trailing '&'
        Request request = new Request.Builder()
                .addHeader("dealer-id", "your_dealer_id")
                .addHeader("request-id", reqId + "")
                .url(url.substring(0, url.length() - 1))
                .get()
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, "getSignUrl 网络异常，请检查网络连接后重试 :" + e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                runOnUiThread(() -> {
                    Loading.stopLoading();
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            // On success, data holds the agreement's title and url; the title also
                            // becomes the link text so the user has something to tap.
                            agreementTitle = jsonObject.getJSONObject("data").getString("title");
                            agreementUrl = jsonObject.getJSONObject("data").getString("url");
                            user_sign_agreement.setText(agreementTitle);
                        } else {
                            ToastUtil.showToast(context, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        ToastUtil.showToast(context, "获取签约协议失败，请稍后重试");
                    }
                });

            }
        });
    }
}
