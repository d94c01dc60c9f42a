/*
 * Integer codes for activity requests, results and permission requests, kept distinct so that
 * handlers can tell them apart.
 */
package com.galtevan.utils;

public class SystemConstant {

    // 请求码
    public static final int REQUEST_CODE = 10001;
    public static final int RESULT_CODE = 10002;
    public static final int RESULT_CODE2 = 10003;
    public static final int REQUEST_PERMISSION_CODE = 10011;
}
