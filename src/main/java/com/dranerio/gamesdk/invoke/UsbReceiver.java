/*
 * Tracks USB gamepads from system broadcasts. An attach of a gamepad-like device triggers a
 * permission request. A granted result is matched to an InputDevice by vendor and product id and
 * stored in connectedGamepads, keyed by input device id. A detach removes the first entry with the
 * same ids. After an add or a detach, an event is posted on USB_GAME_DEVICE telling whether any
 * pad remains. usbManager and permissionIntent must be set before attach broadcasts arrive; while
 * usbManager is null no permission is requested.
 */
package com.dranerio.gamesdk.invoke;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.InputDevice;

import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.utils.AppUtils;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UsbReceiver extends BroadcastReceiver {
    public String TAG = "---UsbReceiver-->";

    // 定义自定义的USB权限请求操作
    public static final String ACTION_USB_PERMISSION = "com.gamepad.USB_PERMISSION";

    // USB设备管理器实例
    public UsbManager usbManager;

    // 请求USB权限时使用的意图
    public PendingIntent permissionIntent;

    // 存储已连接的手柄设备
    public Map<Integer, InputDevice> connectedGamepads = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // 检查context是否为null，如果是则直接返回
        if (Objects.isNull(context)) {
            return;
        }

        // 获取触发广播的操作类型
        String action = intent.getAction();
        LogUtil.i(TAG + "onReceive> action: " + action);

        // Attach and permission results are dropped here when AppUtils.hasUsbGamepad returns
        // false. A detach is not: the last pad is already gone from the list when it arrives.
        if (!UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) && !AppUtils.hasUsbGamepad(context)) {
            return;
        }

        // A switch on a null string throws NullPointerException, so broadcasts without an action
        // are dropped here.
        if (action != null) {
            switch (action) {
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    UsbDevice attachedDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (attachedDevice != null && AppUtils.isGamepadDevice(attachedDevice)) {
                        requestUsbPermission(attachedDevice);
                    }
                    break;

                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    UsbDevice detachedDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (detachedDevice != null) {
                        handleDeviceDetached(detachedDevice);
                    }
                    break;

                case ACTION_USB_PERMISSION:
                    synchronized (this) {
                        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        // A missing granted extra counts as a denial, because the default is
                        // false.
                        boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                        if (granted) {
                            if (device != null) {
                                handleDevicePermissionGranted(device);
                            }
                        } else {
                            LogUtil.w(TAG + "USB权限被拒绝: " + (device != null ? device.getDeviceName() : "未知设备"));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 请求USB设备权限
     *
     * @param device 需要请求权限的USB设备
     */
    public final void requestUsbPermission(UsbDevice device) {
        // When permission is already held, no request is made, so no ACTION_USB_PERMISSION result
        // follows from here for this device.
        if (usbManager != null && !usbManager.hasPermission(device)) {
            usbManager.requestPermission(device, permissionIntent);
            LogUtil.d(TAG + "请求USB设备权限: " + device.getDeviceName());  // 记录调试日志
        }
    }

    /**
     * 处理获得权限后的设备
     *
     * @param device 已获得权限的USB设备
     */
    public final void handleDevicePermissionGranted(UsbDevice device) {
        LogUtil.d(TAG + "USB权限已授予: " + device.getDeviceName());  // 记录调试日志
        // The device is checked again because a result under this action can arrive for any device
        // that was requested with permissionIntent.
        if (AppUtils.isGamepadDevice(device)) {
            addGamepadDevice(device);
        }
    }

    /**
     * 添加游戏手柄设备到已连接设备集合中
     *
     * @param device 已连接的USB设备
     */
    public final void addGamepadDevice(UsbDevice device) {
        // Every current input device is scanned, and the first one whose ids match and that passes
        // isValidGamepad is stored. For example, a USB pad with vendor 1 and product 2 matches
        // input device 7 only if it also reports vendor 1 and product 2. If nothing matches,
        // nothing is stored and no event is posted.
        int[] deviceIds = InputDevice.getDeviceIds();
        for (int id : deviceIds) {
            InputDevice inputDevice = InputDevice.getDevice(id);
            // An input device and a USB device are matched by vendor and product id.
            if (inputDevice != null && inputDevice.getVendorId() == device.getVendorId()
                    && inputDevice.getProductId() == device.getProductId()) {
                if (isValidGamepad(inputDevice)) {
                    // The key is the input device id, so adding the same pad again overwrites its
                    // entry rather than duplicating it.
                    connectedGamepads.put(id, inputDevice);
                    LogUtil.d(TAG, "游戏手柄已连接: " + inputDevice.getName() + " (ID: " + id + ", 描述: " + inputDevice.getDescriptor() + ", 产品ID: " + device.getProductId() + ", 供应商ID: " + device.getVendorId() + ")");// 记录调试日志
                    // The map has just received an entry, so this event always carries true.
                    EventBusHelper.postEvent(EventIndex.USB_GAME_DEVICE, !connectedGamepads.isEmpty());
                    break;
                }
            }
        }
    }

    /**
     * 判断输入设备是否为有效的手柄
     *
     * @param device 待检测的输入设备
     * @return 如果设备是有效的手柄返回true，否则返回false
     */
    public final boolean isValidGamepad(InputDevice device) {
        if (device == null) return false;

        // 检查设备源是否包含手柄相关的标志
        int sources = device.getSources();
        // Comparing with the whole constant requires every bit of the source mask, not just one
        // shared bit.
        boolean isGamepad = (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
        boolean isJoystick = (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;

        if (!isGamepad && !isJoystick)
            return false;

        // 检查是否有有效的按键或轴
        List<InputDevice.MotionRange> ranges = device.getMotionRanges();
        // A pad that reports gamepad sources but no joystick axis is rejected. For example, an
        // axis with min -1, max 1 and range 2 passes, while a range of 0 or min equal to max
        // fails.
        if (ranges != null && !ranges.isEmpty()) {
            for (InputDevice.MotionRange range : ranges) {
                // 检查是否有摇杆轴
                if (((range.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) &&
                        (range.getRange() > 0.0f) && (range.getMin() != range.getMax())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 处理设备断开连接的情况
     *
     * @param device 断开连接的USB设备
     */
    public final void handleDeviceDetached(UsbDevice device) {
        // Only the first entry with matching vendor and product ids is removed, so two identical
        // pads need two detach broadcasts.
        Iterator<Map.Entry<Integer, InputDevice>> iterator = connectedGamepads.entrySet().iterator();
        while (iterator.hasNext()) {
            InputDevice gamepad = iterator.next().getValue();
            if (gamepad.getVendorId() == device.getVendorId() && gamepad.getProductId() == device.getProductId()) {
                iterator.remove();
                LogUtil.d(TAG + "游戏手柄已断开: " + device.getDeviceName());  // 记录调试日志
                break;
            }
        }
        // The event is posted even when no entry was removed. It carries false once the map is
        // empty.
        EventBusHelper.postEvent(EventIndex.USB_GAME_DEVICE, !connectedGamepads.isEmpty());
    }

}
