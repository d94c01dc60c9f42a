// Stand-in for OPPO (HeyTap) Push's CompatibleDataMessageCallbackService: the service the push host delivers messages to.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CompatibleDataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
