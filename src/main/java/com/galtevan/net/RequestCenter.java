/*
 * Static helpers that send requests to the backend through one shared OkHttpClient with 30-second
 * connect, read and write timeouts. Every method except getAccessToken builds its URL from
 * getHost() plus an endpoint name. The body is a form made from RequestParams.urlParams, a
 * multipart body of files, or a raw XML string. getAccessToken issues a GET to a URL the caller
 * gives. Calls are queued asynchronously, and each reply goes to a CommonJsonCallback wrapping the
 * caller's DisposeDataListener.
 */
package com.galtevan.net;

import com.calvavan.core.http.listener.DisposeDataHandle;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.http.response.CommonJsonCallback;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestCenter {
    /**
     * Built once and shared by every call, so requests reuse its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * 后台服务地址, 由系统属性 backend.url 设置
     */
    public static String getHost() {
        // Read on every call, so a change to the backend.url system property affects later
        // requests made here; a fixed default is used when it is unset.
        return System.getProperty("backend.url", "https://erp.vendor.example/");
    }

    private static void post(String url, RequestBody body, DisposeDataListener listener) {
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue returns immediately; the result reaches the listener only through
        // CommonJsonCallback.
        CLIENT.newCall(request).enqueue(new CommonJsonCallback(new DisposeDataHandle(listener)));
    }

    private static FormBody form(RequestParams params) {
        FormBody.Builder builder = new FormBody.Builder();
        // Each urlParams entry becomes one form field, in the map's iteration order.
        for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * 通用接口, sqlname 指定存储过程
     */
    public static void baseApi(RequestParams params, DisposeDataListener listener) {
        post(getHost() + "HandlerApp.ashx", form(params), listener);
    }

    /**
     * 上传文件, 返回 res 为文件地址
     */
    public static void uploadFile(Map<String, File> files, DisposeDataListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, File> entry : files.entrySet()) {
            // Each map key is the form-field name, the file's own name is sent as its filename,
            // and every part uses a generic binary content type.
            builder.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
        }
        post(getHost() + "FileUploadApp.ashx", builder.build(), listener);
    }

    /**
     * 获取短信验证码
     */
    public static void getSmsCode(RequestParams params, DisposeDataListener listener) {
        post(getHost() + "SendSMS_VerificationCode.ashx", form(params), listener);
    }

    /**
     * 提现打款
     */
    public static void baseNewPayApi(RequestParams params, DisposeDataListener listener) {
        post(getHost() + "NewPayApi.ashx", form(params), listener);
    }

    /**
     * 微信统一下单, xml 请求与应答
     */
    public static void getWxPlaceOrder(String xml, DisposeDataListener listener) {
        // The XML string is sent as-is with a text/xml UTF-8 type, unlike the form-based calls.
        post(getHost() + "pay/unifiedorder", RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), xml), listener);
    }

    /**
     * 发送邮件 (datatype=Email)
     */
    public static void sendEmail(RequestParams params, DisposeDataListener listener) {
        // Same endpoint and form as baseApi; only the params differ.
        baseApi(params, listener);
    }

    /**
     * 保险报案/投保
     */
    public static void Report(RequestParams params, DisposeDataListener listener) {
        post(getHost() + "MiDuoBao.ashx", form(params), listener);
    }

    /**
     * 隐私号绑定, 返回 code(200 成功)、res(虚拟号)、msg
     */
    public static void getVirtualMobile(RequestParams params, DisposeDataListener listener) {
        post(getHost() + "AXBautobind.aspx", form(params), listener);
    }

    /**
     * 微信模板消息推送
     */
    public static void baseWxApi(RequestParams params, DisposeDataListener listener) {
        post(getHost() + "WxApi.ashx", form(params), listener);
    }

    public static void getAccessToken(String url, DisposeDataListener listener) {
        // The only GET here, and the only method whose URL comes from the caller instead of
        // getHost().
        CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(new CommonJsonCallback(new DisposeDataHandle(listener)));
    }

    /**
     * 微信带参数二维码, 返回 ticket
     */
    public static void getWxQrCode(RequestParams params, DisposeDataListener listener) {
        post(getHost() + "WxQrCode.ashx", form(params), listener);
    }

    /**
     * 现场收款下单与支付状态
     */
    public static void getReceivables(RequestParams params, DisposeDataListener listener) {
        post(getHost() + "AppReceivables.ashx", form(params), listener);
    }

    public static void getPayState(RequestParams params, DisposeDataListener listener) {
        post(getHost() + "ApptlPayState.ashx", form(params), listener);
    }
}
