/*
 * Handles Huawei push callbacks. Each new non-empty token is logged, passed to
 * refreshedTokenToServer and saved through CraftsmanPreferences.setHms. Incoming messages go
 * straight to the base class.
 */
package com.galtevan.push;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.just.agentweb.LogUtils;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.utils.YMDUtils;

/**
 * 华为  push 回调接收
 **/
public class MyHmsMessageService extends HmsMessageService {
    private static final String TAG = "Calvavan";
    @Override

    public void onNewToken(String token) {
        LogUtils.e(TAG,token);
        // An empty token is skipped, so the token stored earlier stays in place.
        if (!YMDUtils.isEmpty(token)){
            refreshedTokenToServer(token);
            CraftsmanPreferences.setHms(token);
        }
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }
    private void refreshedTokenToServer(String token) {

    }
}
