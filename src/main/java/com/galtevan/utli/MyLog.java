/*
 * Writes error-level log lines under the fixed tag "MyLog".
 */
package com.galtevan.utli;

import android.util.Log;

public class MyLog {
    public static void logE(String message) {
        Log.e("MyLog", message);
    }
}
