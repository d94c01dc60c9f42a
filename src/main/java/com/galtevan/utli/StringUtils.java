package com.galtevan.utli;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StringUtils {
    /**
     * 判断两个日期相差多少天 并将期间的 的每一天的时间字符串放入到list集合中
     *
     * @param x 起始值
     * @param y 最终值
     */
    public static List<String> getTimeDifferDay(String x, String y) {
        // Both ends are included: if x is two days before y, the list holds three days ascending
        // from x. If x is later, it runs downward from x. A parse failure returns an empty list.
        List<String> list=new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            Date s = sdf.parse(x);
            Date e = sdf.parse(y);
            long l = s.getTime() - e.getTime();
            // Integer division keeps whole days only; a partial day is dropped.
            long day = l / (24 * 60 * 60 * 1000);
            if (l < 0) {
                day = (e.getTime() - s.getTime()) / (24 * 60 * 60 * 1000);
            }
            if (l < 0) {
                for (int i = 0; i <= day; i++) {
                    Date date5 = new Date();
                    date5.setTime(s.getTime() + (24 * 60 * 60 * 1000L) * i);
                    list.add(sdf.format(date5));
                }
            } else {
                for (int i = 0; i <= day; i++) {
                    Date date5 = new Date();
                    date5.setTime(s.getTime() - (24 * 60 * 60 * 1000L) * i);
                    list.add(sdf.format(date5));
                }
            }
            Log.e("TAG", "getTimeDifferDay:day差天 --- " + day);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return list;
    }

    /**
     * 时间判断 需要把 字符串 类型 时间转化为 需要的 日期类型
     *
     * @param time1 起始时间
     * @param time2 结束时间
     * @param style 日期格式
     * @return 起始时间早于结束时间或解析失败时为true
     */
    public static boolean getTimeToCompare(String time1, String time2, String style) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(style);
        Date from = null;
        try {
            from = simpleDateFormat.parse(time1);
            Date to = simpleDateFormat.parse(time2);
            Log.e("TAG", time1 + "getTimeToCompare: " + time2);
            long from1 = from.getTime();
            long to1 = to.getTime();
            // Equal times give false; only a strictly earlier time1 gives true.
            long can = from1 - to1;
            return can < 0;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only when either string fails to parse in the given style.
        return true;
    }




    /**
     * Convert string to float value, when the input string is invalid, return the given defalt value.
     *
     * @param value string value.
     * @param defaultValue default value.
     * @return float value, return the given defalt value when the input string is invalid.
     */
    public static float convertToFloat(String value, float defaultValue) {
        // Null or empty input returns the default without trying to parse.
        if (TextUtils.isEmpty(value))
            return defaultValue;
        try {
            // Any parse exception also falls back to the default, e.g. "1.5" gives 1.5f, "abc"
            // gives the default.
            return Float.parseFloat(value);
        } catch (Exception ex) {
            return defaultValue;
        }
    }
}
