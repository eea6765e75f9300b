/*
 * An immutable value describing the UDP link and the virtual sessions. The constructor normalises
 * its input: a negative count becomes 0, a null reason becomes NONE, and the ids become a sorted,
 * unmodifiable copy. equals and hashCode leave out changeReason, which lets VirControlLinkNotifier
 * skip a repeated state whatever the reason was.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Web 虚拟控制台 UDP 链路与会话聚合快照（供 EventBus / UI 消费）。
 */
public final class VirControlLinkSnapshot {

    /**
     * 触发快照重发的缘由，不参与 {@link #equals(Object)} 比较。
     */
    public enum ChangeReason {
        NONE,
        CLIENT_CONNECTED,
        CLIENT_DISCONNECTED,
        CLIENT_HEARTBEAT_REFRESH,
        CONTROLLER_ADDED,
        CONTROLLER_REMOVED,
        HEARTBEAT_TIMEOUT,
        SERVER_STARTED,
        SERVER_STOPPED,
        CONTROLLER_REJECTED
    }

    private final boolean udpServerRunning;
    private final int virtualSessionCount;
    private final short virtualSlotsMask;
    private final ChangeReason changeReason;
    private final List<String> activeControllerIds;

    public VirControlLinkSnapshot(boolean udpServerRunning,
                                    int virtualSessionCount,
                                    short virtualSlotsMask,
                                    ChangeReason changeReason,
                                    List<String> activeControllerIds) {
        this.udpServerRunning = udpServerRunning;
        // A negative count such as -1 is stored as 0.
        this.virtualSessionCount = Math.max(0, virtualSessionCount);
        this.virtualSlotsMask = (short) (virtualSlotsMask & 0xFFFF);
        this.changeReason = changeReason != null ? changeReason : ChangeReason.NONE;
        // Null and empty both become the same empty list, so equals treats them alike.
        if (activeControllerIds == null || activeControllerIds.isEmpty()) {
            this.activeControllerIds = Collections.emptyList();
        } else {
            // The copy keeps later changes to the caller's list out of the snapshot. Sorting makes
            // the order of the input irrelevant to equals.
            ArrayList<String> copy = new ArrayList<>(activeControllerIds);
            Collections.sort(copy);
            this.activeControllerIds = Collections.unmodifiableList(copy);
        }
    }

    public boolean isUdpServerRunning() {
        return udpServerRunning;
    }

    public int getVirtualSessionCount() {
        return virtualSessionCount;
    }

    public short getVirtualSlotsMask() {
        return virtualSlotsMask;
    }

    /** 虚拟会话位图对应的活跃槽位数量。 */
    public int getVirtualActiveSlotCount() {
        // Masking stops sign extension. (short)0x8001 widens to 0xFFFF8001, which has 17 bits set,
        // while the masked value 0x8001 gives a count of 2.
        return Integer.bitCount(virtualSlotsMask & 0xFFFF);
    }

    public ChangeReason getChangeReason() {
        return changeReason;
    }

    public List<String> getActiveControllerIds() {
        return activeControllerIds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VirControlLinkSnapshot)) {
            return false;
        }
        VirControlLinkSnapshot that = (VirControlLinkSnapshot) o;
        // changeReason is deliberately excluded; two snapshots with the same state but different
        // reasons are equal.
        return udpServerRunning == that.udpServerRunning
                && virtualSessionCount == that.virtualSessionCount
                && virtualSlotsMask == that.virtualSlotsMask
                && activeControllerIds.equals(that.activeControllerIds);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the four fields that equals compares, so equal snapshots have equal
        // hashes.
        return Objects.hash(udpServerRunning, virtualSessionCount, virtualSlotsMask, activeControllerIds);
    }

    @Override
    public String toString() {
        return "VirControlLinkSnapshot{" +
                "udp=" + udpServerRunning +
                ",sessions=" + virtualSessionCount +
                ",mask=0x" + Integer.toHexString(virtualSlotsMask & 0xFFFF) +
                ",reason=" + changeReason +
                ",ids=" + activeControllerIds +
                '}';
    }
}
