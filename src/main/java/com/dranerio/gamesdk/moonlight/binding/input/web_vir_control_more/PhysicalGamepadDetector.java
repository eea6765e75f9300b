/*
 * Reports whether any attached input device looks like a physical gamepad with analog sticks by
 * walking InputManager's device ids and testing each device's sources and motion ranges.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.List;

/**
 * 检测是否连接了带摇杆轴的物理手柄。
 */
public final class PhysicalGamepadDetector {

    private PhysicalGamepadDetector() {
    }

    public static boolean hasPhysicalGamepad(Context context) {
        if (context == null) {
            return false;
        }
        InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        if (inputManager == null) {
            return false;
        }
        for (int deviceId : inputManager.getInputDeviceIds()) {
            InputDevice device = inputManager.getInputDevice(deviceId);
            if (device == null) {
                continue;
            }
            if (isLikelyPhysicalGamepad(device)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isLikelyPhysicalGamepad(InputDevice device) {
        int sources = device.getSources();
        // Comparing against the full constant requires every bit it contains, including its
        // source-class bits.
        boolean hasJoystick = (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
        boolean hasGamepad = (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
        if (!hasJoystick && !hasGamepad) {
            return false;
        }
        List<InputDevice.MotionRange> ranges = device.getMotionRanges();
        // A device with no motion ranges, such as a buttons-only pad, is rejected.
        if (ranges == null || ranges.isEmpty()) {
            return false;
        }
        for (InputDevice.MotionRange r : ranges) {
            // One joystick-source axis whose min and max differ is enough to accept the device.
            if ((r.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                    && r.getRange() > 0 && r.getMin() != r.getMax()) {
                return true;
            }
        }
        // Fallback for gamepad-source devices: X and Y must both exist under the joystick or
        // gamepad source, with no check on their span.
        if (hasGamepad) {
            InputDevice.MotionRange ax = getMotionRangeForJoystickAxis(device, MotionEvent.AXIS_X);
            InputDevice.MotionRange ay = getMotionRangeForJoystickAxis(device, MotionEvent.AXIS_Y);
            return ax != null && ay != null;
        }
        return false;
    }

    private static InputDevice.MotionRange getMotionRangeForJoystickAxis(InputDevice dev, int axis) {
        // The joystick source is tried first, then the gamepad source.
        InputDevice.MotionRange range = dev.getMotionRange(axis, InputDevice.SOURCE_JOYSTICK);
        if (range == null) {
            range = dev.getMotionRange(axis, InputDevice.SOURCE_GAMEPAD);
        }
        return range;
    }
}
