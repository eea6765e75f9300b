/*
 * Runs whole cloud game sessions through SaHelper against GameServerStandIn and checks what the
 * host app sees. It checks the state and error codes reported to an OnGameConnListener, the frames
 * the server received, and the dialogs and views on GameActivity. Each test starts the SDK's game
 * through start, which builds the activity from the intent the SDK launched. It then polls with
 * await while the socket threads and the main looper run. The SDK's socket managers and flags are
 * static and survive between tests, so tearDown closes every screen, both socket managers and the
 * server in a fixed order.
 */
package com.dranerio.gamesdk.invoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.PointerIcon;
import android.view.View;

import com.dranerio.gamesdk.base.config.ServerEnv;
import com.dranerio.gamesdk.base.constant.ApiConstant;
import com.dranerio.gamesdk.base.constant.Constants;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.data.bean.GameStateBean;
import com.dranerio.gamesdk.data.bean.LaunchGameBean;
import com.dranerio.gamesdk.data.bean.WsAckGameQueueBean;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.SystemUiKeyEventDispatcher;
import com.dranerio.gamesdk.moonlight.nvstream.NvConnection;
import com.dranerio.gamesdk.netconn.HsWsClientManager;
import com.dranerio.gamesdk.netconn.ZkWsClientManager;
import com.dranerio.gamesdk.standin.GameServerStandIn;
import com.dranerio.gamesdk.ui.GameActivity;
import com.dranerio.gamesdk.ui.VirLinkStatusActivity;
import com.dranerio.gamesdk.ui.view.ErrorDialog;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.WebSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Cloud game sessions against the stand-in servers, their stream settings and error paths, and the SDK's exit. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Thread-safe lists, because the listener may be called from socket threads while the test
     * thread reads them inside await.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final List<Integer> errorCodes = new CopyOnWriteArrayList<>();
    /**
     * Records every state and error code in the order the SDK reports them; the tests compare
     * whole sequences such as 1, 3, 6, 7.
     */
    private final OnGameConnListener host = new OnGameConnListener() {
        @Override
        public void onGameStateChange(int state, GameStateBean bean) {
            states.add(state);
        }

        @Override
        public void onConnError(int code, GameStateBean bean) {
            errorCodes.add(code);
        }
    };
    /**
     * Every screen built through open, kept so tearDown can destroy the ones a test left alive.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private GameServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server; its hosts replace the SDK's before any game starts.
        server = new GameServerStandIn().start();
        SaHelper.setCustomServerHosts(server.hosts());
        SaHelper.getInstance().setConnectListener(host);
    }

    @After
    public void tearDown() throws Exception {
        // A screen left alive stays subscribed to EventBus and would act on the next test's events.
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
        // Both socket managers are process-wide singletons; closing them and zeroing the reconnect
        // count keeps one test's connection and retries out of the next.
        HsWsClientManager.getInstance().onDestroy();
        ZkWsClientManager.getInstance().onDestroy();
        ZkWsClientManager.getInstance().reConnTime = 0;
        // Cleared so that await(Constants.steamGaming::get) in the next test waits for that test's
        // own stream.
        Constants.steamGaming.set(false);
        SaHelper.setServerEnv(ServerEnv.RELEASE);
        server.stop();
        // Deliver what the sockets posted last: EventBus's main-thread poster never recovers when
        // Robolectric drops its pending message between tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host starts a game (userId > 0: dispatch socket, else schedule) and the SDK's screen opens. */
    private ActivityController<GameActivity> start(int userId) {
        if (userId > 0) {
            SaHelper.getInstance().startGame(9, userId);
        } else {
            SaHelper.getInstance().startGame(9);
        }
        // Robolectric only records the activity the SDK started, so the test builds GameActivity
        // itself from that intent.
        return open(GameActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        // setup takes the activity through create, start and resume before it is returned.
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /** Socket callbacks come on OkHttp threads: run the main looper until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall-clock time; the assert below fails the test once it passes.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets the socket threads run and post work that the next idle then
            // delivers.
            Thread.sleep(20);
        }
    }

    private boolean sent(String... parts) {
        // True only when a single received frame contains every part; one frame with the stop type
        // and another with the server name do not match.
        return server.received.stream().anyMatch(f -> Arrays.stream(parts).allMatch(f::contains));
    }

    @Test
    public void dispatchSessionPlaysAndExits() throws Exception {
        // The host picks stream settings from the SDK's options; the start carries them.
        SaHelper sdk = SaHelper.getInstance();
        // Index 1 of the resolution list and index 0 of the FPS list; the mode string asserted
        // below comes from these two choices.
        sdk.setDefaultResolution(sdk.getResolutionList()[1]);
        sdk.setDefaultFps(sdk.getFPSList()[0]);
        GameActivity game = start(7).get();
        await(Constants.steamGaming::get);
        // A dispatch session reports states 1, 3 and 6 in this order before streaming starts.
        assertEquals(Arrays.asList(1, 3, 6), states);
        // The speed ack must carry a delay1 field and must not report it as -1.
        assertTrue(sent("\"type\":\"ack/tvsdk/speed\"", "delay1"));
        assertFalse(sent("\"delay1\":-1"));
        LaunchGameBean.DataBean launch = NvConnection.getLastStarted().getLaunchData();
        assertEquals("127.0.0.1", launch.getStreamingIp());
        assertEquals("1280x720x30", launch.getGameLaunch().getMode());
        assertEquals(View.GONE, game.mBinding.ivLoading.getVisibility());
        View stream = game.mBinding.streamView;
        // The system's null pointer icon hides the pointer over the stream while playing; the
        // final assert checks it is removed when the screen is destroyed.
        assertEquals(PointerIcon.getSystemIcon(game, PointerIcon.TYPE_NULL), stream.getPointerIcon());

        game.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // BACK opens the exit dialog after the looper runs; DPAD_CENTER on the dialog confirms it
        // and finishes the activity.
        game.exitDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(game.isFinishing());
        // State 7 arrives only after the stop request, so the test waits for it before checking
        // the server's frames.
        await(() -> states.contains(7));
        assertTrue(sent("\"type\":\"tvsdk/game/stop\"", "zk-game-dispatch-server"));
        assertEquals(Arrays.asList(1, 3, 6, 7), states);
        screens.get(0).destroy();
        assertNull(stream.getPointerIcon());
    }

    @Test
    public void refusedStartShowsTheServersMessageOnceAndLeavesNoStickyEvent() throws Exception {
        // The server answers the start with code 500 and the message busy, which the dialog title
        // shows as code:500,busy.
        server.refuseStart(500, "busy");
        ActivityController<GameActivity> screen = start(7);
        await(() -> screen.get().connDialog != null);
        assertEquals("code:500,busy", screen.get().connDialog.mBinding.tvTitle.getText().toString());
        // A refused start reports no state to the host.
        assertTrue(states.isEmpty());
        screen.destroy();
        // Destroying the screen must also remove the sticky EventMsg, or the next screen would
        // receive it on register.
        assertNull(EventBus.getDefault().getStickyEvent(EventMsg.class));
    }

    @Test
    public void fullResourcesShowTheNoResourceDialogAndBackCancels() throws Exception {
        server.setResources(1, 1);
        GameActivity game = start(7).get();
        await(() -> game.connDialog != null);
        // This session stops at state 2 instead of going on to 3.
        assertEquals(Arrays.asList(1, 2), states);
        assertEquals(2, game.connDialog.getType());
        assertEquals("请尝试其他游戏或稍后重试!", game.connDialog.mBinding.tvMsg.getText().toString());
        // New data for the shown dialog restarts its 15 s countdown.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        game.connDialog.setData(game, 2, new WsAckGameQueueBean(2, ""));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(game.isFinishing());
        game.connDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(game.isFinishing());
        // Cancelling sends the game stop and the queue cancel together in one frame.
        await(() -> sent("tvsdk/game/stop", "tvsdk/queue/cancel"));
    }

    @Test
    public void queueShowsThePositionAndTimesOutAfterTenMinutes() throws Exception {
        // Two players ahead, so the queue dialog shows position 2; after advanceQueue the text
        // must contain 1.
        server.setQueue(2);
        GameActivity game = start(7).get();
        await(() -> game.queuingDialog != null);
        assertEquals("当前排在第 2 位", game.queuingDialog.mBinding.tvMsg.getText().toString());
        server.advanceQueue();
        await(() -> game.queuingDialog.mBinding.tvMsg.getText().toString().contains("1"));
        // Moves the looper's clock by ten minutes, the queue time limit. The dialog of type 5 then
        // appears, and a frame carrying both stop and cancel is sent.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        await(() -> game.connDialog != null && sent("tvsdk/game/stop", "tvsdk/queue/cancel"));
        assertEquals(5, game.connDialog.getType());
        assertEquals("排队超时", game.connDialog.mBinding.tvMsg.getText().toString());
    }

    @Test
    public void taskFinishReasonsReachTheHostAsCodes() throws Exception {
        server.setQueue(5);
        // Each finish reason ends one session. The host must receive codes 100, 101 and 106 in
        // this order.
        String[] reasons = {"success:insufficient_balance", "error:play_game", "backend/stop/game"};
        for (int i = 0; i < reasons.length; i++) {
            ActivityController<GameActivity> screen = start(7);
            await(() -> screen.get().queuingDialog != null);
            server.finishTask(reasons[i], "stopped");
            // A final copy of i is needed so the lambda below can use it. Each round waits until
            // one more code has arrived.
            int count = i + 1;
            await(() -> errorCodes.size() == count);
            if (i == 0) {
                assertEquals("当前渠道剩余时间不足，请及时充值！", screen.get().errorDialog.errorMsg);
                // A configuration change the screen does not handle (e.g. uiMode) rebuilds the dialog.
                screen.recreate();
                // After recreate the dialog is found again by its fragment tag and must still show
                // the same message.
                ErrorDialog rebuilt = (ErrorDialog) screen.get().getSupportFragmentManager().findFragmentByTag("ErrorDialog");
                assertEquals("当前渠道剩余时间不足，请及时充值！", rebuilt.mBinding.tvTitle.getText().toString());
            }
            screen.destroy();
        }
        assertEquals(Arrays.asList(100, 101, 106), errorCodes);
    }

    @Test
    public void aStartAfterTheSocketDroppedWaitsForTheReconnect() throws Exception {
        server.setQueue(5);
        GameActivity first = start(7).get();
        await(() -> first.queuingDialog != null);
        // The first screen is gone before the server closes every dispatch socket. The wait then
        // lasts until the client manager also sees the socket as down.
        screens.get(0).destroy();
        server.dispatch.getConnections().forEach(WebSocket::close);
        await(() -> !ZkWsClientManager.getInstance().manager.isWsConnected());

        GameActivity second = start(7).get();
        // Moves the looper one second ahead so the reconnect runs; the second start is only
        // answered after it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the socket's reconnect delay
        await(() -> second.queuingDialog != null);
    }

    @Test
    public void scheduleSessionShowsTheTimeNoticeAndTheExitDialogConfirmsItself() throws Exception {
        // A userId of -1 takes the schedule path, which adds state 4 between 3 and 6.
        GameActivity game = start(-1).get();
        await(Constants.steamGaming::get);
        assertEquals(Arrays.asList(1, 3, 4, 6), states);
        // A timeout notice of 300 with its hint text makes the countdown view visible and shows
        // the hint unchanged.
        server.notifyInGameTimeout(300, "剩余5分钟");
        await(() -> game.mBinding.clTimeOutCountDown.getVisibility() == View.VISIBLE);
        assertEquals("剩余5分钟", game.mBinding.tvTimeoutHint.getText().toString());

        game.onBackPressed();
        // With no key pressed, the exit dialog confirms itself within 15 s and the stop frame
        // names the schedule server.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue(game.isFinishing());
        await(() -> sent("\"type\":\"tvsdk/game/stop\"", "hassvalley-schedule"));
    }

    @Test
    public void onExitClosesSocketsKeyDispatchAndProcesses() throws Exception {
        // The dispatcher is installed once per process: bind it to this test's application.
        SystemUiKeyEventDispatcher.uninstall();
        SaHelper sdk = SaHelper.getInstance();
        // The SDK is started on this test's application, then the HS socket is connected and the
        // test waits until the socket is online.
        sdk.initSdk(app);
        HsWsClientManager.getInstance().connWs(app, ApiConstant.getWsUrl());
        await(Constants.wsOnline_HS::get);
        // The lobby's key dispatch reaches the SDK's link-status screen: BACK closes it.
        Runnable back = () -> {
            SystemUiKeyEventDispatcher.dispatchKey("BACK", new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            SystemUiKeyEventDispatcher.dispatchKey("BACK", new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        };
        // Before onExit the press reaches the resumed link-status screen and closes it.
        VirLinkStatusActivity first = open(VirLinkStatusActivity.class, null).get();
        back.run();
        assertTrue(first.isFinishing());
        VirLinkStatusActivity screen = open(VirLinkStatusActivity.class, null).get();
        // Two processes of this app are listed: a :gamepad process with pid 4242 and the test's
        // own process.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(
                new RunningAppProcessInfo(app.getPackageName() + ":gamepad", 4242, new String[]{app.getPackageName()}),
                new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()})));

        sdk.onExit();
        // After onExit the same press no longer reaches the new screen, which stays open.
        back.run();
        assertFalse(screen.isFinishing());
        assertFalse(EventBus.getDefault().isRegistered(sdk));
        assertFalse(Constants.wsOnline_HS.get());
        // onExit also closes the SDK's socket to the schedule server; the test waits until that
        // server has no connections left.
        await(() -> server.schedule.getConnections().isEmpty());
        // One second of looper time lets the process kills run; both listed pids must have been
        // killed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowProcess.wasKilled(4242));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
