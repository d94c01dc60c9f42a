/*
 * Lists the third-party SDKs the app shares data with, as a scrolling list. In initView a
 * hard-coded JSON array string is parsed with fastjson into a JSONArray. That same array is handed
 * to OpenSdkAdapter, which a RecyclerView with a LinearLayoutManager renders. The navigation bar's
 * back button finishes the activity, and its right button does nothing.
 */
package com.galtevan.view.activity.set;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.galtevan.R;
import com.galtevan.adapter.OpenSdkAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.widget.NavigationBarView;

public class OpenSdkActivity extends BaseActivity{
    private NavigationBarView open_sdk_bar;
    /**
     * JSON source of the list. It holds nine objects, each with the same six keys: name, company,
     * purpose, infoType, shareWay and url. It is parsed every time initView runs, so any edit must
     * keep the string valid JSON or parsing fails as the screen opens.
     */
    private String infos="[{\"name\":\"QQ互联SDK\",\"company\":\"深圳市腾讯计算机系统有限公司\",\"purpose\":\"用于帮助用户将内容分享至QQ。\",\"infoType\":\"应用信息。\",\"shareWay\":\"SDK自动收集。\",\"url\":\"https://wiki.connect.qq.com/qq%e4%ba%92%e8%81%94sdk%e9%9a%90%e7%a7%81%e4%bf%9d%e6%8a%a4%e5%a3%b0%e6%98%8e\"},{\"name\":\"微信SDK\",\"company\":\"深圳市腾讯计算机系统有限公司\",\"purpose\":\"用于帮助用户将内容分享至微信和微信支付。\",\"infoType\":\"应用信息。\",\"shareWay\":\"SDK自动收集。\",\"url\":\"https://support.weixin.qq.com/cgi-bin/mmsupportacctnodeweb-bin/pages/RYiYJkLOrQwu0nb8\"},{\"name\":\"支付宝SDK\",\"company\":\"支付宝(中国)网络技术有限公司\",\"purpose\":\"用户在应用内使用支付宝支付。\",\"infoType\":\"设备标识符（ANDROID_ID，IMEI/MEID/ESN，IMSI，硬件序列号、SIM卡序列号）、WiFi信息、IP地址、MAC地址、蓝牙、应用信息。\",\"shareWay\":\"SDK自动收集。\",\"url\":\"https://render.alipay.com/p/c/k2cx0tg8\"},{\"name\":\"极光推送SDK\",\"company\":\"深圳市和讯华谷信息技术有限公司\",\"purpose\":\"用于消息推送服务\",\"infoType\":\"设备信息（IMEI/MAC/Android ID/IDFA/OAID/OpenUDID/GUID/SIM 卡 IMSI 信息等），网络信息与位置信息（IP地址，WiFi信息，基站信息等相关信息），APP 安装列表信息\",\"shareWay\":\"SDK自动收集\",\"url\":\"https://www.jiguang.cn/license/privacy\"},{\"name\":\"华为推送\",\"company\":\"华为终端有限公司\",\"purpose\":\"用于消息推送服务\",\"infoType\":\"设备标识符（ANDROID_ID，IMEI/MEID/ESN，硬件序列号）、WiFi信息、应用信息。\",\"shareWay\":\"SDK自动收集\",\"url\":\"https://consumer.huawei.com/cn/privacy/privacy-policy/\"},{\"name\":\"小米推送\",\"company\":\"小米科技有限责任公司\",\"purpose\":\"用于消息推送服务\",\"infoType\":\"设备标识符（ANDROID_ID，IMEI/MEID/ESN，硬件序列号）、WiFi信息、应用信息。\",\"shareWay\":\"SDK自动收集\",\"url\":\"https://dev.mi.com/console/doc/detail?pId=1822\"},{\"name\":\"魅族推送\",\"company\":\"魅族科技有限公司\",\"purpose\":\"用于消息推送服务\",\"infoType\":\"设备标识符（ANDROID_ID，IMEI/MEID/ESN，硬件序列号）、应用信息。\",\"shareWay\":\"SDK自动收集\",\"url\":\"https://www.meizu.com/legal.html\"},{\"name\":\"VIVO推送\",\"company\":\"维沃移动通信有限公司\",\"purpose\":\"用于消息推送服务\",\"infoType\":\"应用信息。\",\"shareWay\":\"SDK自动收集\",\"url\":\"https://www.vivo.com.cn/about-vivo/privacy-policy\"},{\"name\":\"OPPO推送\",\"company\":\"OPPO广东移动有限公司\",\"purpose\":\"用于消息推送服务\",\"infoType\":\"应用信息。\",\"shareWay\":\"SDK自动收集\",\"url\":\"https://open.oppomobile.com/wiki/doc#id=10194\"}]";
    /**
     * Parsed form of infos. The adapter receives this exact instance, so it must be filled before
     * the adapter is constructed.
     */
    private JSONArray datas;
    private RecyclerView custom_refresh_view_rv;
    private OpenSdkAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_sdk);
        initView();

    }
    private void initView(){
        // Parsing happens first because the adapter built below takes datas in its constructor;
        // moving this step after that line would hand the adapter a null array.
        datas=JSONArray.parseArray(infos);
        open_sdk_bar = (NavigationBarView) findViewById(R.id.open_sdk_bar);
        open_sdk_bar.setTitle("第三方信息共享清单");
        open_sdk_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        custom_refresh_view_rv = (RecyclerView) findViewById(R.id.custom_refresh_view_rv);
        // A LinearLayoutManager with default arguments gives a vertical, non-reversed list.
        // Without a layout manager set, the RecyclerView draws nothing.
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new OpenSdkAdapter(datas, context);
        custom_refresh_view_rv.setAdapter(adapter);
    }
}
