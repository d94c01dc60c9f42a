package com.calvavan.core.share;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享: 注册应用后发送分享请求, 未安装微信时由 SDK 返回 false
 */
public class WXShareManager {
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private final IWXAPI api;

    public WXShareManager(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
    }

    public void register() {
        api.registerApp(APP_ID);
    }

    public void unregister() {
        api.unregisterApp();
    }

    public boolean share(SendMessageToWX.Req req) {
        return api.sendReq(req);
    }
}
