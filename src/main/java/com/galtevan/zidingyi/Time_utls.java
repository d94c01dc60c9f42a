package com.galtevan.zidingyi;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galtevan.utli.Utlit_Dialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间、键盘、验证码倒计时等工具
 */
public class Time_utls {

    //点击输入框以外的地方收起键盘
    public static void setupUI(View view, final Activity activity) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                View focus = activity.getCurrentFocus();
                if (focus != null) {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }

    //验证码倒计时 60 秒
    public static void time(final TextView textView) {
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                textView.setEnabled(true);
                textView.setText("重新获取");
            }
        }.start();
    }

    private static String format(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    public static String getTimeyyyy() {
        return format("yyyy", Calendar.getInstance());
    }

    public static String getTime() {
        return format("MM", Calendar.getInstance());
    }

    public static String getDay() {
        return format("dd", Calendar.getInstance());
    }

    public static String getTimeToady() {
        return format("yyyy-M-d", Calendar.getInstance());
    }

    public static String getLastMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return format("yyyy-M-d", calendar);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void show__dialog(String message, final Activity activity) {
        Utlit_Dialog dialog = new Utlit_Dialog(activity, false, false);
        dialog.setDialogTitle(message, false);
        dialog.setDialogMessage("");
        dialog.setDialogButton("确定", v -> {
        }, "", v -> {
        });
        dialog.show();
    }

    /** 轮播图片加载 */
    public static class MyLoader extends com.youth.banner.loader.ImageLoader {
        @Override
        public void displayImage(Context context, Object path, android.widget.ImageView imageView) {
            com.bumptech.glide.Glide.with(context).load(path).into(imageView);
        }
    }
}
