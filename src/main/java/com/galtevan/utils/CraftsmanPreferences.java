/*
 * Wraps the app's default SharedPreferences in static getters and setters. Each PreferencesKey
 * constant gives one stored key, and callers can also name their own location keys. Reads return a
 * fixed default when a key is absent, and every setter writes through apply. setLoginInfo also
 * derives the staff id from the login JSON, and cancel clears the avatar, location, login info and
 * staff id together on sign-out.
 */
package com.galtevan.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.base.CraftsmanApplication;

public class CraftsmanPreferences {
    /**
     * Resolved once when the class loads, so CraftsmanApplication.getInstance() must already
     * return the running application before any method here is first used.
     */
    private static final SharedPreferences PREFERENCES = PreferenceManager.getDefaultSharedPreferences(CraftsmanApplication.getInstance().getApplicationContext());

    private enum PreferencesKey {
        /**
         * Stored keys are the constant names taken through name(). Renaming or removing a constant
         * orphans whatever was saved under the old name.
         */
        IS_SHOW_AGREEMENT,USER_MOBILE,USER_PASSWORD,USER_HEADIMG,LOGIN_INFO,WORK_STATE,USER_AUTH,CRASH_LOG,STAFFID,PUSH,LOGIN_STATE,HOTFIX,MIUI_TOKEN,HMS_TOKEN
    }

    private static SharedPreferences getAppPreference() {
        return PREFERENCES;
    }

    /**
     * 工作状态  非工作/工作
     */
    public static boolean getWorkState() {
        return getAppPreference().getBoolean(PreferencesKey.WORK_STATE.name(), false);
    }
    /**
     * 工作状态 非工作/工作
     */
    public static void setWorkState(boolean workState) {
         // apply updates the in-memory values at once and writes to disk in the background, so a
         // get straight afterward already sees the new value.
         getAppPreference().edit().putBoolean(PreferencesKey.WORK_STATE.name(),workState).apply();
    }
    /**
     * 获取是否显示同意选项   为空 显示
     */
    public static boolean getIsShowAgreement() {
        // Defaults to true, so the agreement is shown until false has been stored through
        // setIsShowAgreement.
        return getAppPreference().getBoolean(PreferencesKey.IS_SHOW_AGREEMENT.name(), true);
    }

    /**
     * 获取是否推送
     */
    public static boolean getIsPush() {
        return getAppPreference().getBoolean(PreferencesKey.PUSH.name(), false);
    }
    /**
     * 设置是否推送
     */
    public static void setIsPush(boolean isPush) {
         getAppPreference().edit().putBoolean(PreferencesKey.PUSH.name(),isPush).apply();
    }
    public static void setIsShowAgreement(boolean isShowAgreement) {
        getAppPreference().edit().putBoolean(PreferencesKey.IS_SHOW_AGREEMENT.name(),isShowAgreement).apply();
    }

        /**
     * 获取实名认证
     */
    public static boolean getAuth() {
        return getAppPreference().getBoolean(PreferencesKey.USER_AUTH.name(), false);
    }
    /**
     * 设置实名认证
     */
    public static void setAuth(boolean auth) {
         getAppPreference().edit().putBoolean(PreferencesKey.USER_AUTH.name(),auth).apply();
    }

    /**
     * 小米推送token
     */
    public static String getMiUi() {
        return getAppPreference().getString(PreferencesKey.MIUI_TOKEN.name(), "");
    }
    /**
     * 小米推送token
     */
    public static void setMiUi(String token) {
         getAppPreference().edit().putString(PreferencesKey.MIUI_TOKEN.name(),token).apply();
    }
    /**
     * 华为推送token
     */
    public static String getHms() {
        return getAppPreference().getString(PreferencesKey.HMS_TOKEN.name(), "");
    }
    /**
     * 华为推送token
     */
    public static void setHms(String token) {
         getAppPreference().edit().putString(PreferencesKey.HMS_TOKEN.name(),token).apply();
    }

