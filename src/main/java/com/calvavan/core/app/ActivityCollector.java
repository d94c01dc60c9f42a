/*
 * Keeps a static registry of live activities so they can be finished together. BaseActivity adds
 * itself in onCreate and removes itself in onDestroy, so the list follows the activity lifecycle.
 * startCleanActivity starts the new screen first and then finishes every registered activity,
 * including the caller.
 */
package com.calvavan.core.app;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollector {
    /**
     * Not synchronized, so it is meant to be touched from the main thread only.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 启动新页面并关闭其它所有页面
     */
    public static void startCleanActivity(Intent intent, Activity context) {
        context.startActivity(intent);
        removeAll();
    }

    public static void removeAll() {
        // Loops over a copy, so removeActivity calls made while finishing cannot change the list
        // being walked; the clear below empties it even if some onDestroy calls have not run yet.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
