package com.sylavik.zk.games.ui;

import static com.sylavik.zk.games.StandInRule.press;
import static com.sylavik.zk.games.StandInRule.shown;
import static com.sylavik.zk.games.StandInRule.waitFor;
import static com.sylavik.zk.games.StandInRule.waitForGames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.ButtonEvent;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.VirControlHelper;
import com.google.gson.Gson;
import com.sylavik.zk.games.R;
import com.sylavik.zk.games.StandInRule;
import com.sylavik.zk.games.base.app.BaseActivity;
import com.sylavik.zk.games.base.bean.LastApkInfoBean;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.SpUtils;
import com.sylavik.zk.games.databinding.ActivityMainBinding;
import com.sylavik.zk.games.ui.dialog.ApkUpdateDialog;
import com.sylavik.zk.games.ui.dialog.ExitDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The home shell and exit, the stream defaults and the update check, and the phone keys on the home's dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {
    @Rule
    public final StandInRule app = new StandInRule();

    @Test
    public void tabsFocusLoadingAndExit() throws Exception {
        ActivityController<MainActivity> controller = app.startHome();
        MainActivity home = controller.get();
        // The view binding is read from the base activity's mBinding field, since the home exposes
        // no getter for it.
        ActivityMainBinding views = (ActivityMainBinding) ((BaseActivity<?>) home).mBinding;
        // Three pages in the pager; the loading group is still visible until waitForGames returns.
        assertEquals(3, views.viewPager.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, views.groupLoading.getVisibility());
        waitForGames(home);

        // Left leaves the game page for the tabs, Down shows the CDK page, Up the game page again,
        // Right goes back into it, onto a game card
        press(home, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(MainActivity.FOCUS_TAB_GAME, home.getMainFocusIndex());
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, views.viewPager.getCurrentItem());
        assertEquals("兑换码", views.tvTabCdk.getText().toString());
        press(home, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, views.viewPager.getCurrentItem());
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(MainActivity.FOCUS_DATA_PAGE, home.getMainFocusIndex());
        // Focus lands on a card inside a RecyclerView of the game page, not on the pager or a tab.
        assertTrue(views.viewPager.findFocus().getParent() instanceof RecyclerView);

        // The app socket must be online before the exit, so the later wait for it to empty is a
        // real change.
        assertFalse(app.server.onlineDevices().isEmpty());
        press(home, KeyEvent.KEYCODE_BACK);
        // The first Back shows no dialog; only the second opens ExitDialog.
        assertNull(shown(ExitDialog.class));
        press(home, KeyEvent.KEYCODE_BACK);
        ExitDialog exit = shown(ExitDialog.class);
        assertEquals("确认要退出星辰畅玩吗？", ((TextView) exit.findViewById(R.id.tvQuitText)).getText().toString());
        exit.findViewById(R.id.btnQuitConfirm).performClick();
        assertTrue(home.isFinishing());
        // Driving the controller to destroy is what closes the app socket the server then reports
        // gone.
        controller.pause().stop().destroy();
        waitFor("the app socket closed", () -> app.server.onlineDevices().isEmpty());
        // The process kill runs later on the main looper; advancing it 1100 ms lets it run before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static void phoneKey(DatagramSocket phone, int flag) throws Exception {
        // Each key is a press then a release from phone "p1". The fragment starts with a comma
        // because AppSession.phone appends it to its own JSON fields.
        AppSession.phone(phone, "p1", "BUTTON", ",\"buttonFlag\":" + flag + ",\"pressed\":true");
        AppSession.phone(phone, "p1", "BUTTON", ",\"buttonFlag\":" + flag + ",\"pressed\":false");
    }

    @Test
    public void aPhonesKeysWorkTheExitDialogNotTheHomeBehind() throws Exception {
        MainActivity home = app.startHome().get();
        waitForGames(home);
        waitFor("the SDK's gamepad server", VirControlHelper.getInstance()::checkServerConn);
        // Opened outside a try, so it stays open across both dialog rounds and is closed only at
        // the end.
        DatagramSocket phone = new DatagramSocket();
        // The heartbeat registers "p1" as a phone gamepad before any key is sent, so its keys are
        // routed by the SDK.
        AppSession.phone(phone, "p1", "HEARTBEAT", "");
        press(home, KeyEvent.KEYCODE_BACK);
        press(home, KeyEvent.KEYCODE_BACK);
        ExitDialog exit = shown(ExitDialog.class);
        phoneKey(phone, ButtonEvent.ButtonFlags.RIGHT); // RIGHT onto "play on", then A closes the dialog
        // Cancel becoming enabled is the sign that RIGHT moved the choice onto "play on".
        waitFor("play on chosen", () -> exit.findViewById(R.id.btnQuitCancel).isEnabled());
        phoneKey(phone, ButtonEvent.ButtonFlags.A);
        waitFor("the dialog closed", () -> !exit.isShowing());
        // Confirms that the A meant for the dialog did not also start anything from the home
        // behind it.
        assertNull(StandInRule.nextStarted()); // nothing opened behind it

        press(home, KeyEvent.KEYCODE_BACK);
        press(home, KeyEvent.KEYCODE_BACK);
        phoneKey(phone, ButtonEvent.ButtonFlags.A); // A on "exit"
        waitFor("the exit", home::isFinishing);
        phone.close();
    }

    @Test
    public void streamDefaultsAndUpdateAtStart() throws Exception {
        MainActivity home = app.startHome().get();
        // The update offer appears on its own at start, without any request from the user.
        waitFor("the update offer", () -> shown(ApkUpdateDialog.class) != null);
        Application context = RuntimeEnvironment.getApplication();
        // The codec default goes to two stores, the app's own SpUtils key "videoFormat" and the
        // default preferences key "video_format", both as "neverH265".
        assertEquals("neverH265", SpUtils.getInstance().getString("videoFormat", ""));
        assertEquals("neverH265", PreferenceManager.getDefaultSharedPreferences(context).getString("video_format", ""));
        // The default resolution preference is the screen resolution as AppUtils reads it.
        assertEquals(AppUtils.getScreenResolution(home),
                PreferenceManager.getDefaultSharedPreferences(context).getString("list_resolution", ""));

        ApkUpdateDialog update = shown(ApkUpdateDialog.class);
        assertEquals("版本:V1.1.0", ((TextView) update.findViewById(R.id.tvVersionText)).getText().toString());
        // Cancel is visible because this offer is not forced.
        assertEquals(View.VISIBLE, update.findViewById(R.id.btnUpdateCancel).getVisibility());
        update.findViewById(R.id.btnUpdateConfirm).performClick();
        waitFor("the installer", () -> shadowOf(context).peekNextStartedActivity() != null);
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(app.server.requests.contains("GET /apk/zkgame-1.1.0.apk"));

        // an APK left from an earlier download is not installed when the server sends no MD5
        File old = new File(home.getFilesDir(), "update.apk");
        // Writes a 3-byte placeholder where the download is stored, so the check below can tell
        // whether it was replaced.
        Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        ApkUpdateDialog noMd5 = new ApkUpdateDialog(home);
        // isForce '1' with no fileMd5 at all: the dialog cannot compare hashes, so it downloads
        // anew instead of installing the old file.
        noMd5.setData(new Gson().fromJson("{versionCode: 3, isForce: '1', filePath: 'apk/zkgame-1.1.0.apk'}", LastApkInfoBean.DataBean.class));
        noMd5.show();
        noMd5.findViewById(R.id.btnUpdateConfirm).performClick();
        waitFor("the installer", () -> shadowOf(context).peekNextStartedActivity() != null);
        // Two fetches: the one from the start-up offer above and this one.
        assertEquals(2, app.server.requests.stream().filter("GET /apk/zkgame-1.1.0.apk"::equals).count());
        // Longer than the 3 bytes of "old", so the download overwrote the placeholder before the
        // install.
        assertTrue(old.length() > 3);
    }

    @Test
    public void updateRules() {
        // the user's own codec stays; an APK that is not newer is offered only when asked for
        SpUtils.getInstance().putBoolean("changeVideoFormat", true);
        Application context = RuntimeEnvironment.getApplication();
        // Sets the installed versionCode to 2, so the offered APK is not newer and start-up offers
        // nothing.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 2;
        MainActivity home = app.start(MainActivity.class, null).get();
        waitFor("the start-up check", () -> app.server.requests.stream().anyMatch(r -> r.startsWith("GET /apk/public/selectLastApk")));
        // Gives the start-up check 500 ms of looper time, so a dialog or toast from it would
        // already be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shown(ApkUpdateDialog.class));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context).getString("video_format", ""));
        // Event 224 asks for the check on demand, which answers with the up-to-date toast instead
        // of staying silent.
        EventBusHelper.postEvent(224); // "check update" on the Me page
        waitFor("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // a forced update has no cancel, and a download whose MD5 differs is not installed
        ApkUpdateDialog forced = new ApkUpdateDialog(home);
        // isForce '0' makes the update forced, and this fileMd5 does not match the served file.
        forced.setData(new Gson().fromJson("{versionCode: 3, isForce: '0', filePath: 'apk/zkgame-1.1.0.apk',"
                + " fileMd5: '0123456789abcdef0123456789abcdef'}", LastApkInfoBean.DataBean.class));
        forced.show();
        assertEquals(View.GONE, forced.findViewById(R.id.btnUpdateCancel).getVisibility());
        forced.findViewById(R.id.btnUpdateConfirm).performClick();
        waitFor("the refusal", () -> "下载失败,文件损坏请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal nothing is started and no update.apk is left, so a bad download is
        // neither installed nor kept.
        assertNull(StandInRule.nextStarted());
        assertFalse(new File(home.getFilesDir(), "update.apk").exists());

        // confirm pressed again while the forced update downloads starts no second download
        ApkUpdateDialog again = new ApkUpdateDialog(home);
        // Reuses the forced data, so this dialog has no cancel either and starts the same
        // download.
        again.setData(forced.getData());
        again.show();
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        waitFor("the download", () -> !again.isShowing());
        // Waits 300 ms so a second fetch from the repeated press would reach the server before
        // counting.
        StandInRule.sleep(300);
        // Two fetches in this test: one from the forced dialog and one here despite two presses.
        assertEquals(2, app.server.requests.stream().filter("GET /apk/zkgame-1.1.0.apk"::equals).count());
    }
}
