/*
 * Callback pair that OkHttpUtils calls: onSuccess with parsed JSON, onFailure with a status code
 * and error text.
 */
package com.galtevan.okhttp_util;

import org.json.JSONObject;

/**
 * OkHttpUtils 的回调, 在主线程执行
 */
public abstract class JsonResponseHandler {
    public abstract void onSuccess(int statusCode, JSONObject response);

    public abstract void onFailure(int statusCode, String error_msg);
}
