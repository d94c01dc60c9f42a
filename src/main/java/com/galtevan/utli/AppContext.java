/*
 * Static holder for the `Application`, filled once by `init`. `init` must run before `getContext`,
 * `getResource` or `string` can be used.
 */
package com.galtevan.utli;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

public final class AppContext {
    private static Application instance;

    public static Application init(Application application) {
        instance = application;
        // Caches the resources at init time. `getResource` returns null until `init` has run.
        mResources = instance.getResources();
        return instance;
    }

    public Application getInstance() {
        return instance;
    }

    public static Context getContext() {
        if (instance != null) {
            return instance;
        } else {
            // Fails loudly rather than returning null when `init` was never called.
            throw new IllegalStateException("application 类没有初始化调用AppContext.init(...)");
        }
    }

    private static Resources mResources;

    public static Resources getResource() {
        return mResources;
    }

    public static String string(int id){
        return instance.getString(id);
    }
}
