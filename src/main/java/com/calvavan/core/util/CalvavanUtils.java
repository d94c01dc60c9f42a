/*
 * Tests a string for null or zero length; a string of spaces counts as non-empty.
 */
package com.calvavan.core.util;

public class CalvavanUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
