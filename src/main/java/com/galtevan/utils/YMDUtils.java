/*
 * Holds stateless static helpers. They read login fields through CraftsmanPreferences, check
 * server JSON replies, and format phone numbers and decimals. They also open the dialer, check
 * installed packages, sort JSON arrays, limit typed decimals and hash bytes.
 */
package com.galtevan.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.base.CraftsmanApplication;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class YMDUtils {

    public static boolean isEmpty(String str) {
        // The literal text "null" counts as empty too.
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * 登录返回的用户信息中的字段
     */
    public static String getValue(String key) {
        JSONObject loginInfo = CraftsmanPreferences.getLoginInfo();
        // Returns "" when no login is stored. fastjson's getString gives null for a key the login
        // object lacks.
        return loginInfo == null ? "" : loginInfo.getString(key);
    }

    public static String getUserId() {
        return getValue("UserId");
    }

    public static String getStaffId() {
        return getValue("StaffId");
    }

    public static String getStaffName() {
        return getValue("StaffName");
    }

    public static String getStaffPhone() {
        return CraftsmanPreferences.getMobile();
    }

    public static String getHeadImg() {
        return CraftsmanPreferences.getHeadImg();
    }

    /**
     * 返回数据是否正常: ResponseNum == 1 且 ResultObj 不为空
     */
    public static boolean returnDataIsNormal(String json) {
        if (isEmpty(json)) {
            return false;
        }
        try {
            JSONObject object = JSONObject.parseObject(json);
            JSONArray resultObj = object.getJSONArray("ResultObj");
            // All three conditions must hold, so ResponseNum 1 with an empty ResultObj is false.
            // Text that fails to parse also gives false rather than an exception.
            return object.getIntValue("ResponseNum") == 1 && resultObj != null && !resultObj.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 138****0001
     */
    public static String getShowMobile(String mobile) {
        if (isEmpty(mobile) || mobile.length() != 11) {
            return mobile;
        }
        // Only an 11-character number is masked, keeping the first three and last four characters.
        // Other lengths, null and "null" come back unchanged.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * 138 0000 0001
     */
    public static String getShowMobile2(String mobile) {
        if (isEmpty(mobile) || mobile.length() != 11) {
            return mobile;
        }
        // Splits the number 3-4-4 under the same 11-character rule.
        return mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7);
    }

    public static String getDouble(double value) {
        // Keeps at most two decimals and drops trailing zeros: 2.0 gives "2", 3.10 gives "3.1" and
        // 2.456 gives "2.46".
        return new DecimalFormat("0.##").format(value);
    }

    public static int getInt(double value) {
        // Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
        return (int) Math.round(value);
    }

    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer and does not place the call. NEW_TASK allows a
        // non-Activity context.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isInstallByRead(String packageName) {
        try {
            // A package that is not installed makes getPackageInfo throw, and the catch turns that
            // into false.
            CraftsmanApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 按 key 的数值排序
     */
    public static JSONArray jsonArraySort(JSONArray array, String key, boolean desc) {
        // Copies into a list so the input array is not reordered. List.sort is stable, so equal
        // values keep their order.
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        list.sort((a, b) -> desc ? Double.compare(b.getDoubleValue(key), a.getDoubleValue(key))
                : Double.compare(a.getDoubleValue(key), b.getDoubleValue(key)));
        return new JSONArray(new ArrayList<>(list));
    }

    /**
     * 限制输入的小数位数
     */
    public static void dotReservedTwo(final EditText editText, final int digits) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // The digits after the dot number length-1-indexOf. With digits 2, "1.234" has 3,
                // so it is cut to "1.23". setText fires this watcher again, but the shortened text
                // passes the check, so it stops there.
                if (text.contains(".") && text.length() - 1 - text.indexOf(".") > digits) {
                    text = text.substring(0, text.indexOf(".") + digits + 1);
                    editText.setText(text);
                    editText.setSelection(text.length());
                } else if (text.equals(".")) {
                    editText.setText("0.");
                    editText.setSelection(2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * MD5
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder builder = new StringBuilder();
            // Returns a 32-char lowercase hex MD5 digest, or null on failure.
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
