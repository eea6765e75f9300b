package com.sylavik.zk.games.ui.fragment;

import static com.sylavik.zk.games.StandInRule.nextStarted;
import static com.sylavik.zk.games.StandInRule.shown;
import static com.sylavik.zk.games.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.StandInRule;
import com.sylavik.zk.games.ui.MainActivity;
import com.sylavik.zk.games.ui.PaymentListActivity;
import com.sylavik.zk.games.ui.QrCodeLoginActivity;
import com.sylavik.zk.games.ui.SettingChangeActivity;
import com.sylavik.zk.games.ui.VirControlActivity;
import com.sylavik.zk.games.ui.WebViewLinkActivity;
import com.sylavik.zk.games.ui.dialog.ApkUpdateDialog;
import com.sylavik.zk.games.ui.dialog.ExitDialog;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me page's account state and each of its buttons. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {
    @Rule
    public final StandInRule app = new StandInRule();
    /**
     * The test sets this before the helpers run, because both of them read it.
     */
    private MainActivity home;

    /**
     * Every press also takes the next started Intent; after a D-pad move the callers ignore it.
     */
    private Intent press(int keyCode) {
        StandInRule.press(home, keyCode);
        return nextStarted();
    }

    /**
     * Opening is judged by the class name of the started Intent.
     */
    private void opens(Class<?> screen) {
        assertEquals(screen.getName(), press(KeyEvent.KEYCODE_BUTTON_A).getComponent().getClassName());
    }

    @Test
    public void accountStateAndButtons() throws Exception {
        home = app.startHome().get();
        StandInRule.waitForGames(home);
        // This key path leads from the game row to the Me page, which is then read by its tag.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        View page = home.getSupportFragmentManager().findFragmentByTag("f2").requireView();
        View login = page.findViewById(R.id.btnLogin);
        TextView name = page.findViewById(R.id.tvUserName);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(1, ((Banner<?, ?>) page.findViewById(R.id.banner)).getRealCount());

        // login: a phone confirms the QR
        StandInRule.press(home, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(app.startNext() instanceof QrCodeLoginActivity);
        waitFor("the login QR", () -> app.server.lastLoginCode() != null);
        app.server.scan(app.server.lastLoginCode());
        // After the scan the page shows the account's name, and with no VIP the validity line
        // shows not_has_vip.
        waitFor("the account", () -> "玩家13800008888".equals(name.getText().toString()));
        assertEquals(home.getString(R.string.not_has_vip),
                ((TextView) page.findViewById(R.id.tvValidity)).getText().toString());

        // logout, confirmed
        press(KeyEvent.KEYCODE_BUTTON_A);
        ExitDialog confirm = shown(ExitDialog.class);
        assertEquals("确认退出？", ((TextView) confirm.findViewById(R.id.tvQuitText)).getText().toString());
        confirm.findViewById(R.id.btnQuitConfirm).performClick();
        // The logout shows in two ways: the login button comes back, and a POST to /apk/logout
        // whose body starts with tvFlag reaches the server.
        waitFor("the logout", () -> login.getVisibility() == View.VISIBLE);
        assertTrue(app.server.requests.stream().anyMatch(r -> r.startsWith("POST /apk/logout {\"tvFlag\":")));

        // the lower row, left to right, then open VIP
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // Down moves to the lower row, whose first button opens the settings.
        opens(SettingChangeActivity.class);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_BUTTON_A); // check update: the same check as at the start
        waitFor("the update offer", () -> shown(ApkUpdateDialog.class) != null);
        // Two selectLastApk requests are expected, one from app start and one from this button.
        assertEquals(2, app.server.requests.stream().filter(r -> r.startsWith("GET /apk/public/selectLastApk")).count());
        // Cancelling the offer closes the dialog so that later key presses reach the page.
        shown(ApkUpdateDialog.class).findViewById(R.id.btnUpdateCancel).performClick();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        opens(VirControlActivity.class);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        Intent about = press(KeyEvent.KEYCODE_BUTTON_A);
        assertEquals(WebViewLinkActivity.class.getName(), about.getComponent().getClassName());
        // A type extra of 0 is expected, and -1 would mean the extra was absent.
        assertEquals(0, about.getIntExtra("type", -1));
        // Up then Right lands on the VIP button, which opens the payment list.
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        opens(PaymentListActivity.class);
    }
}
