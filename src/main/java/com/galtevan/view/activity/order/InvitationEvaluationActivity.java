/*
 * Shows a QR code image for an order in ie_img. On creation it asks the backend for a ticket using
 * the order number as scene_str, then downloads the image from the host's showqrcode endpoint with
 * that ticket. The getQrCode and getSmallProgram methods instead post JSON to WeChat endpoints
 * with an access token and load the returned image the same way. Each response body is checked for
 * "errcode" or "errmsg" text: a match, or a request failure, opens a dialog that closes the
 * screen, and otherwise the bytes are decoded as a bitmap.
 */
package com.galtevan.view.activity.order;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.dialog.SingleButtonDialogBuilder;
import com.galtevan.widget.roundimageview.RoundedImageView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class InvitationEvaluationActivity extends BaseActivity {
    private NavigationBarView ie_bar;
    private RoundedImageView ie_img;
    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitaion_evaluation);
        // The "orderCode" extra is the scene value sent with the ticket request and with
        // getQrCode.
        orderNumber = getIntent().getStringExtra("orderCode");
        initView();
        // Starts the ticket request, then the image download.
        getWxTicket();
    }


    private void initView() {
        ie_bar = findViewById(R.id.ie_bar);
        ie_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        ie_img = findViewById(R.id.ie_img);
    }

    //  --- 获取accessToken
    private void getWxToken() {
        String url = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=YOUR_APP_ID&secret=YOUR_APP_SECRET";
        RequestCenter.getAccessToken(url, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                if (responseObj.contains("access_token")) {
                    JSONObject object = JSONObject.parseObject(responseObj);
                    if (!YMDUtils.isEmpty(object.getString("access_token"))) {
                        getSmallProgram(object.getString("access_token"));
                    } else {
                        showDialog("getWxToken " + responseObj);
                    }
                } else {
                    showDialog("getWxToken " + responseObj);
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                showDialog("getWxToken onFailure");
            }
        });
    }

    //  --- 生成二维码
    public void getQrCode(String accessToken) {
        String url = "https://api.weixin.qq.com/wxa/getwxacodeunlimit?access_token=" + accessToken;
        JSONObject object = new JSONObject();
        object.put("page", "pages/evaluate/evaluate");
        object.put("scene", orderNumber);
        object.put("check_path", true);
        object.put("env_version", "release");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = FormBody.create(JSON, object.toString());

        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> showDialog("getQrCode onFailure"));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on OkHttp's worker thread and only the view work is moved to
                // the UI thread; the raw bytes are kept for decoding, while the string copy is
                // used only to look for error fields.
                byte[] input = response.body().bytes();
                String resultStr = new String(input);
                runOnUiThread(() -> {
                    if (!resultStr.contains("errcode") && !resultStr.contains("errmsg")) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                        Glide.with(context)
                                .load(bitmap)
                                .placeholder(R.drawable.image_load_in)
                                .error(R.mipmap.img_load_error)
                                .into(ie_img);
                    } else {
                        showDialog(resultStr);
                    }
                });
            }
        });
    }

    //  --- 生成小程序二维码
    public void getSmallProgram(String accessToken) {
        String url = "https://api.weixin.qq.com/cgi-bin/wxaapp/createwxaqrcode?access_token=" + accessToken;
        JSONObject object = new JSONObject();
        object.put("path", "pages/canvas_img/canvas_img");
        object.put("width", 430);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = FormBody.create(JSON, object.toString());

        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> showDialog("getQrCode onFailure"));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                byte[] input = response.body().bytes();
                String resultStr = new String(input);
                runOnUiThread(() -> {
                    if (!resultStr.contains("errcode") && !resultStr.contains("errmsg")) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                        Glide.with(context)
                                .load(bitmap)
                                .placeholder(R.drawable.image_load_in)
                                .error(R.mipmap.img_load_error)
                                .into(ie_img);
                    } else {
                        showDialog(resultStr);
                    }
                });
            }
        });
    }

    /**
     * The response counts as valid only if its text contains "ticket"; anything else is shown in
     * the failure dialog.
     */
    private void getWxTicket() {
        RequestParams params = new RequestParams();
        params.put("scene_str", orderNumber);
        RequestCenter.getWxQrCode(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                if (responseObj.contains("ticket")) {
                    JSONObject object = JSONObject.parseObject(responseObj);
                    String ticket = object.getString("ticket");
                    ticketToQrCode(ticket);
                } else {
                    showDialog("getWxQrCode " + responseObj);
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                showDialog("getWxQrCode onFailure");
            }
        });
    }

    /**
     * Downloads the QR image from RequestCenter.getHost() rather than a WeChat domain, then
     * decodes and displays it like the methods above.
     */
    private void ticketToQrCode(String ticket) {
        // The ticket is percent-encoded before it is appended to the URL.
        String url = RequestCenter.getHost() + "cgi-bin/showqrcode?ticket=" + Uri.encode(ticket);
        Request request = new Request.Builder().url(url).get().build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> showDialog("ticketToQrCode onFailure" + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                byte[] input = response.body().bytes();
                String resultStr = new String(input);
                runOnUiThread(() -> {
                    if (!resultStr.contains("errcode") && !resultStr.contains("errmsg")) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                            Glide.with(context)
                                    .load(bitmap)
                                    .placeholder(R.drawable.image_load_in)
                                    .error(R.mipmap.img_load_error)
                                    .into(ie_img);
                        } catch (Exception e) {
                        }
                    } else {
                        showDialog(resultStr);
                    }
                });
            }
        });
    }


    /**
     * Every failure path ends here: the detail is appended to a fixed message, and confirming
     * closes the screen. Any exception thrown while building or showing the dialog is caught.
     */
    private void showDialog(String message) {
        try {
            new SingleButtonDialogBuilder(context)
                    .title("获取失败")
                    .message("获取小程序二维码失败，请退出该界面后重新进入,错误提示:" + message)
                    .sureText("退出")
                    .setSureOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .build().show();
        } catch (Exception e) {
        }
    }

}
