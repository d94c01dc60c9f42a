/*
 * Honor push service whose token and message callbacks are overridden to do nothing.
 */
package com.galtevan.push;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

public class MyHonorMsgService  extends HonorMessageService{
    @Override
    public void onNewToken(String token) {
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg dataMsg) {

    }
}
