/*
 * Application entry point. It publishes a static instance, starts LitePal and sets NineGridView's
 * Glide loader. It installs a crash handler that saves the stack trace to preferences before
 * passing the crash on. Third-party SDK setup in sdkInit runs at startup only when the agreement
 * flag reads false.
 */
package com.galtevan.base;

import android.app.Application;

import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.widget.ninegrid.GlideImageLoader;
import com.galtevan.widget.ninegrid.NineGridView;

import org.litepal.LitePal;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CraftsmanApplication extends Application {
    private static CraftsmanApplication instance;

    public static CraftsmanApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance works for anything started below.
        instance = this;
        LitePal.initialize(this);
        NineGridView.setImageLoader(new GlideImageLoader());
        // 崩溃日志保存, 下次启动时由启动页上报
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            // Saves the full stack trace as a string before the process dies.
            CraftsmanPreferences.setCrashlog(writer.toString());
            // Passing the crash to the previous handler keeps the normal crash behaviour.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        });
        // sdkInit runs only when getIsShowAgreement is false; otherwise it has to be called once
        // the policy is accepted.
        if (!CraftsmanPreferences.getIsShowAgreement()) {
            sdkInit();
        }
    }

    /**
     * 同意隐私政策后初始化第三方SDK
     */
    public void sdkInit() {
    }
}
