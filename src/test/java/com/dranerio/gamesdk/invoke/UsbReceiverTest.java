package com.dranerio.gamesdk.invoke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.hardware.usb.IUsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.dranerio.gamesdk.base.utils.EventMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Job S5: a USB gamepad is noticed on attach, asked for permission, and reported on grant and detach. */
@RunWith(RobolectricTestRunner.class)
public class UsbReceiverTest {

    private final List<Object> padPresent = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMsg msg) {
        if (msg.getMsgId() == 31) {
            padPresent.add(msg.getObj());
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void anAttachedPadIsAskedForPermissionAndReportedUntilDetached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // The system side of the permission request: record what the receiver asks for.
        List<String> asked = new ArrayList<>();
        ReflectionHelpers.setField(usb, "mService", Proxy.newProxyInstance(IUsbManager.class.getClassLoader(),
                new Class<?>[]{IUsbManager.class}, (p, m, a) -> {
                    asked.add(m.getName() + " " + ((UsbDevice) a[0]).getVendorId());
                    return null;
                }));
        // Wired as GameDetailsActivity.registerUsbDeviceReceiver does.
        UsbReceiver receiver = new UsbReceiver();
        receiver.usbManager = usb;
        receiver.permissionIntent = PendingIntent.getBroadcast(app, 0,
                new Intent(UsbReceiver.ACTION_USB_PERMISSION).setPackage(app.getPackageName()), PendingIntent.FLAG_MUTABLE);
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbReceiver.ACTION_USB_PERMISSION);
        app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        UsbDevice pad = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x045e, 0x028e, 0xff, 0x5d, 1, "Microsoft",
                "Controller", "1.0", new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf(usb).addOrUpdateUsbDevice(pad, false);
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(InputDeviceBuilder.newBuilder()
                .setId(7).setName("Controller").setVendorId(0x045e).setProductId(0x028e)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0f, 0f, 0f).build());

        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, pad));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("requestDevicePermission " + 0x045e), asked);

        // The user grants it: the system answers through the receiver's permission intent.
        receiver.permissionIntent.send(app, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, pad)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), padPresent);

        shadowOf(usb).removeUsbDevice(pad);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, pad));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false), padPresent);
    }
}
