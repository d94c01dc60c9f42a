/*
 * Wraps the WeChat open SDK as a process-wide singleton for app payments. init must run before
 * getInstance returns non-null. doPay checks the installed client and the order JSON, then sends a
 * PayReq. The result arrives later through onResp, which calls the stored callback and clears it.
 * Only one payment callback is held at a time.
 */
package com.calvavan.core.pay.weixin;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付, 支付结果由 onResp(errCode) 交回
 */
public class WXPay {
    /**
     * Codes passed to WXPayResultCallBack.onError.
     */
    public static final int NO_OR_LOW_WX = 1;
    public static final int ERROR_PAY_PARAM = 2;
    public static final int ERROR_PAY = 3;
    private static WXPay mWXPay;
    private final IWXAPI mWXApi;
    private WXPayResultCallBack mCallback;

    private WXPay(Context context, String appId) {
        mWXApi = WXAPIFactory.createWXAPI(context, null);
        mWXApi.registerApp(appId);
    }

    public static void init(Context context, String appId) {
        // Later init calls are ignored, so the first appId stays registered.
        if (mWXPay == null) {
            mWXPay = new WXPay(context, appId);
        }
    }

    public static WXPay getInstance() {
        return mWXPay;
    }

    /**
     * json 为统一下单返回 (appid, mch_id, prepay_id, nonce_str) 加 package、timestamp、sign
     */
    public void doPay(String json, WXPayResultCallBack callback) {
        // Stored before the checks, so onResp can reach it; a new doPay replaces any earlier
        // callback.
        mCallback = callback;
        // Fails early when WeChat is missing or its supported API level is below the fixed
        // threshold.
        if (!mWXApi.isWXAppInstalled() || mWXApi.getWXAppSupportAPI() < 0x21020001) {
            callback.onError(NO_OR_LOW_WX);
            return;
        }
        JSONObject param;
        // Unparseable JSON is handled the same way as missing fields.
        try {
            param = JSONObject.parseObject(json);
        } catch (Exception e) {
            param = null;
        }
        // Only prepay_id and sign are required; the other PayReq fields may end up null.
        if (param == null || param.getString("prepay_id") == null || param.getString("sign") == null) {
            callback.onError(ERROR_PAY_PARAM);
            return;
        }
        PayReq req = new PayReq();
        req.appId = param.getString("appid");
        req.partnerId = param.getString("mch_id");
        req.prepayId = param.getString("prepay_id");
        req.packageValue = param.getString("package");
        req.nonceStr = param.getString("nonce_str");
        req.timeStamp = param.getString("timestamp");
        req.sign = param.getString("sign");
        mWXApi.sendReq(req);
    }

    /**
     * 支付结果: 0 成功, -2 取消, 其他失败
     */
    public void onResp(int errCode) {
        if (mCallback == null) {
            return;
        }
        // For example, -2 calls onCancel, while -1 or any other non-zero code becomes
        // onError(ERROR_PAY).
        if (errCode == 0) {
            mCallback.onSuccess();
        } else if (errCode == -2) {
            mCallback.onCancel();
        } else {
            mCallback.onError(ERROR_PAY);
        }
        // Cleared so a repeated response for the same payment is ignored.
        mCallback = null;
    }

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }
}
