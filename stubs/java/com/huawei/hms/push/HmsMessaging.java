// Stand-in for Huawei HMS Push's HmsMessaging: a device without HMS Core, so turning push on or off fails.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> turnOnPush() {
        return Task.failed(new Exception("HMS Core is not installed"));
    }

    public Task<Void> turnOffPush() {
        return Task.failed(new Exception("HMS Core is not installed"));
    }
}
