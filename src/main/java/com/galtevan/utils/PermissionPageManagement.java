/*
 * Opens this app's system details screen from any context.
 */
package com.galtevan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到本应用的权限设置页面
 */
public class PermissionPageManagement {
    public static void goToSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI built from this app's name selects which app's page opens.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a non-Activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
