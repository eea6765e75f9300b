package com.sylavik.zk.games.ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import androidx.viewbinding.ViewBinding;

import com.dranerio.gamesdk.base.utils.SPUtils;
import com.dranerio.gamesdk.invoke.SaHelper;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.UDPConstants;
import com.dranerio.gamesdk.utils.UuidUtils;
import com.sylavik.zk.games.base.app.BaseActivity;
import com.sylavik.zk.games.base.net.AppWsManager;
import com.sylavik.zk.games.base.utils.PingNetUtils;
import com.sylavik.zk.games.standin.AppBackendStandIn;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the screen tests share: waiting on the main looper, the phone's login scan, and the reset of statics. */
final class AppSession {
    /** Screens a test opened; reset closes them, so none keeps its EventBus subscription into the next test. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private AppSession() {
    }

    /**
     * Called first in each test. EventBus is process-wide: a main-thread post that an earlier test
     * left queued when Robolectric cleared the looper keeps its poster waiting for good, and no
     * event from a background thread (pushes, the SDK's sockets) would reach a screen again.
     */
    static void begin() {
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        synchronized (poster) {
            Object queue = ReflectionHelpers.getField(poster, "queue");
            while (ReflectionHelpers.callInstanceMethod(queue, "poll") != null) {
                // stale posts of an earlier test
            }
            ReflectionHelpers.setField(poster, "handlerActive", false);
        }
        // An earlier test may have run the app's exit (SaHelper.onExit), which unsubscribes the
        // SDK for the rest of the process; a new process would start subscribed.
        if (!EventBus.getDefault().isRegistered(SaHelper.getInstance())) {
            EventBus.getDefault().register(SaHelper.getInstance());
        }
    }

    /** Opens a screen with this intent (null: none) and shows it. */
    static <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent);
        opened.add(screen);
        return screen.setup();
    }

    /** Runs the main looper until done holds, for at most about 10 s of real time. */
    static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The view binding a screen inflated. */
    @SuppressWarnings("unchecked")
    static <B extends ViewBinding> B views(Activity page) {
        return (B) ((BaseActivity<?>) page).mBinding;
    }

    /** A phone gamepad's UDP message to the SDK's gamepad server on this TV. */
    static void phone(DatagramSocket socket, String id, String type, String extra) throws IOException {
        byte[] data = ("{\"controllerId\":\"" + id + "\",\"type\":\"" + type + "\"" + extra + "}").getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), UDPConstants.PORT));
    }

    /** Opens the app's push channel as a successful registration does. */
    static void connect(AppBackendStandIn server) {
        AppWsManager.getInstance().connWs(RuntimeEnvironment.getApplication(), "https://api.games-host.example/front/websocket/");
        await("push channel", () -> server.onlineDevices().contains(UuidUtils.getDeviceId()));
    }

    /** Shows the login screen of this intent, has the phone scan its QR, and returns the closed screen. */
    static QrCodeLoginActivity scanLogin(AppBackendStandIn server, Intent intent) {
        ActivityController<QrCodeLoginActivity> login = open(QrCodeLoginActivity.class, intent);
        await("login QR", () -> server.lastLoginCode() != null);
        assertTrue(server.scan(server.lastLoginCode()));
        await("login", () -> login.get().isFinishing());
        assertTrue(SPUtils.getInstance().getBoolean("hasLogin"));
        return login.get();
    }

    static void login(AppBackendStandIn server) {
        connect(server);
        scanLogin(server, new Intent(RuntimeEnvironment.getApplication(), QrCodeLoginActivity.class));
    }

    static void reset(AppBackendStandIn server) throws InterruptedException {
        opened.forEach(ActivityController::close);
        opened.clear();
        AppWsManager.getInstance().destroyConnection();
        PingNetUtils.getInstance().exit();
        EventBus.getDefault().removeAllStickyEvents();
        if (server != null) {
            server.stop();
        }
    }
}
