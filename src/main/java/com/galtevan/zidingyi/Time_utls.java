/*
 * Static helpers used across screens. They hide the soft keyboard when a non-input view is
 * touched, run a 60 second countdown on a text view, build date strings from the current time,
 * read the screen width and show a one-button message dialog. They also provide a Glide loader for
 * a banner and two form posts to Gup.Http that share one handler, and that handler ignores every
 * reply.
 */
package com.galtevan.zidingyi;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.fragment.Gup;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.Utlit_Dialog;
import com.youth.banner.loader.ImageLoader;

import org.json.JSONObject;

import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 时间、键盘、验证码倒计时等工具
 */
public class Time_utls {

    //点击输入框以外的地方收起键盘
    public static void setupUI(View view, final Activity activity) {
        // Every view except an EditText gets the listener, which replaces any touch listener
        // already set on it. The recursion then covers the whole subtree, so call this after the
        // layout is inflated.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                View focus = activity.getCurrentFocus();
                // Hiding is skipped when nothing holds focus, as there is then no window token to
                // pass.
                if (focus != null) {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                // Returning false leaves the touch unconsumed, so the view's own click and scroll
                // handling still run after the keyboard is hidden.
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
        // Ticks every second for 60 seconds. The seconds come from integer division, so 59,990 ms
        // left shows 59秒.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Only the end of the countdown touches the enabled state, and nothing here stops
                // the timer, so a second call runs a second countdown on the same view.
                textView.setEnabled(true);
                textView.setText("重新获取");
            }
        }.start();
    }

    private static String format(String pattern, Calendar calendar) {
        // A new SimpleDateFormat is made on each call, since instances are not safe to share
        // across threads.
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
        // Month and day have no leading zeros here, unlike getTime and getDay, which pad to two
        // digits.
        return format("yyyy-M-d", Calendar.getInstance());
    }

    public static String getLastMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day to the shorter month, so going back one month from the 31st
        // into a 30-day month yields the 30th.
        calendar.add(Calendar.MONTH, -1);
        return format("yyyy-M-d", calendar);
    }

    public static int getWidth(Context context) {
        // Width of the current display in pixels, not dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void show__dialog(String message, final Activity activity) {
        Utlit_Dialog dialog = new Utlit_Dialog(activity, false, false);
        dialog.setDialogTitle(message, false);
        dialog.setDialogMessage("");
        // Both buttons get empty click handlers, and the second has no label.
        dialog.setDialogButton("确定", v -> {
        }, "", v -> {
        });
        dialog.show();
    }

    //轮播图图片加载
    public static class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Glide takes the path object as any model it supports, such as a URL string or a
            // resource id.
            Glide.with(context).load(path).into(imageView);
        }
    }

    //订单状态同步 (Started / Completed)
    public static void service_okhttpPost(String orderNumber, String otherOneNumber, String a, String b, String c, String state, Activity activity) {
        HashMap<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "insert_Order_ServiceState");
        map.put("OrderNumber", orderNumber);
        map.put("ServiceNumber", otherOneNumber);
        map.put("State", state);
        // Sends the order number, the service number and the state; the reply goes to the quiet
        // handler, so success and failure are both ignored.
        OkHttpUtils.get().post(activity, Gup.Http, map, quiet);
    }

    //完成订单后给客户发短信
    public static void sendRequest_duanxin(String orderId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "insert_Order_CompleteSMS");
        map.put("OrderId", orderId);
        // No activity is passed here, unlike in service_okhttpPost, and the reply is ignored the
        // same way.
        OkHttpUtils.get().post(null, Gup.Http, map, quiet);
    }

    /**
     * One handler shared by both posts; both of its callbacks are empty.
     */
    private static final JsonResponseHandler quiet = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
        }
    };
}
