/*
 * Process-wide logging entry point: the static v, d, i, w and e methods fetch a lazily created
 * singleton and pass log a level of 1, 2, 4, 8 or 16. Each message goes to e.a and, when d.a_2.a
 * allows its level, to an AsyncFileLogger built from a shared default config. A level-32 header
 * can precede the first message after an instance is created. release stops the file logger and
 * clears the singleton so the next call builds a new one.
 */
package com.tencent.open.log;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.log.b;
import com.tencent.open.log.c;
import com.tencent.open.log.d;
import com.tencent.open.log.e;

import java.io.File;

public class LogManager {

    public static volatile LogManager instance;
    private static boolean initialized = false;
    protected static final b defaultConfig;

    static {
        // Runs once at class load, so the log directory is chosen before any instance exists and
        // is not re-evaluated for later instances.
        int SUGGEST_BUFFER_SIZE = c.m;
        long SUGGEST_EXPIRED_DURATION = c.n;
        File logFileDir = getLogDir();
        defaultConfig = new b(logFileDir, SUGGEST_BUFFER_SIZE,
                                      c.g, c.h, c.c,
                                      c.i, 10, c.e, SUGGEST_EXPIRED_DURATION);
    }

    /**
     * Log相关
     */
    protected AsyncFileLogger logger;

    /**
     * 单例格式初始化
     * @return LogManager 实例
     */
    public static LogManager getInstance() {
        // Double-checked locking; the volatile field lets threads that skip the lock see a fully
        // built instance.
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                    // Set only when a new instance is built, which arms the one-time header in
                    // log.
                    initialized = true;
                }
            }
        }
        return instance;
    }

    /**
     * 私有构造方法
     */
    private LogManager() {
        logger = new AsyncFileLogger(defaultConfig);

    }

    protected void log(int type, String tag, String msg, Throwable tr) {
        if (initialized) {
            String log = com.tencent.open.utils.e.b();
            // An empty header string leaves initialized set, so the header is tried again on the
            // next call.
            if (!TextUtils.isEmpty(log)) {
                log += " SDK_VERSION:3.3.3.lite";
                AsyncFileLogger headerLogger = this.logger;
                if (headerLogger != null) {
                    e.a.b(32, Thread.currentThread(),
                                  System.currentTimeMillis(), "openSDK_LOG", log, null);
                    headerLogger.b(32, Thread.currentThread(),
                                  System.currentTimeMillis(), "openSDK_LOG", log, null);
                } else {
                    // With no file logger, the method returns before the message itself is logged
                    // anywhere.
                    return;
                }
                initialized = false;
            }
        }
        e.a.b(type, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);

        // Unlike the e.a call above, the file copy is filtered by level.
        if( d.a_2.a( c.b, type) ) {
            AsyncFileLogger fileLogger = this.logger;
            if (fileLogger != null) {
                fileLogger.b(type, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
            } else {
                return;
            }
        }
    }

    public static final void v(String tag, String message) {
        getInstance().log(1, tag, message, null);
    }

    public static final void d(String tag, String message) {
        getInstance().log(2, tag, message, null);
    }

    public static final void dWithThrowable(String tag, String message, Throwable error) {
        getInstance().log(2, tag, message, error);
    }

    public static final void i(String tag, String message) {
        getInstance().log(4, tag, message, null);
    }

    public static final void w(String tag, String message) {
        getInstance().log(8, tag, message, null);
    }

    public static final void e(String tag, String message) {
        getInstance().log(16, tag, message, null);
    }

    public static final void eWithThrowable(String tag, String message, Throwable error) {
        getInstance().log(16, tag, message, error);
    }

    public static void release() {
        synchronized (LogManager.class) {
            // getInstance builds an instance if none exists, so stopLogger runs on a live instance
            // even when none existed before.
            getInstance().stopLogger();

            if (instance != null) {
                instance = null;
            }
        }
    }

    protected static File getLogDir() {
        // The same subdirectory name is used under either base directory, and any exception while
        // checking storage falls back to the directory from com.tencent.open.utils.e.c().
        String logFileDirStr = c.d;
        boolean filesAvailable = false;
        try {
            final d.c info = d.b
                    .b();
            if ((info != null) && (info.c() > c.f)) // external storage has enough free space
            {
                filesAvailable = true;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        if (filesAvailable)
            return new File(Environment.getExternalStorageDirectory(), logFileDirStr);
        return new File(com.tencent.open.utils.e.c(), logFileDirStr);
    }


    protected void stopLogger() {
        if (logger != null) {
            // The flush is only queued on the worker thread before shutdown closes the writer and
            // quits it; the null reference then makes log return before any file write on this
            // instance.
            logger.requestFlush();
            logger.shutdown();
            logger = null;
        }
    }
}
