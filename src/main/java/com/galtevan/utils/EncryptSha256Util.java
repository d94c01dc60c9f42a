/*
 * Returns the SHA-256 digest of the string's UTF-8 bytes as 64 lowercase hex characters. %02x
 * writes each byte unsigned, so -1 gives "ff". Any failure, such as a null input, gives "".
 */
package com.galtevan.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncryptSha256Util {
    public static String getSha256Str(String str) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
