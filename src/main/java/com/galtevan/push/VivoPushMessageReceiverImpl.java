/*
 * Vivo push receiver that overrides the registration-id, pass-through message, notification-click
 * and peekService callbacks. Each override only forwards to the superclass.
 */
package com.galtevan.push;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    @Override
    public void onReceiveRegId(Context context, String s) {
        super.onReceiveRegId(context, s);
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage unvarnishedMessage) {
        super.onTransmissionMessage(context, unvarnishedMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        super.onNotificationMessageClicked(context, upsNotificationMessage);
    }

    @Override
    public IBinder peekService(Context context, Intent intent) {
        return super.peekService(context, intent);
    }
}
