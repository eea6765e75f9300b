/*
 * Drives the settings activity with D-pad key events. It is opened in setUp against a freshly
 * started server, with the process-wide log file and the two log uploaders reset first. keys sends
 * each key down and then runs 250 ms of the main looper, so focus moves and clicks finish before
 * the next key. confirmWith presses A on the focused maintenance button and submits a password in
 * the alert dialog that appears. The tests cover stream settings, stored both in SPUtils and in
 * the default shared preferences after destroy, the speed test with its recommendation, the device
 * tab, and maintenance, where a wrong password changes nothing and the right one uploads logs or
 * wipes data.
 */
package com.sylavik.zk.games.ui;

import static com.sylavik.zk.games.ui.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.base.utils.SPUtils;
import com.dranerio.gamesdk.logservice.LogUploadUtils;
import com.dranerio.gamesdk.utils.UuidUtils;
import com.sylavik.zk.games.databinding.ActivitySettingBinding;
import com.sylavik.zk.games.receiver.AppLogUpdate;
import com.sylavik.zk.games.standin.AppBackendStandIn;
import com.sylavik.zk.games.weiget.PingNetDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Stream settings, the speed test, device information and maintenance. */
@RunWith(RobolectricTestRunner.class)
public class SettingChangeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppBackendStandIn server;
    private ActivityController<SettingChangeActivity> controller;
    private SettingChangeActivity page;

    @Before
    public void setUp() throws Exception {
        AppSession.begin();
        server = new AppBackendStandIn();
        server.start();
        // The log file and the two uploaders are process-wide: tie them to this test's app.
        LogUtil.close();
        ReflectionHelpers.setStaticField(AppLogUpdate.class, "instance", null);
        ReflectionHelpers.setStaticField(LogUploadUtils.class, "instance", null);
        controller = AppSession.open(SettingChangeActivity.class, null);
        page = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Closed again after the test so the log file opened during it is not carried into the
        // next test.
        LogUtil.close();
        AppSession.reset(server);
    }

    private ActivitySettingBinding b() {
        return AppSession.views(page);
    }

    private void keys(int... codes) {
        for (int code : codes) {
            // Only ACTION_DOWN events are sent; the page is expected to act on key downs.
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }
    }

    /** A on the highlighted maintenance button, then the password. */
    private void confirmWith(String password) {
        keys(KeyEvent.KEYCODE_BUTTON_A);
        // The most recent alert dialog is the password prompt the A press just opened; its view is
        // the password field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        // The positive button submits whatever password was typed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the submit posted before the caller checks the results.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void streamSettingsChosenWithTheDpadAreStoredAndHandedToTheSdk() {
        int a = KeyEvent.KEYCODE_BUTTON_A;
        // UI tab -> speed button -> 480P, right to 720P, A; down to H.264, A; down to 30 fps, A.
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, a,
                KeyEvent.KEYCODE_DPAD_DOWN, a, KeyEvent.KEYCODE_DPAD_DOWN, a);
        // Choosing 720P stores the size as 1280x720, and choosing H.264 stores neverH265.
        assertEquals("1280x720", SPUtils.getInstance().getString("resolution"));
        assertEquals("neverH265", SPUtils.getInstance().getString("videoFormat"));
        assertEquals("30", SPUtils.getInstance().getString("fps"));

        // The SDK's default preferences are checked only after the activity has been destroyed.
        controller.pause().stop().destroy();
        SharedPreferences sdk = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("1280x720", sdk.getString("list_resolution", null));
        assertEquals("neverH265", sdk.getString("video_format", null));
        assertEquals("30", sdk.getString("list_fps", null));
        // The changeVideoFormat flag must also be set by the choices above.
        assertTrue(SPUtils.getInstance().getBoolean("changeVideoFormat"));
    }

    @Test
    public void theSpeedTestMeasuresADownloadAndThePageRecommendsForIt() {
        // Right moves to the speed button and A opens the speed test dialog.
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_BUTTON_A);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PingNetDialog);
        // The speed text is the first child of the dialog's content view.
        TextView speed = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        await("speed", () -> speed.getText().toString().endsWith("Mbps"));
        // The measurement downloads this apk from the server.
        assertTrue(server.requests.contains("GET /apk/zkgame-1.1.0.apk"));
        await("recommendation", () -> b().tvRecommendFormat.getVisibility() == View.VISIBLE);
        // Keeps only digits and dots, so "12.5Mbps" gives 12.5.
        double mbps = Double.parseDouble(speed.getText().toString().replaceAll("[^0-9.]", ""));
        // Repeats the bands: for example 3 gives 480P/30FPS and 12.5 gives 720P/30FPS; anything
        // above 15 gives 1080P/60FPS.
        String expected = mbps > 0 && mbps <= 5 ? "480P/30FPS" : mbps > 5 && mbps <= 15 ? "720P/30FPS" : "1080P/60FPS";
        assertEquals("您当前电视推荐 " + expected, b().tvRecommendFormat.getText().toString());
    }

    @Test
    public void theDeviceTabShowsThisDevice() {
        // One press down from the start shows the device tab.
        keys(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, b().clDeviceInfo.getVisibility());
        // The UUID is shown in lower case.
        assertEquals(UuidUtils.getDeviceId().toLowerCase(), b().tvUuidValue.getText().toString());
        assertEquals(Build.VERSION.RELEASE, b().tvAndroidVersionValue.getText().toString());
        assertEquals(Build.MODEL, b().tvDeviceModelValue.getText().toString());
        assertEquals(Build.BRAND, b().tvSystemBrandValue.getText().toString());
    }

    @Test
    public void maintenanceNeedsThePasswordThenUploadsTheLogsOrWipesTheData() throws Exception {
        // Set to true so that the wipe's effect on it can be seen.
        SPUtils.getInstance().putBoolean("hasLogin", true);
        // One file in the cache directory and one in the files directory; the wipe must remove
        // both.
        File cached = new File(app.getCacheDir(), "page.html");
        File kept = new File(app.getFilesDir(), "note.txt");
        Files.writeString(cached.toPath(), "cached");
        Files.writeString(kept.toPath(), "kept");
        // Down to the maintenance tab and right onto the log upload button.
        keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);

        // The wrong password on both the upload and the wipe button must leave the login flag and
        // the cached file as they were.
        confirmWith("000000");
        keys(KeyEvent.KEYCODE_DPAD_RIGHT);
        confirmWith("000000");
        assertTrue(SPUtils.getInstance().getBoolean("hasLogin"));
        assertTrue(cached.exists());

        // Back left to the upload button, this time with the accepted password.
        keys(KeyEvent.KEYCODE_DPAD_LEFT);
        confirmWith("123890");
        // The app's uploader sends files/log/* to the app server, the SDK's its log to the log host.
        await("log uploads", () -> server.logUploads.size() >= 2);
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /apk/public/uploadDeviceLog")));

        // Right to the wipe button with the accepted password.
        keys(KeyEvent.KEYCODE_DPAD_RIGHT);
        confirmWith("123890");
        assertFalse(SPUtils.getInstance().getBoolean("hasLogin"));
        assertFalse(cached.exists());
        assertFalse(kept.exists());
        // The user data clear is checked only after another second of main-looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
    }
}
