/*
 * Drives the SDK's virtual gamepad server with real UDP sockets on loopback that play the part of
 * phones. It checks the heartbeat replies, the link-status screen, the EventBus messages sent to
 * the lobby, and the controller input that reaches an NvConnection stream. setUp stops and starts
 * the SDK again on each test's application. It then waits for the gamepad server and subscribes
 * this test to EventBus. Tests that play a game also start a GameServerStandIn, and tearDown only
 * cleans up the game, the socket and the server when one was started.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dranerio.gamesdk.R;
import com.dranerio.gamesdk.base.config.ServerEnv;
import com.dranerio.gamesdk.base.constant.Constants;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.invoke.SaHelper;
import com.dranerio.gamesdk.moonlight.nvstream.NvConnection;
import com.dranerio.gamesdk.netconn.ZkWsClientManager;
import com.dranerio.gamesdk.standin.GameServerStandIn;
import com.dranerio.gamesdk.ui.GameActivity;
import com.dranerio.gamesdk.ui.VirLinkStatusActivity;
import com.dranerio.gamesdk.ui.view.GameExitDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Phones as virtual gamepads over UDP, played from loopback sockets against initSdk's server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneGamepadTest {

    /**
     * Every EventMsg posted while the test is registered, in arrival order; the list is
     * thread-safe because posts and reads can happen on different threads.
     */
    private final List<EventMsg> events = new CopyOnWriteArrayList<>();
    /**
     * Every phone socket a test opens, closed in tearDown so their ports are released.
     */
    private final List<DatagramSocket> phones = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null unless startGame ran; tearDown uses this to decide whether a game and its server need
     * closing.
     */
    private GameServerStandIn games;
    private ActivityController<GameActivity> game;

    @Subscribe
    public void onEvent(EventMsg msg) {
        events.add(msg);
    }

    @Before
    public void setUp() throws Exception {
        // The SDK's statics outlive each test's Application: start it again on this one.
        stopSdk();
        SaHelper.getInstance().initSdk(app);
        // The test only subscribes to EventBus once the gamepad server is reachable.
        await(() -> VirControlHelper.getInstance().checkServerConn());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        phones.forEach(DatagramSocket::close);
        // game is set together with games in startGame, so it is non-null here.
        if (games != null) {
            game.destroy();
            ZkWsClientManager.getInstance().onDestroy();
            ZkWsClientManager.getInstance().reConnTime = 0;
            games.stop();
            SaHelper.setServerEnv(ServerEnv.RELEASE);
        }
        Constants.steamGaming.set(false);
        stopSdk();
        // Deliver what is queued: EventBus's main poster stays stuck if the looper is cleared under it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void stopSdk() throws Exception {
        // Waits until the server reports a connection before calling onExit, then removes the key
        // dispatcher so the next initSdk installs it again.
        await(() -> VirControlHelper.getInstance().checkServerConn());
        VirControlHelper.getInstance().onExit();
        SystemUiKeyEventDispatcher.uninstall();
    }

    private static void await(BooleanSupplier done) throws Exception {
        // A nine-second deadline, the same as the phone sockets' receive timeout.
        long end = System.currentTimeMillis() + 9000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private DatagramSocket phone(String id, String type) throws Exception {
        // Port 0 lets the system choose a free loopback port for each phone.
        DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // reply blocks for at most 9 s and then throws SocketTimeoutException instead of hanging
        // the test.
        s.setSoTimeout(9000);
        phones.add(s);
        // The first packet, usually HEARTBEAT, registers the phone with the server.
        send(s, id, type, "");
        return s;
    }

    private static void send(DatagramSocket s, String id, String type, String fields) throws Exception {
        // fields is added verbatim and must start with a comma. For example, send(s, "p1",
        // "HEARTBEAT", "") sends {"type":"HEARTBEAT","controllerId":"p1"}.
        byte[] b = ("{\"type\":\"" + type + "\",\"controllerId\":\"" + id + "\"" + fields + "}").getBytes(UTF_8);
        // Port 50030 is the one the QR link must also name.
        s.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), 50030));
    }

    private static void button(DatagramSocket s, String id, int flag, boolean pressed) throws Exception {
        // The flag is written in decimal. For example, button(s, "p1", 0x1000, true) adds
        // ,"buttonFlag":4096,"pressed":true.
        send(s, id, "BUTTON", ",\"buttonFlag\":" + flag + ",\"pressed\":" + pressed);
    }

    private static String reply(DatagramSocket s) throws Exception {
        DatagramPacket p = new DatagramPacket(new byte[512], 512);
        // Blocks until one datagram arrives; anything past 512 bytes is cut off by DatagramPacket.
        s.receive(p);
        // Decodes only the received length, not the whole buffer.
        return new String(p.getData(), 0, p.getLength(), UTF_8);
    }

    /** Starts a game through the SDK on the game-server stand-in, with this many ahead in its queue. */
    private GameActivity startGame(int queue) throws Exception {
        // The hosts point the SDK at a new game server before the start, and the GameActivity is
        // built from the intent that the start launched.
        games = new GameServerStandIn().start();
        games.setQueue(queue);
        SaHelper.setCustomServerHosts(games.hosts());
        SaHelper.getInstance().startGame(9, 7);
        game = Robolectric.buildActivity(GameActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return game.get();
    }

    private NvConnection play() throws Exception {
        // An empty queue lets the game go straight to streaming; the stream is returned once
        // steamGaming turns on.
        GameActivity playing = startGame(0);
        await(Constants.steamGaming::get);
        return playing.nvConn;
    }

    private EventMsg event(int id) throws Exception {
        await(() -> events.stream().anyMatch(e -> e.getMsgId() == id));
        // The first message with this id in arrival order, even if later ones follow.
        return events.stream().filter(e -> e.getMsgId() == id).findFirst().get();
    }

    private static boolean listed(String id) {
        // Looks in the helper's current controller list, which is what the link screen shows.
        return VirControlHelper.getInstance().getDataList().stream().anyMatch(i -> id.equals(i.getControllerId()));
    }

    @Test
    public void phonesJoinShowOnTheLinkScreenAndDriveLobbyAndStream() throws Exception {
        SaHelper.launchVirtualGamepadLinkStatus(app);
        VirLinkStatusActivity screen = Robolectric.buildActivity(VirLinkStatusActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        DatagramSocket p1 = phone("p1", "HEARTBEAT");
        DatagramSocket p2 = phone("p2", "HEARTBEAT");
        // Each phone gets its own HEARTBEAT_ACK, with controllerId before type.
        assertEquals("{\"controllerId\":\"p1\",\"type\":\"HEARTBEAT_ACK\"}", reply(p1));
        assertEquals("{\"controllerId\":\"p2\",\"type\":\"HEARTBEAT_ACK\"}", reply(p2));
        await(() -> listed("p1") && listed("p2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the list ticks; the QR comes at 2 s
        // The QR image is read back from the ImageView's pixels and decoded with ZXing, so the
        // test checks the link itself rather than a field.
        Bitmap qr = ((BitmapDrawable) screen.imageView.getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertTrue(link, link.startsWith(VirLinkStatusActivity.QRCODE_URL + "?ip=") && link.endsWith("&port=50030"));
        // The count line is formatted from 2 connected phones and the limit of 4.
        assertEquals(screen.getString(R.string.vir_gamepad_count_format, 2, 4), screen.tvCount.getText().toString());
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < screen.llRows.getChildCount(); i++) {
            rows.add(((TextView) screen.llRows.getChildAt(i).findViewById(R.id.tvVirPadId)).getText().toString());
        }
        assertEquals(Set.of("p1", "p2"), rows);

        // Lobby: A reaches the screens as event 27; BACK goes to the resumed screen and closes it.
        button(p1, "p1", 0x1000, true);
        // The press arrives as a VirKeyEvent that keeps the phone's id; flag 0x1000 becomes
        // KEYCODE_BUTTON_A.
        VirKeyEvent key = (VirKeyEvent) event(27).getObj();
        assertEquals("p1", key.getControllerId());
        assertEquals(KeyEvent.KEYCODE_BUTTON_A, key.getKeyEvent().getKeyCode());
        // A press and release of flag 0x20 act as BACK and finish the link screen.
        button(p1, "p1", 0x20, true);
        button(p1, "p1", 0x20, false);
        await(screen::isFinishing);

        // Playing: p2's A reaches the stream in the second slot. The phones beat on while the game starts.
        send(p1, "p1", "HEARTBEAT", "");
        // Fresh heartbeats keep both phones listed while the game starts.
        send(p2, "p2", "HEARTBEAT", "");
        NvConnection stream = play();
        button(p2, "p2", 0x1000, true);
        await(() -> !stream.getControllerInputs().isEmpty());
        NvConnection.ControllerInput in = stream.getControllerInputs().get(0);
        // p2's input uses controller number 1, the second slot, and the latest arrival also
        // reports that slot.
        assertEquals(1, in.controllerNumber);
        assertEquals(0x1000, in.buttonFlags);
        assertEquals(1, stream.getControllerArrivals().get(stream.getControllerArrivals().size() - 1).controllerNumber);
    }

    @Test
    public void aFifthPlayerIsRefusedWithItsMessage() throws Exception {
        NvConnection stream = play();
        List<DatagramSocket> four = new ArrayList<>();
        // Each of the four phones joins and presses A, which takes a slot in the stream; the wait
        // lasts until all four arrivals are seen.
        for (int i = 1; i <= 4; i++) {
            four.add(phone("p" + i, "HEARTBEAT"));
            button(four.get(i - 1), "p" + i, 0x1000, true);
        }
        await(() -> stream.getControllerArrivals().size() == 4);
        DatagramSocket p5 = phone("p5", "HEARTBEAT");
        button(p5, "p5", 0x1000, true);
        // The fifth phone gets no slot, and event 29 carries the refusal message.
        assertEquals("虚拟手柄最多同时连接 4 人", event(29).getObj());
        button(four.get(0), "p1", 0x1000, false);
        // Five inputs are the four presses plus p1's release.
        await(() -> stream.getControllerInputs().size() == 5);
        Set<Short> slots = new HashSet<>();
        stream.getControllerInputs().forEach(in -> slots.add(in.controllerNumber));
        // The five inputs only use slots 0 to 3, and arrivals stay at 4, so p5 never reached the
        // stream.
        assertEquals(Set.of((short) 0, (short) 1, (short) 2, (short) 3), slots);
        assertEquals(4, stream.getControllerArrivals().size());
    }

    @Test
    public void silentRemovedAndLeavingPlayersDropOut() throws Exception {
        DatagramSocket p1 = phone("p1", "HEARTBEAT");
        // The time right after p1's first heartbeat; p1 sends none after this, which the drop
        // timing below is measured from.
        long joined = System.currentTimeMillis();
        DatagramSocket p2 = phone("p2", "HEARTBEAT");
        phone("p3", "HEARTBEAT");
        // Reads p2's heartbeat ack so the next reply on p2 is the disconnect.
        reply(p2);
        await(() -> listed("p3"));

        VirControlHelper.getInstance().sendMsg("p2", "DEVICE_DISCONNECT");
        // sendMsg removes p2 before it returns, so the check needs no wait. It also sends p2 a
        // DEVICE_DISCONNECT and posts event 25.
        assertFalse(listed("p2"));
        assertEquals("{\"controllerId\":\"p2\",\"type\":\"DEVICE_DISCONNECT\"}", reply(p2));
        assertTrue(events.stream().anyMatch(e -> e.getMsgId() == 25));

        // phones.get(2) is p3's socket; a REMOVE_DEVICE from the phone drops it from the list.
        send(phones.get(2), "p3", "REMOVE_DEVICE", "");
        await(() -> !listed("p3"));

        // The first reply on p1 is its heartbeat ack; the next is the disconnect sent because p1
        // went silent.
        reply(p1);
        assertEquals("{\"controllerId\":\"p1\",\"type\":\"DEVICE_DISCONNECT\"}", reply(p1));
        long silent = System.currentTimeMillis() - joined;
        // The silent drop must come between 5 and 7.5 seconds after p1 joined.
        assertTrue("dropped after " + silent + " ms", silent >= 5000 && silent < 7500);
        await(() -> !listed("p1"));
    }

    @Test
    public void aLobbyKeyGoesToTheOpenSdkDialogNotTheScreen() throws Exception {
        GameActivity queued = startGame(2);
        await(() -> queued.queuingDialog != null);
        // BACK on the queued screen opens the exit dialog, and the test waits until the registry
        // reports it as the top dialog.
        queued.onBackPressed();
        await(() -> OverlayDialogRegistry.getTopShowingDialog() instanceof GameExitDialog);
        DatagramSocket p1 = phone("p1", "HEARTBEAT");
        // The phone's A confirms the open dialog and finishes the activity, and no lobby key event
        // 27 is posted.
        button(p1, "p1", 0x1000, true);
        await(queued::isFinishing);
        assertTrue(events.stream().noneMatch(e -> e.getMsgId() == 27));
    }

    @Test
    public void heldAndMovedSticksReachTheStreamSteadily() throws Exception {
        NvConnection stream = play();
        DatagramSocket p1 = phone("p1", "HEARTBEAT");
        List<NvConnection.ControllerInput> in = stream.getControllerInputs();
        // Five packets from one phone: index 1 is a trigger and the others are sticks. Each must
        // produce exactly one input, which the loop waits for.
        String[] moves = {
                ",\"stickType\":\"LEFT\",\"x\":0.0,\"y\":0.5",
                ",\"triggerType\":\"RIGHT\",\"value\":200",
                ",\"stickType\":\"RIGHT\",\"x\":0.5,\"y\":0.0",
                ",\"stickType\":\"LEFT\",\"x\":0.01,\"y\":0.5",
                ",\"stickType\":\"LEFT\",\"x\":-0.01,\"y\":0.5"};
        for (int i = 0; i < moves.length; i++) {
            send(p1, "p1", i == 1 ? "TRIGGER" : "STICK", moves[i]);
            int n = i + 1;
            await(() -> in.size() == n);
        }
        // (0, 0.5) is held through the trigger and the right-stick packets.
        assertEquals(-14042, in.get(0).leftStickY);
        assertEquals(0, in.get(0).controllerNumber);
        assertEquals(-14042, in.get(1).leftStickY);
        // Only the low eight bits are compared, which is where the trigger value 200 must land.
        assertEquals(200, in.get(1).rightTrigger & 0xFF);
        assertEquals(-14042, in.get(2).leftStickY);
        assertEquals(14042, in.get(2).rightStickX);
        // Just off the vertical, either side, up stays up.
        assertTrue(in.get(3).leftStickY < -14000 && in.get(4).leftStickY < -14000);
        // The right stick's 14042 from the third packet is still held in the fifth input.
        assertEquals(14042, in.get(4).rightStickX);
    }
}
