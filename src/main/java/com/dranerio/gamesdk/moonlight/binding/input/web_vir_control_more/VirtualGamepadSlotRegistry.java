/*
 * Maps each controller id to its own gamepad slot from 0 to 15 in a concurrent map, so the same id
 * gets the same slot until release or clear. New slots skip caller-reserved bits and the bits
 * occupancyMask builds from the map.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 虚拟手柄槽位注册表。
 * - 在合法槽位内为每个 controllerId 独占一个槽位
 * - 同 controllerId 复用同一槽位
 * - 避让调用方传入的已占用槽位掩码，避免冲突
 */
public final class VirtualGamepadSlotRegistry {

    /**
     * This bounds slots so each fits one bit of a 16-bit short mask.
     */
    public static final int MAX_SLOTS = 16;

    private final ConcurrentHashMap<String, Short> controllerIdToSlot = new ConcurrentHashMap<>();

    /** 分配槽位：避让 mask 中已占用的位，已分配过的 controllerId 直接返回原槽位 */
    public short allocateSlot(String controllerId, short reservedShortMask) {
        if (controllerId == null) return -1;
        Short existing = controllerIdToSlot.get(controllerId);
        if (existing != null) return existing;
        // Masking with 0xFFFF stops a negative short from sign-extending, so (short)0x8000 sets
        // only bit 15.
        int reserved = reservedShortMask & 0xFFFF;
        int used = reserved | (occupancyMask() & 0xFFFF);
        // The lowest free slot wins: reserved 0x0003 plus a registry holding slot 2 gives used
        // 0x0007, so slot 3 is returned; with all 16 taken the result is -1.
        for (int slot = 0; slot < MAX_SLOTS; slot++) {
            int bit = 1 << slot;
            if ((reserved & bit) != 0) continue;
            if ((used & bit) != 0) continue;
            controllerIdToSlot.put(controllerId, (short) slot);
            return (short) slot;
        }
        return -1;
    }

    public void release(String controllerId) {
        if (controllerId == null) return;
        controllerIdToSlot.remove(controllerId);
    }

    public void clear() {
        controllerIdToSlot.clear();
    }

    /** 当前所有已占用槽位的位掩码（低 16 位）。 */
    public short occupancyMask() {
        int mask = 0;
        for (short s : controllerIdToSlot.values()) {
            if (s >= 0 && s < MAX_SLOTS) mask |= 1 << s;
        }
        // Slot 15 sets 0x8000, which makes the returned short negative, so readers should treat it
        // as the low 16 bits.
        return (short) mask;
    }

    /** 查询 controllerId 当前的槽位；未分配返回 -1。 */
    public short getSlot(String controllerId) {
        Short s = controllerIdToSlot.get(controllerId);
        return s != null ? s : -1;
    }

    public int activeCount() {
        return controllerIdToSlot.size();
    }

    @Override
    public String toString() {
        return "VirtualGamepadSlotRegistry" + controllerIdToSlot;
    }
}
