/*
 * Status-bar helpers for an activity: fitsSystemWindows on the root view, a transparent bar
 * through StateBarUtil, dark or light icon text, and bar colour.
 */
package com.calvavan.core.util.statusBar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarUtil {
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only the first child of the content frame is changed; with no child set yet, nothing
        // happens.
        if (content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitSystemWindows);
        }
    }

    public static void setTranslucentStatus(Activity activity) {
        StateBarUtil.setTranslucent(activity);
    }

    /**
     * 状态栏深色文字
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Flips only the light-status-bar bit and keeps the other visibility flags; dark true sets
        // it, so icons draw dark.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Returns true whatever the outcome.
        return true;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
