/*
 * Drives the CDK details page for goods 101 against the test backend, opened from the intent the
 * launcher helper asks for. A page is ready once its payment QR image is set. Key presses are
 * spaced past the page's 300 ms filter, and QR requests are counted from the backend's request
 * log. The tests cover the paid notice from a push, a QR refresh after ten minutes of looper time,
 * the error picture for unknown goods, login before a trial level, and the trial count running
 * out. Each test starts and stops its own backend, and AppSession resets shared statics around it.
 */
package com.sylavik.zk.games.ui;

import static com.sylavik.zk.games.ui.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import com.dranerio.gamesdk.moonlight.bean.SteamGameBean;
import com.dranerio.gamesdk.ui.GameActivity;
import com.sylavik.zk.games.base.bean.ArchiveGameListBean;
import com.sylavik.zk.games.databinding.ActivityCdkDetailsBinding;
import com.sylavik.zk.games.ui.adapter.ArchiveLevelAdapter;
import com.sylavik.zk.games.ui.dialog.CdkPaymentDialog;
import com.sylavik.zk.games.standin.AppBackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** The CDK purchase page with its payment QR, and the trial levels of its game. */
@RunWith(RobolectricTestRunner.class)
public class CdkDetailsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppBackendStandIn server;

    @Before
    public void setUp() throws Exception {
        // Clears EventBus's stale main-thread posts before the page subscribes; a stuck poster
        // would block background events for this test.
        AppSession.begin();
        server = new AppBackendStandIn();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // Closes the opened pages and the push channel, stops the probe, drops sticky events and
        // stops this test's backend.
        AppSession.reset(server);
    }

    /** The page as the home tiles open it. */
    private CdkDetailsActivity open(int goodsId) {
        // The helper only asks for the start; the intent is taken off the application's started
        // list so the next check does not see it.
        CdkDetailsLauncher.launchForCdkPurchase(app, goodsId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Opened through AppSession so reset closes it and removes its subscription.
        CdkDetailsActivity page = AppSession.open(CdkDetailsActivity.class, intent).get();
        // A non-null QR drawable means the first code request has come back and been shown.
        await("payment QR", () -> b(page).ivQrCode.getDrawable() != null);
        return page;
    }

    private static ActivityCdkDetailsBinding b(CdkDetailsActivity page) {
        return AppSession.views(page);
    }

    private static void key(CdkDetailsActivity page, int keyCode) throws InterruptedException {
        Thread.sleep(310); // the page drops key downs within 300 ms of the last one
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private long qrRequests() {
        // Counts request lines for goods 101's QR, so each refresh adds one.
        return server.requests.stream().filter(r -> r.contains("createGoodsQrCodePathV3/game_cdk/101")).count();
    }

    /** A on the focused level; returns the game screen's bean if the SDK was asked to start it. */
    private SteamGameBean startLevel(CdkDetailsActivity page) throws InterruptedException {
        // A refused level shows a toast and starts nothing, so a toast count above this one ends
        // the wait as well as a new start.
        int toasts = ShadowToast.shownToastCount();
        key(page, KeyEvent.KEYCODE_BUTTON_A);
        // peek leaves the intent in place; the get below takes it so the next call starts clean.
        await("play check", () -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        Intent game = shadowOf(app).getNextStartedActivity();
        // Null means the level was refused, which the caller checks with the latest toast.
        if (game == null) {
            return null;
        }
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // The SDK's game screen gets its bean in a bundle under these keys.
        return (SteamGameBean) game.getBundleExtra("gameBundle").getSerializable("gameBean");
    }

    private static List<String> levels(CdkDetailsActivity page) {
        // Waits until the adapter is set and has rows, as the level list loads after the page
        // switch.
        await("levels", () -> b(page).rvArchiveList.getAdapter() != null && b(page).rvArchiveList.getAdapter().getItemCount() > 0);
        List<ArchiveGameListBean.DataBean> data = ((ArchiveLevelAdapter) b(page).rvArchiveList.getAdapter()).getData();
        return data.stream().map(ArchiveGameListBean.DataBean::getName).collect(Collectors.toList());
    }

    @Test
    public void purchasePageShowsTheGoodsItsQrAndThePaidNotice() throws Exception {
        // Connected first, because the paid notice reaches the page only over the push channel.
        AppSession.connect(server);
        CdkDetailsActivity page = open(101);
        assertEquals("古堡探险 激活码", b(page).tvGameName.getText().toString());
        assertEquals("¥39.9", b(page).tvGamePrice.getText().toString());
        assertEquals(View.VISIBLE, b(page).groupTryPlay.getVisibility());
        // Opening the page asks for exactly one QR.
        assertEquals(1, qrRequests());

        server.reportGoodsPaid(101);
        // The paid push for this goods must open the payment dialog on the page.
        await("paid notice", () -> ShadowDialog.getLatestDialog() instanceof CdkPaymentDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void qrRefreshesEveryTenMinutesAlsoAfterTheTrialPageAndAFailureShowsTheErrorPicture() throws Exception {
        CdkDetailsActivity page = open(101);
        key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        // DPAD_DOWN switches to the trial levels, and DPAD_UP below switches back, before the
        // timer check.
        assertEquals(View.VISIBLE, b(page).groupPageArchive.getVisibility());
        levels(page);
        key(page, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, b(page).groupPageDetail.getVisibility());

        Drawable first = b(page).ivQrCode.getDrawable();
        // Moves the main looper's clock ten minutes, so the refresh timer fires with no real wait.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        // Compares by identity: the refresh has to set a new drawable, not keep the old one.
        await("new QR", () -> qrRequests() == 2 && b(page).ivQrCode.getDrawable() != first);

        // The server refuses a code (a goods it does not know): the error picture and its message.
        page.mPresenter.getRechargeQrCode(999);
        await("error picture", () -> b(page).tvQrCodeErrorMsg.getVisibility() == View.VISIBLE);
        assertEquals("商品不存在", b(page).tvQrCodeErrorMsg.getText().toString());
        assertNotNull(b(page).ivQrCode.getBackground());
        // The old code is removed, so the error background shows alone.
        assertNull("the expired QR still shows", b(page).ivQrCode.getDrawable());
    }

    @Test
    public void trialLevelsInOrderStartAfterLoginThroughTheSdk() throws Exception {
        AppSession.connect(server);
        CdkDetailsActivity page = open(101);
        key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(List.of("大门", "大厅", "地牢"), levels(page));
        // The page shows three trials left before any is used.
        assertEquals("3", b(page).tvTryGameTime.getText().toString());

        key(page, KeyEvent.KEYCODE_BUTTON_A);
        // Without login, A asks for the login screen instead of the game.
        assertEquals(QrCodeLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        AppSession.scanLogin(server, new Intent(app, QrCodeLoginActivity.class));
        // After login the same key starts the game through the SDK with the focused level.
        SteamGameBean level = startLevel(page);
        // Game id, user id and archive id must match what the backend gives for this level and the
        // logged-in user.
        assertEquals(3, level.getGameId());
        assertEquals(10001, level.getUserId());
        assertEquals(Long.valueOf(31), level.getGameArchiveId());
    }

    @Test
    public void theTrialCountRunsOutAndThenTheLevelIsRefused() throws Exception {
        AppSession.login(server);
        CdkDetailsActivity page = open(101);
        key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        levels(page);
        for (int i = 0; i < 3; i++) {
            // Each of the three trials starts the game.
            assertNotNull(startLevel(page));
        }
        // The fourth is refused, and the toast below says why.
        assertEquals(null, startLevel(page));
        assertEquals("暂未拥有该游戏，请先购买。", ShadowToast.getTextOfLatestToast());

        CdkDetailsActivity again = open(101);
        key(again, KeyEvent.KEYCODE_DPAD_DOWN);
        // A new page reads zero trials left, so the count outlasts the page that used it.
        assertEquals("0", b(again).tvTryGameTime.getText().toString());
    }
}
