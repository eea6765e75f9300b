/*
 * Forwards virtual controller input and slot-arrival announcements to one NvConnection,
 * remembering which slot indexes it has announced so each is announced at most once per adapter
 * instance. ControllerManager calls ensureVirtualControllerArrival when slots are assigned and
 * clears the tracking when slots are released or the adapter is dropped. Both send paths attach
 * the combined active-gamepad mask from VirControlHelper and log rather than rethrow exceptions.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.moonlight.nvstream.NvConnection;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 将虚拟手柄输入转发到 Moonlight 连接
 */
public class MoonlightAdapter {
    /** 虚拟手柄上报的支持按键位 */
    private static final int VIRTUAL_SUPPORTED_BUTTONS = 0x20F7FF;
    private final NvConnection connection;
    private static final String TAG = "MoonlightAdapter";

    /** 本适配器生命周期内是否已向主机发送过该虚拟槽位的 ControllerArrival（每槽最多一次） */
    private final Set<Integer> announcedVirtualSlots = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public MoonlightAdapter(NvConnection connection) {
        this.connection = connection;
    }

    /**
     * 给定的 NvConnection 是否为本适配器绑定的连接。
     */
    public boolean isBoundTo(NvConnection c) {
        return connection == c;
    }

    public NvConnection getConnection() {
        return connection;
    }

    /**
     * 发送控制器输入到Moonlight连接
     */
    public void sendControllerInput(short controllerNumber, int buttonFlags,
                                    float lx, float ly, float rx, float ry,
                                    int leftTrigger, int rightTrigger, int buttonMask) {
        try {
            // Read on every call, so it reflects controllers added or removed since the previous
            // input.
            short side = VirControlHelper.getInstance().getCombinedActiveGamepadMask();
            // Stick floats are truncated toward zero into shorts, and triggers keep only their low
            // 8 bits, e.g. a trigger of 300 is sent as 44.
            connection.sendControllerInput(
                    controllerNumber,
                    side,
                    buttonFlags,
                    (byte) leftTrigger,
                    (byte) rightTrigger,
                    (short) lx,
                    (short) ly,
                    (short) rx,
                    (short) ry
            );
        } catch (Exception e) {
            LogUtil.e(TAG+"Failed to send controller input"+e);
        }
    }

    /**
     * 每个槽位最多发送一次 ControllerArrival，告知主机槽位已分配；发送失败时允许重试。
     */
    public void ensureVirtualControllerArrival(short controllerIndex) {
        // Indexes outside 0 to MAX_SLOTS - 1 are ignored and never recorded.
        if (controllerIndex < 0 || controllerIndex >= VirtualGamepadSlotRegistry.MAX_SLOTS) {
            return;
        }
        // add returns false when the slot is already recorded, so checking and claiming happen in
        // one atomic step under concurrent calls.
        if (!announcedVirtualSlots.add((int) controllerIndex)) {
            return;
        }
        try {
            short side = VirControlHelper.getInstance().getCombinedActiveGamepadMask();
            connection.sendControllerArrivalEvent(
                    (byte) controllerIndex,
                    side,
                    (byte) 1,
                    VIRTUAL_SUPPORTED_BUTTONS,
                    (short) 3
            );
        } catch (Exception e) {
            // Dropping the claim after a failed send lets the next call retry.
            announcedVirtualSlots.remove((int) controllerIndex);
            LogUtil.e(TAG + "ensureVirtualControllerArrival failed" + e);
        }
    }

    /** 控制器断开时清除到达记录，避免槽位复用后仍被认为「已上报」 */
    public void clearVirtualArrivalTracking(short controllerIndex) {
        if (controllerIndex >= 0 && controllerIndex < VirtualGamepadSlotRegistry.MAX_SLOTS) {
            announcedVirtualSlots.remove((int) controllerIndex);
        }
    }

    /**
     * 清除所有槽位的到达记录。
     */
    public void clearAllVirtualArrivalTracking() {
        announcedVirtualSlots.clear();
    }
}
