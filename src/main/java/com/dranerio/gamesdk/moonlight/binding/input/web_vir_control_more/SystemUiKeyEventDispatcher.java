/*
 * Routes virtual key events from the game lobby into Android's normal key dispatch path. After
 * install registers lifecycle callbacks, a weak reference tracks the resumed Activity. dispatchKey
 * first offers each event to an optional custom sink. If the sink does not consume it, the event
 * goes to the tracked Activity, or to AppManager's current Activity when none is tracked, and
 * dispatchKeyEvent always runs on the main thread.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.dranerio.gamesdk.base.app.AppManager;
import com.dranerio.gamesdk.base.utils.LogUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 将游戏大厅产生的虚拟按键注入到系统输入链路（{@link Activity#dispatchKeyEvent}）。
 * <p>投递目标为当前 resumed 的 {@link Activity}，其不可用时回退到 {@link com.dranerio.gamesdk.base.app.AppManager} 的当前 Activity。</p>
 */
public final class SystemUiKeyEventDispatcher {

    private static final String TAG = "SystemUiKeyDispatcher";

    private SystemUiKeyEventDispatcher() {
    }

    /**
     * 以 {@link WeakReference} 持有当前 resumed 的 Activity，不阻止其被回收。
     */
    private static WeakReference<Activity> resumedActivityRef;

    /**
     * 跟踪当前 resumed 的 Activity：
     * <ul>
     *   <li>onActivityResumed：记录为 {@link #resumedActivityRef}（WeakReference）。</li>
     *   <li>onActivityPaused：若暂停的 Activity 仍为当前 resumed，则清空弱引用。</li>
     *   <li>onActivityDestroyed：若销毁的正是当前 resumed Activity，同样清空引用。</li>
     * </ul>
     */
    private static final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Callback：系统非 resumed 回调。无动作，避免抢占前台引用。
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Callback：系统非 resumed 回调。无动作，避免抢占前台引用。
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Every resume overwrites the reference, so the most recently resumed Activity becomes
            // the target.
            SystemUiKeyEventDispatcher.resumedActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // The identity check stops an older Activity's pause from clearing a reference that
            // another Activity's resume has already replaced.
            if (getResumedActivity() == activity) {
                SystemUiKeyEventDispatcher.resumedActivityRef = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Callback：系统非 resumed 回调。无动作，避免抢占前台引用。
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // Callback：系统非 resumed 回调。无动作，避免抢占前台引用。
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Same identity check as on pause, so destroying an Activity that is no longer tracked
            // leaves the reference alone.
            if (getResumedActivity() == activity) {
                SystemUiKeyEventDispatcher.resumedActivityRef = null;
            }
        }
    }

    /**
     * Set only after registration succeeds, so a call with a non-Application context leaves it
     * false and a later install can still register.
     */
    private static volatile boolean installed;
    /**
     * Defaults to true, so keys are delivered even if the setter is never called; uninstall does
     * not reset it.
     */
    private static volatile boolean lobbyDispatchEnabled = true;

    /** 为 {@code null} 时使用默认：{@link Activity#dispatchKeyEvent} 投递到 {@link #resolveTargetActivity()}。 */
    private static VirtualSystemInputSink customSink;

    private static Application registeredApp;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * 注册 Activity 生命周期回调以跟踪当前 resumed 的 Activity；已安装时不重复注册。
     */
    public static void install(Context context) {
        if (installed || context == null) {
            return;
        }
        // Lifecycle callbacks belong to an Application, so the application context is used
        // whatever Context the caller passes.
        Context app = context.getApplicationContext();
        if (!(app instanceof Application)) {
            LogUtil.w(TAG + "install: context is not Application, skip lifecycle tracking");
            return;
        }
        registeredApp = (Application) app;
        lifecycleCallbacks = new LifecycleCallbacks();
        registeredApp.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        installed = true;
    }

    /**
     * 注销生命周期回调并清空持有的引用；注销失败时仍会将 {@link #resumedActivityRef} 置空。
     */
    public static void uninstall() {
        if (!installed) {
            return;
        }
        final Application app = registeredApp;
        if (app != null && lifecycleCallbacks != null) {
            try {
                app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            } catch (Exception ignored) {
            }
        }
        // Clearing the sink here means a later install starts with the default Activity delivery.
        registeredApp = null;
        lifecycleCallbacks = null;
        resumedActivityRef = null;
        customSink = null;
        installed = false;
    }

    public static void setLobbyDispatchEnabled(boolean enabled) {
        lobbyDispatchEnabled = enabled;
    }

    public static boolean isLobbyDispatchEnabled() {
        return lobbyDispatchEnabled;
    }

    /**
     * 设置自定义投递目标。传 {@code null} 恢复为默认
     * {@link android.app.Activity#dispatchKeyEvent}。
     */
    public static void setCustomSink(VirtualSystemInputSink sink) {
        customSink = sink;
    }

    /**
     * 向当前可见 Activity 注入按键（保证在主线程执行 dispatch）。
     *
     * @param tag 投递来源标签，例如 {@code DPAD_LEFT}、{@code KEYCODE_A}、{@code F4}、{@code HOME}
     */
    public static void dispatchKey(String tag, KeyEvent event) {
        if (!lobbyDispatchEnabled || event == null) {
            return;
        }
        // Events without a real key code are dropped before either the sink or an Activity sees
        // them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
            return;
        }

        // The field is read once into a local so a concurrent setCustomSink cannot swap the sink
        // between the null check and the call.
        final VirtualSystemInputSink sink = customSink;
        if (sink != null) {
            // A sink returning true consumes the event; false falls through to the default
            // Activity delivery.
            if (sink.dispatchVirtualKey(event, tag)) {
                return;
            }
        }

        // The target is chosen on the calling thread, before any hop to the main thread; with no
        // usable Activity the key is dropped.
        final Activity activity = resolveTargetActivity();
        if (activity == null) {
            return;
        }

        final Runnable run = () -> {
            // Checked again because a posted runnable can run after the Activity has started
            // finishing.
            if (activity.isFinishing()) {
                return;
            }
            try {
                activity.dispatchKeyEvent(event);
            } catch (Exception e) {
                LogUtil.e(TAG + "dispatchKeyEvent failed: " + e.getMessage());
            }
        };

        // On the main thread the dispatch runs inline; from any other thread runOnUiThread posts
        // it to the Activity's UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            activity.runOnUiThread(run);
        }
    }

    private static Activity resolveTargetActivity() {
        final Activity resumed = getResumedActivity();
        if (resumed != null && !resumed.isFinishing()) {
            return resumed;
        }
        // Fallback for when no resumed Activity is tracked, for example before install or between
        // one Activity's pause and the next one's resume.
        final Activity top = AppManager.getAppManager().currentActivity();
        if (top != null && !top.isFinishing()) {
            return top;
        }
        return null;
    }

    private static Activity getResumedActivity() {
        // Reading the field once keeps a concurrent clear from causing a NullPointerException; get
        // returns null once the Activity has been collected.
        final Reference<Activity> ref = resumedActivityRef;
        return ref == null ? null : ref.get();
    }
}
