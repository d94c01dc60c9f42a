/*
 * Callback called on each timer tick.
 */
package com.calvavan.core.util.timer;

public interface ITimerListener {
    void onTimer();
}
