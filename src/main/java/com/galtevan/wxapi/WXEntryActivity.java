/*
 * Shares a web page through the WeChat open SDK when started with extra A set to "true". It then
 * always finishes without showing anything.
 */
package com.galtevan.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.calvavan.core.share.WXShareManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 微信分享入口: flag "0" 分享给好友, "1" 分享到朋友圈
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("true".equals(getIntent().getStringExtra("A"))) {
            // The img extra becomes the page URL and the title extra becomes the message title.
            WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(getIntent().getStringExtra("img")));
            msg.title = getIntent().getStringExtra("title");
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction tag.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Any flag other than "1", including a missing one, falls back to a chat share.
            req.scene = "1".equals(getIntent().getStringExtra("flag")) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            WXShareManager manager = new WXShareManager(this);
            manager.register();
            manager.share(req);
            manager.unregister();
        }
        finish();
    }
}
