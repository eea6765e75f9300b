package com.sylavik.zk.games;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dranerio.gamesdk.base.utils.SPUtils;
import com.sylavik.zk.games.base.constans.APPConstants;
import com.sylavik.zk.games.base.net.AppWsManager;
import com.sylavik.zk.games.base.utils.PingNetUtils;
import com.sylavik.zk.games.standin.AppBackendStandIn;
import com.sylavik.zk.games.ui.LauncherActivity;
import com.sylavik.zk.games.ui.MainActivity;
import com.sylavik.zk.games.ui.dialog.ApkUpdateDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the app backend stand-in around each test, the activities a test starts (destroyed
 * after it), the way from the launcher to the home screen, a wait that runs the main looper, and
 * the reset of what the app keeps in statics.
 */
public class StandInRule extends ExternalResource {
    public AppBackendStandIn server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        reset(); // also what a test without this rule left running
        server = new AppBackendStandIn();
        server.start();
    }

    private static void reset() {
        // screens a test left alive (not destroyed) would still hear the app's events
        Map<?, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            if (subscriber.getClass().getName().startsWith("com.sylavik.")) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
        // when the host drops the main looper's queue between tests, EventBus's main-thread poster
        // is left waiting for its lost message and never delivers a background post again
        Object mainPoster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        ReflectionHelpers.setField(mainPoster, "handlerActive", false);
        PingNetUtils.getInstance().exit();
        AppWsManager.getInstance().destroyConnection();
        APPConstants.Code.INIT_DEVICE.set(false);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    protected void after() {
        try {
            for (int i = started.size() - 1; i >= 0; i--) {
                started.get(i).close();
            }
        } finally {
            reset();
            try {
                server.stop();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /** The next activity start the app asked for (taken off the list), or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity the app asked for. */
    public Activity startNext() throws ClassNotFoundException {
        Intent next = nextStarted();
        assertNotNull("no activity started", next);
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).get();
    }

    /** Waits for the game list (the loading cover goes), then declines the update offer as a user would. */
    public static void waitForGames(Activity home) {
        waitFor("the game list", () -> home.findViewById(R.id.groupLoading).getVisibility() == View.GONE);
        waitFor("the update offer", () -> shown(ApkUpdateDialog.class) != null);
        shown(ApkUpdateDialog.class).findViewById(R.id.btnUpdateCancel).performClick();
    }

    /** The program's start after the agreement was accepted once: B on the launcher goes home. */
    @SuppressWarnings("unchecked")
    public ActivityController<MainActivity> startHome() throws ClassNotFoundException {
        SPUtils.getInstance().putBoolean("showPrivacyAgreement", false);
        ActivityController<LauncherActivity> launcher = start(LauncherActivity.class, null);
        launcher.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
        startNext();
        launcher.close();
        return (ActivityController<MainActivity>) started.get(started.size() - 1);
    }

    /** The showing dialog of this type, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** Runs the main looper (its clock 4x faster than real time) until cond holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(25);
        }
    }

    /** A remote key press; the screens drop presses less than 300 ms apart. */
    public static void press(Activity activity, int keyCode) {
        sleep(310);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The SDK's ToastUtils makes its toast with null text and sets the text after, which the device
     * allows but Robolectric's Toast.makeText does not: use with @Config(shadows = ...).
     */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }
}
