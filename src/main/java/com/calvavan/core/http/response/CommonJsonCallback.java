/*
 * Adapts an OkHttp Callback to a DisposeDataListener. The body and Set-Cookie values are read on
 * the thread that calls onResponse, then each outcome, success or failure, is posted to the main
 * looper so listener methods run there. A listener that also implements
 * DisposeHandleCookieListener gets the cookie values right after the body is handled.
 */
package com.calvavan.core.http.response;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataHandle;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.listener.DisposeHandleCookieListener;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

public class CommonJsonCallback implements Callback {

    private static final String TAG = "CommonJsonCallback";

    protected final String COOKIE_STORE = "Set-Cookie";
    private DisposeDataListener mListener;
    private Class<?> mClass;
    private Handler mDeliveryHandler;

    public CommonJsonCallback(DisposeDataHandle handle) {
        this.mListener = handle.mListener;
        this.mClass = handle.mClass;
        // Bound to the main looper, so every posted listener call runs on the UI thread whichever
        // thread OkHttp calls back on.
        this.mDeliveryHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFailure(new OkHttpException(
                        e.getMessage()));
            }
        });
    }

    @Override
    public void onResponse(final Call mCall, Response response) throws IOException {

        // The body is read fully before posting, so only the finished string crosses to the main
        // thread.
        final String result = response.body().string();
        Log.e(TAG, result);
        final ArrayList<String> cookieLists = handleCookie(response.headers());
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                handleResponse(mCall, result);
                // Cookies arrive after onSuccess or onFailure, even for an empty body, and the
                // list may be empty.
                if (mListener instanceof DisposeHandleCookieListener) {
                    ((DisposeHandleCookieListener) mListener).onCookie(cookieLists);
                }

            }
        });
    }

    //处理Cookie
    private ArrayList<String> handleCookie(Headers headers) {
        ArrayList<String> tempList = new ArrayList<>();
        // One header entry exists per Set-Cookie line, so each matching value is kept in arrival
        // order.
        for (int i = 0; i < headers.size(); i++) {
            if (headers.name(i).equalsIgnoreCase(COOKIE_STORE)) {
                tempList.add(headers.value(i));
            }
        }
        return tempList;
    }


    private void handleResponse(Call call, Object responseObj) {
        // A null or whitespace-only body becomes a failure instead of reaching onSuccess.
        if (responseObj == null || responseObj.toString().trim().equals("")) {
            mListener.onFailure(new OkHttpException("responseObj == null"));
            return;
        }
        try {
            mListener.onSuccess(responseObj.toString());
        } catch (Exception e) {
            // When onSuccess throws and the URL contains one of the three listed fragments,
            // onSuccess is called again with the same text; for any other URL the exception's
            // message goes to onFailure.
            if (call.request().url().toString().contains("AppReceivables.ashx") || call.request().url().toString().contains("ApptlPayState.ashx") || call.request().url().toString().contains("https://api.mch.weixin.qq.com/pay/unifiedorder")) {
                mListener.onSuccess(responseObj.toString());
            } else {
                mListener.onFailure(new OkHttpException(e.getMessage()));
                e.printStackTrace();
            }
        }
    }
}
