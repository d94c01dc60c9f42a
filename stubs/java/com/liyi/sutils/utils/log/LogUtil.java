// Stand-in for SUtils' LogUtil: writes to the Android log.
package com.liyi.sutils.utils.log;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
