// Stand-in for SUtils' Base64Util: Base64 of the text's UTF-8 bytes.
package com.liyi.sutils.utils.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {
    public static String encrypt(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
