/*
 * Starts LauncherActivity through StandInRule and checks the requests it makes to the server and
 * the state it stores. registrations counts initHomeDevice posts so that a second registration can
 * be detected. The tests cover a normal registration that opens the socket channel, a second
 * registration asked for by a push, a refused device showing the server's message, a hotel-bound
 * answer storing the binding, login and token, and a denied storage permission. The class runs
 * with StandInRule.NullTextToast added to Robolectric's shadows.
 */
package com.sylavik.zk.games.ui;

import static com.sylavik.zk.games.StandInRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dranerio.gamesdk.utils.UuidUtils;
import com.sylavik.zk.games.StandInRule;
import com.sylavik.zk.games.base.constans.APPConstants;
import com.sylavik.zk.games.base.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Registration and the push channel, and the storage permission, from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInRule.NullTextToast.class)
public class StartupRegistrationTest {
    @Rule
    public final StandInRule app = new StandInRule();

    private long registrations() {
        // Counts each initHomeDevice post recorded so far; a repeated registration adds one.
        return app.server.requests.stream().filter(r -> r.startsWith("POST /apk/public/initHomeDevice")).count();
    }

    @Test
    public void registersAfterTheProbeAndOpensThePushChannel() {
        APPConstants.Flavors.defaultMode = 0; // as in a new process
        ActivityController<LauncherActivity> launcher = app.start(LauncherActivity.class, null);
        String tvFlag = UuidUtils.getDeviceId();
        // The device counts as online once the app's socket has connected under its tvFlag.
        waitFor("the app socket", () -> app.server.onlineDevices().contains(tvFlag));
        String body = app.server.requests.stream()
                .filter(r -> r.startsWith("POST /apk/public/initHomeDevice")).findFirst().get();
        // The request line itself is the failure message; it must carry the device id, version
        // code 1, version name 1.0.0 and channel 1.
        assertTrue(body, body.contains("\"tvFlag\":\"" + tvFlag + "\"") && body.contains("\"appVersionCode\":\"1\"")
                && body.contains("\"appVersionName\":\"1.0.0\"") && body.contains("\"channelId\":\"1\""));
        // A successful registration sets the INIT_DEVICE flag.
        assertTrue(APPConstants.Code.INIT_DEVICE.get());
        // The default is true, so a missing key fails here; only a stored false passes.
        assertFalse(SpUtils.getInstance().getBoolean("bindHotel", true));

        // the server asks over the socket for a new registration (event 225)
        app.server.push(tvFlag, "init_device", null);
        // Exactly two registration posts: the one at start and the one the push asked for.
        waitFor("the second registration", () -> registrations() == 2);

        // a closed launcher hears no more events
        launcher.close();
        // Closing the launcher must unregister it from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(launcher.get()));
    }

    @Test
    public void refusedRegistrationShowsTheServerMessage() {
        // The server disables this device before the launcher starts.
        app.server.disableDevice(UuidUtils.getDeviceId());
        app.start(LauncherActivity.class, null);
        waitFor("the refusal", () -> "设备已停用，请联系客服".equals(ShadowToast.getTextOfLatestToast()));
        // A refused registration leaves the flag unset and opens no socket.
        assertFalse(APPConstants.Code.INIT_DEVICE.get());
        assertTrue(app.server.onlineDevices().isEmpty());
    }

    @Test
    public void hotelBoundAnswerStoresBindingLoginAndToken() {
        // The server binds this device to a hotel and room before the launcher starts.
        app.server.bindHotel(UuidUtils.getDeviceId(), 8, "海景酒店", "1208");
        app.start(LauncherActivity.class, null);
        // The default is false, so only a stored true ends the wait.
        waitFor("the binding", () -> SpUtils.getInstance().getBoolean("bindHotel", false));
        assertTrue(SpUtils.getInstance().getBoolean("hasLogin", false));
        // A stored token must be present, not just the key.
        assertFalse(SpUtils.getInstance().getString("AppToken", "").isEmpty());
        String device = SpUtils.getInstance().getString("deviceInfo", "");
        // The stored device info must hold the hotel name and room given to the server.
        assertTrue(device, device.contains("海景酒店") && device.contains("1208"));
    }

    @Test
    public void refusedStoragePermissionShowsAMessage() {
        LauncherActivity launcher = app.start(LauncherActivity.class, null).get();
        // Runs 2.1 s of main-looper time before the permission request is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Both storage permissions are answered as denied.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The message ends with a newline.
        assertEquals("存储权限：获取权限失败\n", ShadowToast.getTextOfLatestToast());
    }
}
