// Stand-in for vivo Push's PushClient: a device without the vivo push service, so initialising fails
// and turning push on or off reports 101 (not supported).
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

public class PushClient {
    public static PushClient getInstance(Context context) {
        return new PushClient();
    }

    public void initialize() throws VivoPushException {
        throw new VivoPushException("vivo push service is not available");
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(101);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(101);
    }
}
