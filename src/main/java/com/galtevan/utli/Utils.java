/*
 * Static helpers for toasts, the device id, the most precise last-known location, and date
 * strings. These are "today" and "30 days ago" in `yyyy-MM-dd`, plus a trimmer for ISO-like
 * timestamps.
 */
package com.galtevan.utli;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Utils {
    /**
     * Runtime permissions the app requests: camera and external storage writing.
     */
    public static String[] permissionsApply = {//动态权限申请
            Manifest.permission.CAMERA,//照相机
            Manifest.permission.WRITE_EXTERNAL_STORAGE //读写内存卡
    };
    public static void showToast(Context context, String mgs){
        Toast.makeText(context,mgs,Toast.LENGTH_SHORT).show();
    }

    /***
     * 获取设备id
     * @param context
     * @return
     */
    public static String getAndroidId(Context context){
        // Reads the `ANDROID_ID` setting through the context's content resolver.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /***
     * 获取手机最准确的定位
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static Location getLocation(Context context) {
        // Uses the application context so the service lookup does not hold on to an activity.
        LocationManager lm = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // 获取所有可用的位置提供器
        List<String> providers = lm.getProviders(true);
        Location location = null;
        // Only enabled providers are listed. Providers with no cached fix are skipped.
        for (String provider : providers) {
            Location l = lm.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // `getAccuracy` is a radius, so smaller is better. For example, a 12 m network fix
            // replaces a 30 m GPS fix. The result is null if no provider has a last-known
            // location.
            if (location == null || l.getAccuracy() < location.getAccuracy()) {
                location = l;
            }
        }
        return location;
    }


    /***
     * 去T时间详细到秒
     * @param time
     * @return
     */
    public static String getSimpleTime(String time){
        // Null or empty input gives an empty string instead of failing on `contains`.
        if (TextUtils.isEmpty(time)){
            return "";
        }
        // Everything from the first '.' is dropped and 'T' becomes a space, so
        // "yyyy-MM-ddTHH:mm:ss.fff" becomes "yyyy-MM-dd HH:mm:ss".
        return (time.contains(".") ? time.substring(0,time.indexOf(".")) : time).replace("T"," ");
    }

    /***
     * 获取时间30天before
     * @return
     */
    public static String getDateLastM(){
        Calendar date = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        // Works in whole seconds and subtracts 2,592,000, which is 30 × 86,400. The result is then
        // formatted in the device's default time zone.
        long myTime = (date.getTime().getTime() / 1000) - 60 * 60 * 24 * 30;
        date.setTimeInMillis(myTime * 1000);
        return  dateformat.format(date.getTime()); // 30天前的日期
    }

    /***
     * 获取当前时间
     * @return
     */
    public static String getDateDay(){
        Calendar date = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        // Dividing by 1000 and multiplying back only drops the milliseconds. The formatted day is
        // the same as formatting now directly.
        long myTime = (date.getTime().getTime() / 1000) ;
        date.setTimeInMillis(myTime * 1000);
        return  dateformat.format(date.getTime()); // 当前日期
    }

}
