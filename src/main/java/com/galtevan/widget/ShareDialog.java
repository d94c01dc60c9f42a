/*
 * Shows a full-width dialog anchored to the bottom of the screen that shares a web page link to a
 * WeChat chat or to the WeChat timeline. Callers chain the setters to store the url, title,
 * description and optional thumbnail, which are read only when a share button is clicked. show()
 * creates and registers a WXShareManager and dismiss() unregisters it, so sharing works between
 * those two calls. Each share button builds a webpage message, sends it through the manager and
 * then dismisses the dialog.
 */
package com.galtevan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.utils.YMDUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.calvavan.core.share.QQShareData;
import com.calvavan.core.share.WXShareManager;
import com.calvavan.core.share.WxShareUtil;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "ShareDialog";
    private String url;
    private Bitmap bitmap;
    private String title;
    private String desc;
    private String imageUrl;
    private String DEFLOGO = "http://images.example/Upload/Image/20220622130041464&_&HeadImage1655874034088.jpg";

    private WXShareManager wxShareManager;
    private String QQ_ID = "YOUR_QQ_APP_ID";
    private SendMessageToWX.Req req;
    private Activity mActivity;
    private Context mContext;

    public ShareDialog(Context context, Activity activity) {
        super(context, R.style.dialogStyle);
        this.mContext = context;
        this.mActivity = activity;
    }

    /**
     * Each setter only stores its value and returns this, so calls can be chained before show().
     */
    public ShareDialog setShareUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareDialog setShareTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareDialog setShareDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public ShareDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareDialog setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    private TextView custom_share_wechat;
    private TextView custom_share_wechatf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_share_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.PickerAnim); //添加动画
        setCancelable(true);

        custom_share_wechat = findViewById(R.id.custom_share_wechat);
        custom_share_wechatf = findViewById(R.id.custom_share_wechatf);

        custom_share_wechat.setOnClickListener(this);
        custom_share_wechatf.setOnClickListener(this);
    }

    /**
     * A new manager is created and registered on every show(), and the matching dismiss()
     * unregisters it.
     */
    private void register() {
        wxShareManager = new WXShareManager(mContext);
        wxShareManager.register();
    }

    @Override
    public void onClick(View v) {
        // The two view ids differ, so at most one of these branches runs for a click.
        if (v.getId() == R.id.custom_share_wechat) {
            shareWechat();
        }
        if (v.getId() == R.id.custom_share_wechatf) {
            shareWechatCircle();
        }
    }

    /**
     * 微信好友分享
     */
    private void shareWechat() {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = url; // 网址
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = title;
        msg.description = desc;
        // 未设置缩略图时使用应用图标
        if (bitmap == null) {
            // With no bitmap set, the launcher logo is decoded and used for both the thumbnail
            // bytes and the thumbnail image.
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher_logo);
            msg.thumbData = WxShareUtil.bmpToByteArray(bmp, true);
            msg.setThumbImage(bmp);
        } else {
            msg.thumbData = WxShareUtil.bmpToByteArray(bitmap, true);
            msg.setThumbImage(bitmap);
        }
        req = new SendMessageToWX.Req();
        // The transaction is "webpageHaHa" plus the current time in milliseconds, for example
        // "webpageHaHa1234" when the clock reads 1234.
        req.transaction = buildTransaction("webpageHaHa");
        req.message = msg;
        // WXSceneSession sends to a chat; this scene is the only difference from
        // shareWechatCircle.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // The request is sent before dismiss(), because dismiss() unregisters the manager.
        wxShareManager.share(req);
        dismiss();
    }

    /**
     * 微信朋友圈
     */
    private void shareWechatCircle() {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = url; // 网址
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = title;
        msg.description = desc;
        // 未设置缩略图时使用应用图标
        if (bitmap == null) {
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher_logo);
            msg.thumbData = WxShareUtil.bmpToByteArray(bmp, true);
            msg.setThumbImage(bmp);
        } else {
            msg.thumbData = WxShareUtil.bmpToByteArray(bitmap, true);
            msg.setThumbImage(bitmap);
        }
        req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpageHaHa");
        req.message = msg;
        // WXSceneTimeline posts to the WeChat timeline instead of a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxShareManager.share(req);
        dismiss();
    }

    /**
     * 动态创建transaction
     */
    private String buildTransaction(String type) {
        // A null type gives only the millisecond timestamp as the transaction string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * QQ分享
     */
    private void shareQQ() {
        QQShareData qqShareData = new QQShareData();
        qqShareData.setName("2131886169" + QQ_ID);
        // An image url that YMDUtils.isEmpty reports as empty is replaced by the DEFLOGO default.
        if (YMDUtils.isEmpty(imageUrl)) {
            qqShareData.setImageUrl(DEFLOGO);
        } else {
            qqShareData.setImageUrl(imageUrl);
        }
        qqShareData.setUrl(url);
        qqShareData.setTitle(title);
        qqShareData.setDesc(desc);
        dismiss();
    }

    @Override
    public void show() {
        // The dialog is shown first and then a manager is registered, so the share handlers always
        // have a manager to use.
        super.show();
        register();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers dismiss() being called before any show() has created a manager.
        if (wxShareManager != null) {
            wxShareManager.unregister();
        }
    }
}
