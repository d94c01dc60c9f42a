/*
 * Writes formatted log lines to a file through two alternating buffers and a dedicated
 * HandlerThread. Callers append to activeBuffer; once its a() value reaches the config's d()
 * value, a flush message with what 1024 is queued. The worker thread then swaps the buffers under
 * the object lock and writes the now-idle one through a FileWriter opened in append mode. The
 * config supplies the file, the thread's name and priority, and the threshold used both for
 * flushing and for sizing the char array.
 */
package com.tencent.open.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.open.log.b;
import com.tencent.open.log.c;
import com.tencent.open.log.g;
import com.tencent.open.log.h;
import com.tencent.open.log.i;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class AsyncFileLogger extends i implements Handler.Callback {
    private File logFile;
    private b config;
    private volatile g bufferA;
    private volatile g bufferB;
    private volatile g activeBuffer;
    private volatile g idleBuffer;
    private volatile boolean writing = false;
    private FileWriter writer;
    private HandlerThread workerThread;
    private Handler workerHandler;
    private char[] charBuffer;

    public AsyncFileLogger(int logLevel, boolean channel2File, h mode, b config) {
        super(logLevel, channel2File, mode);
        setConfig(config);
        this.bufferA = new g();
        this.bufferB = new g();
        this.activeBuffer = bufferA;
        this.idleBuffer = bufferB;
        charBuffer = new char[config.d()];
        getWriter();
        workerThread = new HandlerThread(config.c(), config.f());
        if (workerThread != null) {
            workerThread.start();
        }
        if (workerThread.isAlive() && workerThread.getLooper() != null) {
            workerHandler = new Handler(workerThread.getLooper(), this);
        }
    }

    public AsyncFileLogger(b config) {
        this(c.b, true, h.a, config);
    }

    public void requestFlush() {
        // Any pending flush message is removed before one is sent, so repeated calls leave at most
        // one queued.
        if (workerHandler.hasMessages(1024)) {
            workerHandler.removeMessages(1024);
        }
        workerHandler.sendEmptyMessage(1024);
    }

    public void shutdown() {
        closeWriter();
        workerThread.quit();
    }

    @Override
    protected void a(int level, Thread thread, long time, String tag, String msg, Throwable thr) {
        // Each call is turned into one string by e().a and appended; the calling thread never
        // touches the file.
        append(e().a(level, thread, time, tag, msg, thr));
    }

    protected void append(String msg) {
        activeBuffer.a(msg);
        if (activeBuffer.a() >= getConfig().d()) {
            requestFlush();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1024) {
            flushBuffer();
        }
        return true;
    }

    private void flushBuffer() {
        // Flushes run only on the worker thread, so a direct call from another thread does
        // nothing, and the writing flag stops a nested flush.
        if (Thread.currentThread() != workerThread) {
            return;
        }
        if (writing) {
            return;
        }
        writing = true;
        // After the swap, idleBuffer is the buffer that was receiving messages, and new appends go
        // to the other one while it is written.
        swapBuffers();
        try {
            idleBuffer.a(getWriter(), charBuffer);
        } catch (IOException e1) {
        } finally {
            // Placed in finally, so idleBuffer.b() runs even when writing throws; an IOException
            // is ignored.
            idleBuffer.b();
        }

        writing = false;
    }

    private Writer getWriter() {
        b config = getConfig();
        File log = config.a();
        // The writer is reopened when the config now names a different file or when none is open
        // yet; a null file keeps the current writer.
        if ((log != null && !log.equals(logFile))
                || (writer == null && log != null)) {
            logFile = log;
            closeWriter();
            try {
                writer = new FileWriter(logFile, true);
            } catch (IOException e) {
                return null;
            }
        }
        return writer;
    }

    private void closeWriter() {
        try {
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Double buffering: new messages go to activeBuffer while idleBuffer is written out.
    private void swapBuffers() {
        synchronized (this) {
            if (activeBuffer == bufferA) {
                activeBuffer = bufferB;
                idleBuffer = bufferA;
            } else {
                activeBuffer = bufferA;
                idleBuffer = bufferB;
            }
        }
    }

    public b getConfig() {
        return config;
    }

    public void setConfig(b config) {
        this.config = config;
    }
}
