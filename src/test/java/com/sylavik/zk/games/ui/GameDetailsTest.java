package com.sylavik.zk.games.ui;

import static com.sylavik.zk.games.ui.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.hardware.usb.IUsbManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dranerio.gamesdk.base.config.ServerEnv;
import com.dranerio.gamesdk.base.constant.Constants;
import com.dranerio.gamesdk.base.utils.SPUtils;
import com.dranerio.gamesdk.invoke.SaHelper;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.VirControlHelper;
import com.dranerio.gamesdk.netconn.HsWsClientManager;
import com.dranerio.gamesdk.netconn.ZkWsClientManager;
import com.dranerio.gamesdk.standin.GameServerStandIn;
import com.dranerio.gamesdk.ui.GameActivity;
import com.google.gson.Gson;
import com.sylavik.zk.games.base.bean.GameBean;
import com.sylavik.zk.games.base.constans.APPConstants;
import com.sylavik.zk.games.base.net.ApiClient;
import com.sylavik.zk.games.base.net.AppWsManager;
import com.sylavik.zk.games.databinding.ActivityGameDetailsBinding;
import com.sylavik.zk.games.standin.AppBackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The game details page, starting a game through the SDK, its refusals, the pairing QR and USB pads. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailsTest {
    /**
     * The Robolectric application; started activities and broadcasts in these tests go through it,
     * so its shadow is where the SDK's game screen shows up.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppBackendStandIn server;
    private GameServerStandIn games;

    @Before
    public void setUp() throws Exception {
        // The session is begun before the backend starts, and tearDown resets the session with
        // that same server, so each test starts logged out.
        AppSession.begin();
        server = new AppBackendStandIn();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        AppSession.reset(server);
        if (games != null) {
            HsWsClientManager.getInstance().onDestroy();
            ZkWsClientManager.getInstance().onDestroy();
            ZkWsClientManager.getInstance().reConnTime = 0;
            Constants.steamGaming.set(false);
            games.stop();
            SaHelper.setServerEnv(ServerEnv.RELEASE);
        }
    }

    /** The page as the home list opens it (extra "gameBundle"), or as an outside start by id. */
    private GameDetailsActivity open(GameBean game, String id) {
        // With a bean, the page gets it as "gameBean" inside the "gameBundle" extra and the shared
        // selectGameId is set to its id. Without one, only the id string goes in "extra_gameValue"
        // and the page looks the game up itself.
        Intent intent = new Intent(app, GameDetailsActivity.class);
        if (game != null) {
            APPConstants.selectGameId.set(game.getId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("gameBean", game);
            intent.putExtra("gameBundle", bundle);
        } else {
            intent.putExtra("extra_gameValue", id);
        }
        GameDetailsActivity page = AppSession.open(GameDetailsActivity.class, intent).get();
        ActivityGameDetailsBinding views = AppSession.views(page);
        // Waiting for a non-empty name means the details have loaded, so the key presses that
        // follow act on a filled page.
        await("details", () -> views.tvGameName.getText().length() > 0);
        return page;
    }

    /** A with no controller connected asks first; A on the question goes on to the server's check. */
    private static void pressStart(GameDetailsActivity page) throws InterruptedException {
        Thread.sleep(310); // the page drops key downs within 300 ms of the last one
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        // The question must be the newest dialog and showing; if A went straight on, the assertion
        // fails here.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
    }

    private static void awaitToast(String text) {
        // Passes only once a toast with exactly this text has been shown.
        await(text, () -> ShadowToast.showedToast(text));
    }

    @Test
    public void freeGameStartsInTheSdkAndItsStatesComeBackToThePage() throws Exception {
        games = new GameServerStandIn().start();
        games.setQueue(1);
        SaHelper.setCustomServerHosts(games.hosts());
        AppSession.login(server);
        // Takes the first entry of the full game list through the API client, so the bean is the
        // one the backend serves; the next assertion pins which game that is.
        GameBean free = ApiClient.getInstance(1).getApi().getAllGameList(new HashMap<>()).blockingFirst().getData().get(0);
        GameDetailsActivity page = open(free, null);
        ActivityGameDetailsBinding views = AppSession.views(page);
        assertEquals("星际跑酷", views.tvGameName.getText().toString());

        pressStart(page);
        // The hint changes as soon as the question is answered, before the SDK's screen is
        // started.
        assertEquals("游戏启动中", views.tvAKeyHint.getText().toString());
        // The SDK starts its game screen from the application context, so the application's shadow
        // records it rather than the page's.
        await("game screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent gameIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), gameIntent.getComponent().getClassName());
        // Opening the recorded intent runs the SDK screen's lifecycle, which the later state and
        // error checks depend on.
        AppSession.open(GameActivity.class, gameIntent);

        // The dispatch server acknowledges the start (state 1) and queues it (state 3).
        await("queued", () -> SaHelper.getInstance().getGameBean().getState() == 3);
        // Checks the recorded start frame, which must carry user id 10001, the user logged in
        // above.
        assertTrue(games.received.stream().anyMatch(f -> f.contains("tvsdk/game/start") && f.contains("\"userId\":10001")));
        // A task finished for lack of balance reaches the page's listener as error 100.
        games.finishTask("success:insufficient_balance", "");
        awaitToast("当前渠道剩余时间不足，请及时充值！");
    }

    @Test
    public void eachRefusalOfThePlayCheckShowsItsMessageOrScreen() throws Exception {
        // Opened before login: A goes straight to the login screen, without the controller
        // question, so pressStart is not used here.
        GameDetailsActivity guest = open(null, "1");
        guest.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        assertEquals(QrCodeLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        AppSession.login(server);

        // Ids "2" and "3" each get a different refusal from the backend's play check: a VIP toast
        // plus the payment list, then a not-owned toast.
        GameDetailsActivity vip = open(null, "2");
        pressStart(vip);
        awaitToast("该游戏需要VIP才可以畅玩");
        assertEquals(PaymentListActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());

        pressStart(open(null, "3"));
        awaitToast("暂未拥有该游戏，请先购买。");

        // Id 99 is opened from a bean built here rather than fetched, so the page shows it without
        // the backend's own copy of it.
        GameBean gone = new Gson().fromJson("{\"id\":99,\"name\":\"下架游戏\",\"gameType\":\"1\",\"gameSource\":\"zk\",\"gameTagList\":[]}", GameBean.class);
        GameDetailsActivity shown = open(gone, null);
        // An update pushed for another game leaves the shown one to start (the deposit push marks its arrival).
        long userReads = server.requests.stream().filter(r -> r.contains("/apk/getUesInfo")).count();
        server.push(null, "game_update", new Gson().fromJson("{\"id\":3,\"gameType\":\"1\",\"gameSource\":\"zk\",\"gameTagList\":[]}", GameBean.class));
        server.reportDeposit(true);
        await("pushes", () -> server.requests.stream().filter(r -> r.contains("/apk/getUesInfo")).count() > userReads);
        pressStart(shown);
        awaitToast("启动游戏，抛出其他异常！");

        // From here the check answers that the last game is still settling; the id "1" page is
        // kept for this and the next two refusals.
        server.settling = true;
        GameDetailsActivity settling = open(null, "1");
        pressStart(settling);
        awaitToast("当前账号上次游戏正在结算，请稍后...");

        // Closing the app socket and waiting until the server lists no device makes the next check
        // fail as a device network error.
        AppWsManager.getInstance().destroyConnection();
        await("offline", () -> server.onlineDevices().isEmpty());
        pressStart(settling);
        awaitToast("设备网络异常");

        // The session ends on the server: the page drops the stored login and opens the login screen.
        ApiClient.getInstance(1).getApi().logout(new HashMap<>()).blockingFirst();
        pressStart(settling);
        await("login screen", () -> shadowOf(settling).peekNextStartedActivity() != null);
        assertEquals(QrCodeLoginActivity.class.getName(), shadowOf(settling).getNextStartedActivity().getComponent().getClassName());
        // Absent after the logout, so the stored login was cleared as well as the login screen
        // opened.
        assertFalse(SPUtils.getInstance().getBoolean("hasLogin"));
    }

    @Test
    public void pairingQrShowsWhileNoUsbOrPhoneGamepadIsConnected() throws Exception {
        GameDetailsActivity page = open(null, "1");
        ActivityGameDetailsBinding views = AppSession.views(page);
        View qr = views.groupVirConn;
        // With no pad of either kind, the pairing group is visible and its QR image is already
        // drawn.
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertNotNull(views.ivVirConnQrcode.getDrawable());

        // A USB pad (a known gamepad vendor) with its input device: attach, the system grants the
        // permission the page's receiver asked for, then detach.
        UsbDevice pad = new UsbDevice.Builder("/dev/bus/usb/001/002", 1118, 654, 0, 0, 0, "Microsoft", "Pad",
                "1.0", new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        UsbManager usb = (UsbManager) page.getSystemService(Context.USB_SERVICE);
        // The system side of the permission request: keep the intent it is to be answered on.
        List<PendingIntent> asked = new ArrayList<>();
        // Replaces the manager's service with a proxy that takes the third argument of any call as
        // the permission intent. So asked.size() == 1 means exactly one request was made.
        ReflectionHelpers.setField(usb, "mService", Proxy.newProxyInstance(IUsbManager.class.getClassLoader(),
                new Class<?>[]{IUsbManager.class}, (p, m, a) -> {
                    asked.add((PendingIntent) a[2]); // requestDevicePermission(device, package, intent)
                    return null;
                }));
        // Added with permission not yet granted, so the page's attach handling must ask for it.
        shadowOf(usb).addOrUpdateUsbDevice(pad, false);
        // An input device with gamepad and joystick sources and an X axis, id 7, with the same
        // vendor and product ids as the USB pad.
        shadowOf((InputManager) app.getSystemService(Context.INPUT_SERVICE)).addInputDevice(new InputDevice.Builder()
                .setId(7).setVendorId(1118).setProductId(654)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0).build());
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, pad));
        await("permission asked", () -> asked.size() == 1);
        // Answers the request as the system would, with the device and the granted flag set on the
        // intent the page supplied.
        asked.get(0).send(app, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, pad).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        await("USB pad hides the QR", () -> qr.getVisibility() == View.GONE);
        // The device is removed from the manager before the detach broadcast, so the page sees it
        // gone from both.
        shadowOf(usb).removeUsbDevice(pad);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, pad));
        await("QR back", () -> qr.getVisibility() == View.VISIBLE);

        // A phone gamepad's heartbeat to the SDK's UDP server, then its removal.
        await("the SDK's gamepad server (UDP 50030 may be held by another run: rerun)", VirControlHelper.getInstance()::checkServerConn);
        // try-with-resources closes the phone socket when the test ends, even on a failed wait.
        try (DatagramSocket phone = new DatagramSocket()) {
            // A heartbeat from "phone-2" registers a phone gamepad with the SDK; REMOVE_DEVICE
            // from the same name takes it away again.
            AppSession.phone(phone, "phone-2", "HEARTBEAT", "");
            await("phone hides the QR", () -> qr.getVisibility() == View.GONE);
            AppSession.phone(phone, "phone-2", "REMOVE_DEVICE", "");
            await("QR back", () -> qr.getVisibility() == View.VISIBLE);
        }
    }
}
