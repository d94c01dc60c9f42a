/*
 * A TimerTask that forwards each run to an ITimerListener. It runs on the Timer's background
 * thread.
 */
package com.calvavan.core.util.timer;

import java.util.TimerTask;

public class BaseTimerTask extends TimerTask {
    private final ITimerListener mITimerListener;

    public BaseTimerTask(ITimerListener timerListener) {
        this.mITimerListener = timerListener;
    }

    @Override
    public void run() {
        // A null listener makes each run a no-op.
        if (mITimerListener != null) {
            mITimerListener.onTimer();
        }
    }
}
