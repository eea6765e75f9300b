/*
 * Detects attached USB gamepads. hasUsbGamepad walks the devices that UsbManager reports and stops
 * at the first one isGamepadDevice accepts. isGamepadDevice checks each interface's class and
 * subclass first, logging both through LogUtil, and only then falls back to the fixed vendor-id
 * list.
 */
package com.dranerio.gamesdk.base.utils;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

public class AppUtils {

    /**
     * Decimal USB vendor ids of known gamepad makers.
     */
    private static final int[] GAMEPAD_VENDORS = {1848, 9414, 1103, 1699, 12068, 3853, 5604, 5769, 5426, 4779,
            1118, 5678, 11720, 2047, 7085, 5168, 1133, 3695, 5227, 4617, 4152, 1390, 4553, 1356, 6473, 1452, 121, 8406};

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * True when at least one attached USB device is a gamepad.
     */
    public static boolean hasUsbGamepad(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // getSystemService gives null when the device has no USB service, and that counts as no
        // gamepad.
        if (usbManager == null) {
            return false;
        }
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (isGamepadDevice(device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A HID interface with subclass 0 (not a boot keyboard or mouse), or a known gamepad vendor.
     */
    public static boolean isGamepadDevice(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            LogUtil.d("AppUtilsisGamepadDevice, getInterfaceClass:" + intf.getInterfaceClass() + ",getInterfaceSubclass:" + intf.getInterfaceSubclass());
            // Any HID interface with subclass 0 passes, so a non-boot keyboard or mouse is also
            // accepted; a boot keyboard (subclass 1) falls through to the vendor check.
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_HID && intf.getInterfaceSubclass() == 0) {
                return true;
            }
        }
        int vendorId = device.getVendorId();
        // Reached only when no interface matched; a device with vendor id 1118, for example, is
        // accepted even without a HID interface.
        for (int known : GAMEPAD_VENDORS) {
            if (known == vendorId) {
                return true;
            }
        }
        // Both tests failed, so the unknown vendor id is logged to help extend the list.
        LogUtil.d("AppUtilsisGamepadDevice, unknown vendorId:" + vendorId);
        return false;
    }
}
