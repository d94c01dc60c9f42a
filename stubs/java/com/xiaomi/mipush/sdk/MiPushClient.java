// Stand-in for Xiaomi MiPush's MiPushClient: a device without the MiPush service; enabling or
// disabling push reaches no service.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void enablePush(Context context) {
    }

    public static void disablePush(Context context) {
    }
}
