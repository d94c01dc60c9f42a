/*
 * Phone and email format checks with whole-string matches(). Null input returns false.
 */
package com.galtevan.utli;

/**
 * 手机号、邮箱格式校验
 */
public class StringVerify {
    public static boolean VerifyPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean VerifyEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }
}
