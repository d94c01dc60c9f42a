/*
 * Each check compares Build.MANUFACTURER with one fixed name, ignoring case, so at most one check
 * is true on a device.
 */
package com.galtevan.utils;

import android.os.Build;

/**
 * 手机厂商系统判断
 */
public class RomUtil {
    private static boolean is(String manufacturer) {
        return manufacturer.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEmui() {
        return is("HUAWEI");
    }

    public static boolean isMiui() {
        return is("Xiaomi");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isOppo() {
        return is("OPPO");
    }

    public static boolean isHonor() {
        return is("HONOR");
    }
}
