/*
 * Two public static, non-final strings that any caller can read or reassign.
 */
package com.galtevan.zidingyi;

public class ParamUtil {

    public static String SPName = "data";
    public static String UserId = "UserId";
}
