package com.dranerio.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;

import com.dranerio.gamesdk.base.utils.EventMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** With no input for the set time the monitor reports a timeout (event 2); input restarts the wait. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMonitorTest {

    private int timeouts;

    @Subscribe
    public void onEvent(EventMsg msg) {
        if (msg.getMsgId() == 2) {
            timeouts++;
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ActivityMonitor.getInstance().cancel();
        ActivityMonitor.instance = null;
    }

    /** Lets the monitor's once-a-second check run after {@code realMs} of real time. */
    private static void check(long realMs) throws InterruptedException {
        Thread.sleep(realMs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void silenceReportsATimeoutAndInputRestartsIt() throws Exception {
        EventBus.getDefault().register(this);
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        ActivityMonitor.getInstance().inject(Activity.class, window, 1000);

        check(700);
        window.getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        check(600); // 1.3 s since the start, 0.6 s since the key
        assertEquals(0, timeouts);
        check(500);
        assertEquals(1, timeouts);
        check(0);
        assertEquals(1, timeouts);
    }
}