    /**
     * 是否登录
     */
    public static boolean getLoginState() {
        return getAppPreference().getBoolean(PreferencesKey.LOGIN_STATE.name(), false);
    }
    /**
     * 是否登录
     */
    public static void setLoginState(boolean isLogin) {
         getAppPreference().edit().putBoolean(PreferencesKey.LOGIN_STATE.name(),isLogin).apply();
    }
    /**
     * 热  修  复版本号检测
     */
    public static Long getHotfix() {
        // Returned autoboxed as a Long; it is 0 when no hot-fix version has been saved.
        return getAppPreference().getLong(PreferencesKey.HOTFIX.name(), 0);
    }
    /**
     * 热  修  复版本号检测
     */
    public static void setHotfix(Long hotFix) {
         // hotFix is unboxed for putLong, so a null argument throws NullPointerException.
         getAppPreference().edit().putLong(PreferencesKey.HOTFIX.name(),hotFix).apply();
    }

    /**
     * 获取用户手机号
     */
    public static String getMobile() {
        return getAppPreference().getString(PreferencesKey.USER_MOBILE.name(), "");
    }

    /**
     * 获取Crash日志
     */
    public static String getCrashLog() {
        return getAppPreference().getString(PreferencesKey.CRASH_LOG.name(), "");
    }
    /**
     * 设置用户手机号
     */
    public static void setMobile(String mobile) {
         getAppPreference().edit().putString(PreferencesKey.USER_MOBILE.name(),mobile).apply();
    }

    /**
     * 获取用户登录密码
     */
    public static String getPassWord() {
        return getAppPreference().getString(PreferencesKey.USER_PASSWORD.name(), "");
    }
    /**
     * 设置用户登录密码
     */
    public static void setPassWord(String password) {
         getAppPreference().edit().putString(PreferencesKey.USER_PASSWORD.name(),password).apply();
    }
    /**
     * 设置异常日志
     */
    public static void setCrashlog(String crashLog) {
        getAppPreference().edit().putString(PreferencesKey.CRASH_LOG.name(),crashLog).apply();
    }
        /**
     * 获取用户头像
     */
    public static String getHeadImg() {
        return getAppPreference().getString(PreferencesKey.USER_HEADIMG.name(), "");
    }
    /**
     * 设置用户头像
     */
    public static void setHeadImg(String headImg) {
         getAppPreference().edit().putString(PreferencesKey.USER_HEADIMG.name(),headImg).apply();
    }

    /**
     * 获取 staffId
     */
    public static String getStaffId() {
        return getAppPreference().getString(PreferencesKey.STAFFID.name(), "");
    }
    /**
     * 设置 staffId
     */
    public static void setStaffId(String staffId) {
         getAppPreference().edit().putString(PreferencesKey.STAFFID.name(),staffId).apply();
    }


    /**
     * 获取用户 登录返回的参数
     */
    public static JSONObject getLoginInfo() {
        String loginInfo =getAppPreference().getString(PreferencesKey.LOGIN_INFO.name(), "");
        // An absent or empty value yields null rather than an empty object, so callers must check
        // for null.
        if (TextUtils.isEmpty(loginInfo)){
            return null;
        }else {
            // Text that is not valid JSON is not caught here, so the fastjson exception reaches
            // the caller.
            return JSONObject.parseObject(loginInfo);
        }
    }
    /**
     * 设置用户 登录返回的参数
     */
    public static void setLoginInfo(String loginInfo) {
        try {
            // The raw string is stored before parsing, so invalid JSON is still saved while the
            // staff id keeps its old value.
            getAppPreference().edit().putString(PreferencesKey.LOGIN_INFO.name(),loginInfo).apply();
            if (!YMDUtils.isEmpty(loginInfo)){
                // Reads the "StaffId" field. A missing field gives null, and putString treats null
                // as removing the key.
                setStaffId(JSONObject.parseObject(loginInfo).getString("StaffId"));
            }
        }catch (Exception e){

        }
    }

    /**
     * 获取设备定位  经度纬度
     */
    public static String getLocation(String location) {
        // The key is whatever the caller passes. cancel uses "lat" and "lng", which share one key
        // space with the enum names.
        return getAppPreference().getString(location, "");
    }
    /**
     * 设置设备定位   经度纬度
     */
    public static void setLocation(String location, String value) {
         getAppPreference().edit().putString(location,value).apply();
    }

    /**
     * 注销
     */
    public static void cancel() {

        setHeadImg("");
        setLocation("lat", "");
        setLocation("lng", "");
        setLoginInfo("");
        // The staff id is cleared separately rather than left to setLoginInfo.
        setStaffId("");
    }

}
