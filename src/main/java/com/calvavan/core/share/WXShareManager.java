/*
 * Sends prepared WeChat share requests. The constructor creates the API handle, register must be
 * called before share, and unregister ends use of the handle. When WeChat is not installed, a
 * toast is shown instead of sending.
 */
package com.calvavan.core.share;

import android.content.Context;

import com.calvavan.core.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享: register 后 share, 用完 unregister
 */
public class WXShareManager {
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private Context context;
    private IWXAPI api;

    public WXShareManager(Context context) {
        this.context = context;
        // The third argument turns on the SDK's signature check.
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
    }

    public void register() {
        api.registerApp(APP_ID);
    }

    public void share(SendMessageToWX.Req req) {
        // The request is dropped and the user is told that WeChat is missing.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(context, "您还没有安装微信");
            return;
        }
        api.sendReq(req);
    }

    public void unregister() {
        api.unregisterApp();
    }
}
