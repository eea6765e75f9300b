// Stand-in for the Moonlight streaming core's NvConnection. No streaming host is reached and
// nothing is rendered: it takes the launch data, reports the connection started to the
// listener it is given, and keeps every controller arrival and controller state it was sent,
// so a test can read what reached the stream.
package com.dranerio.gamesdk.moonlight.nvstream;

import com.dranerio.gamesdk.data.bean.LaunchGameBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NvConnection {

    /** The connection most recently started, for a test to read. */
    private static volatile NvConnection lastStarted;

    private final LaunchGameBean.DataBean launchData;
    private volatile NvConnectionListener listener;
    private final List<ControllerArrival> controllerArrivals = new CopyOnWriteArrayList<>();
    private final List<ControllerInput> controllerInputs = new CopyOnWriteArrayList<>();

    public NvConnection(LaunchGameBean.DataBean launchData) {
        this.launchData = launchData;
    }

    public static NvConnection getLastStarted() {
        return lastStarted;
    }

    public LaunchGameBean.DataBean getLaunchData() {
        return launchData;
    }

    /** Starts the stream: here only the listener is told that the connection started. */
    public void start(NvConnectionListener listener) {
        this.listener = listener;
        lastStarted = this;
        listener.connectionStarted();
    }

    public void stop() {
        listener = null;
    }

    public void clearConnectionListener() {
        listener = null;
    }

    public int sendControllerArrivalEvent(byte controllerNumber, short activeGamepadMask, byte type,
                                          int supportedButtonFlags, short capabilities) {
        controllerArrivals.add(new ControllerArrival(controllerNumber, activeGamepadMask, type,
                supportedButtonFlags, capabilities));
        return 0;
    }

    public void sendControllerInput(short controllerNumber, short activeGamepadMask, int buttonFlags,
                                    byte leftTrigger, byte rightTrigger,
                                    short leftStickX, short leftStickY,
                                    short rightStickX, short rightStickY) {
        controllerInputs.add(new ControllerInput(controllerNumber, activeGamepadMask, buttonFlags,
                leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY));
    }

    public List<ControllerArrival> getControllerArrivals() {
        return controllerArrivals;
    }

    public List<ControllerInput> getControllerInputs() {
        return controllerInputs;
    }

    /** One controller arrival as the host would receive it. */
    public static final class ControllerArrival {
        public final byte controllerNumber;
        public final short activeGamepadMask;
        public final byte type;
        public final int supportedButtonFlags;
        public final short capabilities;

        ControllerArrival(byte controllerNumber, short activeGamepadMask, byte type,
                          int supportedButtonFlags, short capabilities) {
            this.controllerNumber = controllerNumber;
            this.activeGamepadMask = activeGamepadMask;
            this.type = type;
            this.supportedButtonFlags = supportedButtonFlags;
            this.capabilities = capabilities;
        }
    }

    /** One full controller state as the host would receive it. */
    public static final class ControllerInput {
        public final short controllerNumber;
        public final short activeGamepadMask;
        public final int buttonFlags;
        public final byte leftTrigger;
        public final byte rightTrigger;
        public final short leftStickX;
        public final short leftStickY;
        public final short rightStickX;
        public final short rightStickY;

        ControllerInput(short controllerNumber, short activeGamepadMask, int buttonFlags,
                        byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY,
                        short rightStickX, short rightStickY) {
            this.controllerNumber = controllerNumber;
            this.activeGamepadMask = activeGamepadMask;
            this.buttonFlags = buttonFlags;
            this.leftTrigger = leftTrigger;
            this.rightTrigger = rightTrigger;
            this.leftStickX = leftStickX;
            this.leftStickY = leftStickY;
            this.rightStickX = rightStickX;
            this.rightStickY = rightStickY;
        }

        @Override
        public String toString() {
            return "ControllerInput{slot=" + controllerNumber + ", mask=" + activeGamepadMask
                    + ", buttons=0x" + Integer.toHexString(buttonFlags)
                    + ", lt=" + (leftTrigger & 0xFF) + ", rt=" + (rightTrigger & 0xFF)
                    + ", ls=(" + leftStickX + "," + leftStickY + ")"
                    + ", rs=(" + rightStickX + "," + rightStickY + ")}";
        }
    }
}
