/*
 * Starts the home screen through StandInRule and presses A on the first game, which opens the QR
 * login screen because no one is logged in. It then checks that a login code was requested for
 * this device id. While the server confirms the scan, the test is registered on the default
 * EventBus and records message ids. It then checks event 223, the stored user info and the OK
 * result with isLogin. Once logged in, A on the same game opens its details, and A on the fourth
 * tile opens a goods page for goods 101.
 */
package com.sylavik.zk.games.ui;

import static com.sylavik.zk.games.StandInRule.nextStarted;
import static com.sylavik.zk.games.StandInRule.press;
import static com.sylavik.zk.games.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.utils.UuidUtils;
import com.sylavik.zk.games.R;
import com.sylavik.zk.games.StandInRule;
import com.sylavik.zk.games.base.bean.GameBean;
import com.sylavik.zk.games.base.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** QR login from the game home, a phone confirming it, and what comes after. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeLoginTest {
    @Rule
    public final StandInRule app = new StandInRule();
    /**
     * A thread-safe list, because EventBus calls subscribers on the posting thread, which need not
     * be the test thread.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(EventMsg msg) {
        // Only the message id is recorded; the test checks it for 223.
        events.add(msg.getMsgId());
    }

    @Test
    public void phoneConfirmsTheLoginQr() throws Exception {
        MainActivity home = app.startHome().get();
        StandInRule.waitForGames(home);
        press(home, KeyEvent.KEYCODE_BUTTON_A); // the first game needs a login
        Activity login = app.startNext();
        assertTrue(login instanceof QrCodeLoginActivity);
        ImageView qr = login.findViewById(R.id.ivQrCode);
        waitFor("the login QR", () -> qr.getDrawable() instanceof BitmapDrawable);
        // The request carries this device's id as tvFlag.
        assertTrue(app.server.requests.contains("GET /apk/public/createQrcodePath?tvFlag=" + UuidUtils.getDeviceId()));

        EventBus.getDefault().register(this);
        // The finally block unregisters even when the scan or the wait fails, so the process-wide
        // bus does not keep this test instance.
        try {
            // The server must accept the code that it most recently issued.
            assertTrue(app.server.scan(app.server.lastLoginCode()));
            waitFor("the login", login::isFinishing);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(events.contains(223));
        // The stored user info must hold the confirming account's number.
        assertTrue(SpUtils.getInstance().getString("userInfo", "").contains("13800008888"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isLogin", false));

        // now A opens the game's details
        press(home, KeyEvent.KEYCODE_BUTTON_A);
        Intent details = nextStarted();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        GameBean game = (GameBean) details.getBundleExtra("gameBundle").getSerializable("gameBean");
        // The details intent carries the first game, id 1.
        assertEquals(Integer.valueOf(1), game.getId());
        // and the trial tile its goods' purchase page
        RecyclerView grid = home.findViewById(R.id.recycler);
        // Position 3 is the fourth tile; focusing it makes the next A press act on that tile.
        grid.getLayoutManager().findViewByPosition(3).requestFocus();
        press(home, KeyEvent.KEYCODE_BUTTON_A);
        Intent trial = nextStarted();
        assertEquals(CdkDetailsActivity.class.getName(), trial.getComponent().getClassName());
        // The goods id is passed as the string "101", not as a number.
        assertEquals("101", trial.getStringExtra("goodsId"));
    }
}
