package com.galtevan;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.calvavan.core.app.ActivityCollector;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.CraftsmanPreferences;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import okhttp3.OkHttpClient;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once, points the app at it, and gives each test a clean session.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static BackendServer backend;

    private final List<Activity> activities = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                activities.add(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        System.setProperty("backend.url", backend.url());
        Field field = CraftsmanPreferences.class.getDeclaredField("PREFERENCES");
        field.setAccessible(true);
        ((SharedPreferences) field.get(null)).edit().clear().commit();
    }

    @After
    public void finishActivities() throws Exception {
        // countdown timers keep posting to the main looper after the test; stop them first
        for (Activity activity : activities) {
            for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.getType() == Timer.class) {
                        field.setAccessible(true);
                        Timer timer = (Timer) field.get(activity);
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                }
            }
        }
        Thread.sleep(20);
        // let answers still on their way reach the main looper while this test's app is alive
        waitForNetwork();
        ActivityCollector.removeAll();
        Glide.tearDown();
        shadowOf(Looper.getMainLooper()).idle();
        // the gallery keeps its last tap time and listener in static fields
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        PictureSelectionConfig.listener = null;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    protected static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!holds(condition)) {
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the condition while the backend stand-in changes no table, as the condition may read them. */
    private static boolean holds(Condition condition) throws Exception {
        synchronized (backend) {
            return condition.holds();
        }
    }

    /** Waits until every request the app has sent is answered and handled. */
    protected static void waitForNetwork() throws Exception {
        Field client = RequestCenter.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        waitFor(() -> ((OkHttpClient) client.get(null)).dispatcher().runningCallsCount() == 0);
        Field old = com.galtevan.okhttp_util.OkHttpUtils.class.getDeclaredField("client");
        old.setAccessible(true);
        waitFor(() -> ((OkHttpClient) old.get(com.galtevan.okhttp_util.OkHttpUtils.get())).dispatcher().runningCallsCount() == 0);
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** Fails unless a user could see the view at 360x640dp: it has a size and lies in the window, scrolled to if need be. */
    protected static void assertShown(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view + " is hidden or has no size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        assertTrue(view + " lies outside the window", view.getGlobalVisibleRect(shown) && shown.width() > 0 && shown.height() > 0);
    }

    /** Fails unless a list row is shown and lower than its list, so that the rows below it get room too. */
    protected static void assertRowShown(View row) {
        assertShown(row);
        assertTrue(row + " fills its list", row.getHeight() < ((View) row.getParent()).getHeight());
    }

    protected static JSONObject row(Object... keyValues) {
        JSONObject row = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }
}
