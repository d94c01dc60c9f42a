/*
 * A bottom dialog that shows an address and offers to copy it or pass it to one of three map apps.
 * The constructor stores the context, coordinates and address. onCreate lays out the full-width
 * bottom window and wires four buttons to one onClick, which dispatches by view id. Each map
 * option first checks that its app's package is installed, then launches it with an intent built
 * from the address and dismisses the dialog. If the package is not installed, it shows a toast
 * instead.
 */
package com.galtevan.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.utils.YMDUtils;
import com.calvavan.core.util.ToastUtil;

/****
 * 查看地址的dialog
 */
public class NavigationDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "ShareDialog";
    private Context mContext;
    private String address;
    private Double lat;
    private Double lng;
    private TextView custom_navigation_qq, custom_navigation_baidu, custom_navigation_gaode,custom_navigation_address;

    public NavigationDialog(Context context, Double lat, Double lng,String address) {
        super(context, R.style.dialogStyle);
        this.mContext = context;
        this.lat = lat;
        this.lng = lng;
        this.address = address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_navigation_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参值
        // The MATCH_PARENT width only takes effect once the attributes are written back with
        // setAttributes on the next line.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PickerAnim);
        setCancelable(true);
        custom_navigation_gaode = ((TextView) findViewById(R.id.custom_navigation_gaode));
        custom_navigation_baidu = ((TextView) findViewById(R.id.custom_navigation_baidu));
        custom_navigation_qq = ((TextView) findViewById(R.id.custom_navigation_qq));
        custom_navigation_address = ((TextView) findViewById(R.id.custom_navigation_address));
        custom_navigation_address.setText(address);

        custom_navigation_gaode.setOnClickListener(this);
        custom_navigation_baidu.setOnClickListener(this);
        custom_navigation_qq.setOnClickListener(this);
        findViewById(R.id.custom_navigation_copy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom_navigation_copy) {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // This copies whatever address holds at the moment, which may already have been
            // shortened by openTengxun.
            ClipData mClipData = ClipData.newPlainText(null, address);
            cm.setPrimaryClip(mClipData);
            ToastUtil.showToast(mContext,"已复制");
        }
        if (v.getId() == R.id.custom_navigation_gaode) {
            openGaode();
        }
        if (v.getId() == R.id.custom_navigation_baidu) {
            openBaidu();
        }
        if (v.getId() == R.id.custom_navigation_qq) {
            openTengxun();
        }
    }

    private void openGaode() {
        if (YMDUtils.isInstallByRead("com.autonavi.minimap")) {
            Intent intent = new Intent("android.intent.action.VIEW",
                    android.net.Uri.parse("androidamap://keywordNavi?sourceApplication=softname&keyword=" + Uri.encode(address) + "&style=2"));
            intent.setPackage("com.autonavi.minimap");
            mContext.startActivity(intent);
            dismiss();
        } else {
            ToastUtil.showToast(mContext, "没有安装高德地图客户端");
        }
    }

    private void openBaidu() {
        if (YMDUtils.isInstallByRead("com.baidu.BaiduMap")) {
            Intent intent = new Intent();
            // Unlike openGaode, no package is set here, so the system picks the activity from the
            // URI scheme alone.
            intent.setData(android.net.Uri.parse("baidumap://map/geocoder?src=openApiDemo&address=" + Uri.encode(address)));
            mContext.startActivity(intent);
            dismiss();
        } else {
            ToastUtil.showToast(mContext, "没有安装百度地图客户端");
        }
    }

    private void openTengxun() {
        if (YMDUtils.isInstallByRead("com.tencent.map")) {
            try {
                // Keeps only the third slash-separated part and writes it back into address, so
                // "A/B/C" becomes "C". With fewer than three parts the index throws, the empty
                // catch swallows it, and both address and the clipboard stay unchanged.
                address = address.split("/")[2];
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, address);
                cm.setPrimaryClip(mClipData);
                ToastUtil.showToast(mContext,"已复制");
            } catch (Exception e) {
            }
            // The route-planning URI carries no destination; only the clipboard copy above passes
            // the address along. The app opens whether or not that copy happened.
            Intent intent = new Intent();
            intent.setData(android.net.Uri.parse("qqmap://map/routeplan"));
            mContext.startActivity(intent);
            dismiss();
        } else {
            ToastUtil.showToast(mContext, "没有安装腾讯地图客户端");
        }
    }
}
