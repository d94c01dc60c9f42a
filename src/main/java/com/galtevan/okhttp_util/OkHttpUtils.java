/*
 * A singleton wrapper around one OkHttpClient that sends form posts and multipart uploads and
 * hands results to a JsonResponseHandler on the main thread. post and upload only build the
 * request. send enqueues it, reads the whole reply body on OkHttp's worker thread, then posts to a
 * main-looper Handler. There a non-2xx status or unparseable body becomes onFailure, and a JSON
 * object becomes onSuccess. Upload progress is kept in the static current field as a whole
 * percentage.
 */
package com.galtevan.okhttp_util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * okhttp 封装: 表单 post 与文件上传, 结果回到主线程
 */
public class OkHttpUtils {
    public static ProgressDialog progressDialog;
    //上传进度 %
    public static int current;
    private static final OkHttpUtils instance = new OkHttpUtils();
    /**
     * The write timeout is 60 seconds, against 30 for connect and read.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
    /**
     * Bound to the main looper, so every callback runs on the UI thread, whichever thread sent the
     * request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OkHttpUtils get() {
        return instance;
    }

    public void post(Context context, String url, Map<String, String> params, JsonResponseHandler responseHandler) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        send(new Request.Builder().url(url).post(builder.build()).build(), responseHandler);
    }

    public void upload(String url, Map<String, File> files, JsonResponseHandler responseHandler) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, File> entry : files.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
        }
        // Progress is reset before the request is queued, so it reads 0 until bytes are written.
        current = 0;
        final RequestBody body = builder.build();
        // Wrapper body that takes its type and length from the real multipart body and counts
        // bytes as they are written.
        RequestBody counting = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counter = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(okio.Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // For example, 25,000 of 100,000 bytes gives 25; an unknown (-1) or zero
                        // total reports 0. written * 100 is done in long before the division.
                        current = total > 0 ? (int) (written * 100 / total) : 0;
                    }
                });
                body.writeTo(counter);
                // Pushes bytes still buffered in the counting sink on to the real sink before
                // writeTo returns.
                counter.flush();
            }
        };
        send(new Request.Builder().url(url).post(counting).build(), responseHandler);
    }

    private void send(Request request, final JsonResponseHandler responseHandler) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // No response exists, so status 0 is passed; String.valueOf turns a null message
                // into the text "null".
                handler.post(() -> responseHandler.onFailure(0, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // Read on the worker thread since it may block on the network; the resulting
                // string is captured for the main-thread lambda.
                final String body = response.body().string();
                handler.post(() -> {
                    if (!response.isSuccessful()) {
                        responseHandler.onFailure(code, body);
                        return;
                    }
                    JSONObject json;
                    try {
                        json = new JSONObject(body);
                    } catch (JSONException e) {
                        responseHandler.onFailure(code, body);
                        return;
                    }
                    responseHandler.onSuccess(code, json);
                });
            }
        });
    }
}
