/*
 * Keeps at most one pending queue-timeout action and one pending start-tag action on a Handler
 * bound to the main looper, so both run on the main thread. Scheduling either kind first cancels
 * the earlier action of that kind, and releaseAll cancels both.
 */
package com.dranerio.gamesdk.netconn;

import android.os.Handler;
import android.os.Looper;

/**
 * 排队超时与启动标记的定时器
 */
public final class WsListenerSessionTimers {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Runnable queueTimeoutRunnable;
    public Runnable startTagRunnable;

    public void scheduleQueueTimeout(long delayMs, Runnable action) {
        // Cancelling first makes a reschedule replace the old action rather than add to it. For
        // example, scheduling at 3000 ms and then at 5000 ms leaves only the second action
        // pending.
        cancelQueueTimeout();
        queueTimeoutRunnable = action;
        mainHandler.postDelayed(queueTimeoutRunnable, delayMs);
    }

    public void cancelQueueTimeout() {
        if (queueTimeoutRunnable != null) {
            mainHandler.removeCallbacks(queueTimeoutRunnable);
            queueTimeoutRunnable = null;
        }
    }

    public void scheduleStartTag(long delayMs, Runnable action) {
        cancelStartTag();
        startTagRunnable = action;
        mainHandler.postDelayed(startTagRunnable, delayMs);
    }

    public void cancelStartTag() {
        if (startTagRunnable != null) {
            mainHandler.removeCallbacks(startTagRunnable);
            startTagRunnable = null;
        }
    }

    public void releaseAll() {
        cancelQueueTimeout();
        cancelStartTag();
    }
}
