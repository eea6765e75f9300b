/*
 * Tracks inactivity on an activity window and posts MONITOR_TIMEOUT on the event bus when no
 * update has come within the timeout. inject wraps the window's Window.Callback in a dynamic proxy
 * backed by WindowCallbackInvocation and starts a one-second polling loop on the main thread.
 * detach restores the wrapped callback and stops polling. Activity classes listed through attach
 * are exempt, and injecting them only cancels the loop. All state lives in one shared instance, so
 * one window is tracked at a time.
 */
package com.dranerio.gamesdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.LogUtil;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * Activity 操作超时监控（主线程 Handler，无额外子线程）。
 */
public class ActivityMonitor {
    public final String TAG = "---ActivityMonitor--->";

    public static ActivityMonitor instance;
    public Context context;
    /**
     * Time of the last recorded activity in wall-clock milliseconds; each poll measures elapsed
     * time from here.
     */
    public long recordTime = System.currentTimeMillis();
    /**
     * Timeout in milliseconds. It is 5 minutes unless inject gets a positive value, which then
     * stays for later injections.
     */
    public long timeOutFinish = 5 * 60 * 1000L;
    public Window injectedWindow;
    public Window.Callback injectedProxy;
    public WindowCallbackInvocation handler;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            long nowTime = System.currentTimeMillis();
            // Both sides are truncated to whole seconds. With the default 300000 ms the event
            // fires once 300 seconds have passed, and a 1500 ms timeout fires after 1 second.
            long elapsedSec = (nowTime - recordTime) / 1000L;
            LogUtil.d(TAG + "timeout check elapsedSec=" + elapsedSec);
            if (elapsedSec >= timeOutFinish / 1000L) {
                LogUtil.d(TAG + "monitor timeout, post MONITOR_TIMEOUT");
                EventBusHelper.postEvent(EventIndex.MONITOR_TIMEOUT);
                // After firing, polling stops until update or inject restarts it, so the event is
                // posted once per idle period.
                stopTimeoutSchedule();
            } else {
                scheduleTimeoutCheck();
            }
        }
    };

    /**
     * Exempt entries; inject and detach compare them against the Class objects they receive.
     */
    public final ArrayList<Object> uncheckList = new ArrayList<>();

    public static ActivityMonitor getInstance() {
        if (instance == null) {
            instance = new ActivityMonitor();
        }
        return instance;
    }

    /**
     * 附加上下文与免监控活动白名单。
     */
    public void attach(Context context, ArrayList<?> list) {
        LogUtil.d(TAG + "attach " + context + ",list> " + (list != null ? list.toString() : "null"));
        this.context = context;
        if (list != null && list.size() > 0) {
            uncheckList.addAll(list);
        }
    }

    /**
     * 包装 {@link Window.Callback} 并更新活跃时间（{@link #inject(Class, Window, long)} 的简写）。
     */
    public void inject(Class<?> clazz, Window window) {
        inject(clazz, window, -1L);
    }

    /**
     * 包装 {@link Window.Callback} 并开始超时计时。
     * @param clazz 活动类（用于日志及白名单）
     * @param window 当前活动窗口
     * @param timeOut 超时毫秒数，&lt;=0 时保持现有配置（默认 5 分钟）
     */
    public void inject(Class<?> clazz, Window window, long timeOut) {
        LogUtil.d(TAG + "inject>>>  timeOut: " + timeOut + ", clz=" + clazz.getSimpleName());
        if (timeOut > 0) {
            timeOutFinish = timeOut;
        }
        // Exempt classes are neither wrapped nor timed. Any running poll is cancelled, but an
        // earlier injection on another window stays in place.
        if (uncheckList.contains(clazz)) {
            cancel();
            return;
        }
        if (window == null) {
            LogUtil.w(TAG + "inject: window is null");
            return;
        }
        // Undoing an earlier injection on this same window first keeps the new proxy from wrapping
        // the old proxy. This also stops polling, which update restarts at the end of inject.
        detach(window);
        Window.Callback callback = window.getCallback();
        // The current callback becomes the delegate that detach later puts back through
        // getDelegate.
        handler = new WindowCallbackInvocation(callback);
        injectedProxy = (Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class[]{Window.Callback.class}, handler);
        injectedWindow = window;
        window.setCallback(injectedProxy);

        LogUtil.d(TAG + "inject>>>  callback>>> " + clazz.getSimpleName());
        update();
    }

    /**
     * 恢复注入前的原始 {@link Window.Callback}。
     * @param window 注入时传入的窗口
     */
    public void detach(Window window) {
        if (window == null) {
            releaseInjectionState();
            return;
        }
        Window.Callback current = window.getCallback();
        // Restores only when the window still holds this monitor's proxy; if another proxy now
        // sits on top, the callback is left alone. Either way the stored state is cleared.
        if (injectedWindow == window && handler != null && current == injectedProxy) {
            window.setCallback(handler.getDelegate());
            LogUtil.d(TAG + "detach: restored original Window.Callback");
        } else if (handler != null && current instanceof Proxy) {
            LogUtil.w(TAG + "detach: callback is proxy but not ours, skip restore");
        }
        releaseInjectionState();
    }

    /**
     * 活动销毁时解除注入（推荐入口，替代 {@link #onDestroy(Class)}）。
     */
    public void detach(Class<?> clazz, Window window) {
        // Also drops the class from the exempt list, so a later inject of the same class is
        // monitored unless attach adds it again.
        LogUtil.d(TAG + "detach clz=" + (clazz != null ? clazz.getSimpleName() : "null"));
        if (clazz != null && uncheckList.contains(clazz)) {
            uncheckList.remove(clazz);
        }
        detach(window);
        cancel();
    }

    public final void releaseInjectionState() {
        handler = null;
        injectedWindow = null;
        injectedProxy = null;
        context = null;
        stopTimeoutSchedule();
    }

    /**
     * Removing first keeps at most one pending check, so repeated updates never stack up parallel
     * polls.
     */
    public final void scheduleTimeoutCheck() {
        stopTimeoutSchedule();
        mainHandler.postDelayed(timeoutRunnable, 1000);
    }

    public final void stopTimeoutSchedule() {
        mainHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * 手动刷新“上次有效操作”时间。
     */
    public void update() {
        LogUtil.d(TAG + "update operate time.");
        // Resetting the mark and rescheduling restarts the full timeout from now.
        recordTime = System.currentTimeMillis();
        scheduleTimeoutCheck();
    }

    /**
     * 停止超时检测计时。
     */
    public void cancel() {
        LogUtil.d(TAG + "cancel");
        stopTimeoutSchedule();
    }

    /**
     * @deprecated 请改用 {@link #detach(Class, Window)}
     */
    @Deprecated
    public void onDestroy(Class<?> clazz) {
        LogUtil.d(TAG + "onDestroy (deprecated), use detach(Class, Window)");
        if (uncheckList.contains(clazz)) {
            uncheckList.remove(clazz);
        }
        cancel();
        // Restores the last injected window if there is one; otherwise it only clears the stored
        // state.
        if (injectedWindow != null) {
            detach(injectedWindow);
        } else {
            releaseInjectionState();
        }
    }
}
