/*
 * Tests the phone gamepad page by acting as a phone. A UDP DatagramSocket sends messages through
 * AppSession.phone under the id phone-1 and reads the replies. After the SDK's gamepad server is
 * up, the page opens with its pairing QR and four empty rows. A heartbeat then makes the phone
 * player 1, a Y press marks its row as current, and D-pad and A keys with the exit dialog
 * disconnect it. tearDown sends REMOVE_DEVICE before closing the socket. The landscape TV-sized
 * configuration gives the rows room to lay out.
 */
package com.sylavik.zk.games.ui;

import static com.sylavik.zk.games.ui.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.ButtonEvent;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.VirControlHelper;
import com.sylavik.zk.games.R;
import com.sylavik.zk.games.bean.VirConnBean;
import com.sylavik.zk.games.databinding.ActivityVirControlBinding;
import com.sylavik.zk.games.databinding.ItemVirConnBinding;
import com.sylavik.zk.games.ui.adapter.VirControlConnAdapter;
import com.sylavik.zk.games.ui.dialog.ExitDialog;
import com.sylavik.zk.games.weiget.recyclerView.BaseViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The phone gamepad page: pairing QR, four live player rows, the current device, disconnecting a player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land") // a TV screen: the rows' layout needs its width
public class VirControlTest {
    /**
     * Null until the test opens it, which tearDown relies on.
     */
    private DatagramSocket phone;

    @Before
    public void setUp() {
        AppSession.begin();
    }

    @After
    public void tearDown() throws Exception {
        // Only a phone that was created is removed and closed.
        if (phone != null) {
            send("REMOVE_DEVICE", "");
            phone.close();
        }
        // No server is started in this class, so reset gets null.
        AppSession.reset(null);
    }

    private void send(String type, String extra) throws Exception {
        // The extra is passed on unchanged; the BUTTON call supplies JSON fields that begin with a
        // comma.
        AppSession.phone(phone, "phone-1", type, extra);
    }

    private String receive() throws Exception {
        // A 512-byte buffer; DatagramSocket drops the rest of a longer datagram.
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        // Blocks until a datagram arrives or the 5000 ms timeout throws SocketTimeoutException.
        phone.receive(packet);
        // Decodes only the bytes received, not the whole buffer.
        return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
    }

    private static List<VirConnBean> rows(ActivityVirControlBinding page) {
        // The rows are the adapter's data list; the test reads each row's info from it.
        return ((VirControlConnAdapter) page.recycler.getAdapter()).getData();
    }

    @Test
    public void aPhoneJoinsIsMarkedWhenItPressesAndIsDisconnectedAfterTheConfirm() throws Exception {
        // The message names the UDP port that a parallel run could already hold.
        await("the SDK's gamepad server (UDP 50030 may be held by another run: rerun)", VirControlHelper.getInstance()::checkServerConn);
        VirControlActivity activity = AppSession.open(VirControlActivity.class, null).get();
        ActivityVirControlBinding page = AppSession.views(activity);
        assertNotNull(page.ivQrCode.getDrawable());
        // Four rows exist before any phone joins, and an empty row has null info.
        assertEquals(4, rows(page).size());
        assertNull(rows(page).get(0).getInfo());

        phone = new DatagramSocket();
        // Sets the receive timeout so that a missing reply fails the test instead of hanging it.
        phone.setSoTimeout(5000);
        send("HEARTBEAT", "");
        // A heartbeat is answered with an acknowledgement and registers the phone.
        assertTrue(receive().contains("HEARTBEAT_ACK"));
        // The phone fills the first row, and the second stays empty.
        await("player 1", () -> rows(page).get(0).getInfo() != null);
        assertNull(rows(page).get(1).getInfo());

        // The phone presses Y: its row is marked as the current device.
        send("BUTTON", ",\"buttonFlag\":" + ButtonEvent.ButtonFlags.Y + ",\"pressed\":true");
        // Each poll runs 20 ms of the main looper so that the row's rebind can take effect before
        // its view is read.
        await("current device", () -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            RecyclerView.ViewHolder row = page.recycler.findViewHolderForAdapterPosition(0);
            return row != null && ((ItemVirConnBinding) ((BaseViewHolder<?>) row).getBinding())
                    .tvCurrentDeviceTitle.getVisibility() == View.VISIBLE;
        });

        // Left into the list, A on player 1, then the confirm button (right) and A.
        Thread.sleep(210); // the page drops key downs within 200 ms of the last one
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        Thread.sleep(210);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ExitDialog && ask.isShowing());
        // A tap on the focused keep button closes the question and keeps the player; A asks again.
        ask.findViewById(R.id.btnQuitConfirm).performClick();
        assertFalse(ask.isShowing());
        Thread.sleep(210);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ExitDialog && ask.isShowing());
        // Right moves focus from the keep button to the confirm button, and A confirms.
        ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));

        // The phone receives a disconnect message.
        assertTrue(receive().contains("DEVICE_DISCONNECT"));
        // The first row is cleared again.
        await("player 1 gone", () -> rows(page).get(0).getInfo() == null);
    }
}
