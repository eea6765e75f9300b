/*
 * A lazily created, process-wide helper for web virtual gamepads. It owns the UDP server, caches
 * the connected sessions with one per controller id, and merges the virtual slot mask with bits
 * from optional physical-layer suppliers. startConn creates the server once. setNvConn and
 * detachSessionNvConnection attach the streaming connection to the server's controller manager or
 * detach it from there. sendMsg forwards only while the server reports a connection.
 * buildLinkSnapshot reads the session list under dataListLock together with the mask and server
 * state. onExit tears all of this down and drops the singleton, so the next getInstance builds a
 * fresh helper.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import android.text.TextUtils;

import com.dranerio.gamesdk.base.constant.SPKEY;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.base.utils.SPUtils;
import com.dranerio.gamesdk.moonlight.nvstream.NvConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class VirControlHelper {
    private static String TAG = "-VirControlHelper-";
    private static VirControlHelper instance = null;
    /**
     * Guards dataList; every read and write of dataList in this class, including the one in
     * onExit, happens while holding this lock.
     */
    private final Object dataListLock = new Object();
    private UdpServer udpServer;
    /** 物理层按键位掩码提供者 */
    private volatile PhysicalMaskSupplier physicalMaskSupplier;
    /** 物理槽占用位提供者 */
    private volatile PhysicalSlotOccupancySupplier slotOccupancySupplier;
    /**
     * Holds at most one entry per non-empty controller id, as left by the last saveCacheList call.
     */
    private List<ConnectionManager.ConnectionInfo> dataList = new ArrayList<>();
    private VirKeyEvent keyEvent;
    private boolean showVirConnView = false;
    /**
     * USB controller count as last set by setUSBControlCount; onExit resets it to 0 in its finally
     * block.
     */
    private AtomicInteger connUsbControlCount = new AtomicInteger(0);

    /**
     * Web 虚拟手柄占用的槽位掩码，单独原子维护；
     * 与物理层位的合并见 {@link #getCombinedActiveGamepadMask()}。
     */
    private final AtomicInteger virtualGamepadOccupancyMask = new AtomicInteger(0);

    private VirControlHelper() {
    }

    public static synchronized VirControlHelper getInstance() {
        if (instance == null) {
            instance = new VirControlHelper();
        }
        return instance;
    }

    /**
     * 不新建实例；未初始化时返回 {@code null}。
     */
    public static synchronized VirControlHelper peekInstance() {
        // VirControlLinkNotifier uses this so that a delayed flush after onExit finds null and
        // does nothing, instead of recreating the helper.
        return instance;
    }

    /**
     * A null reason becomes NONE. The ids are sorted, so the same sessions saved in a different
     * order produce equal snapshots.
     */
    public VirControlLinkSnapshot buildLinkSnapshot(VirControlLinkSnapshot.ChangeReason reason) {
        synchronized (dataListLock) {
            final int sessionCount = dataList.size();
            final short mask = getVirtualGamepadOccupancyMask();
            final boolean udpAlive = checkServerConn();
            final List<String> activeIds = buildSortedActiveControllerIdsLocked();
            return new VirControlLinkSnapshot(udpAlive, sessionCount, mask,
                    reason != null ? reason : VirControlLinkSnapshot.ChangeReason.NONE,
                    activeIds);
        }
    }

    /**
     * The Locked suffix means the caller must already hold dataListLock. Null entries and empty
     * ids are skipped, and an input of ids "b","a" yields ["a","b"].
     */
    private List<String> buildSortedActiveControllerIdsLocked() {
        final List<String> ids = new ArrayList<>();
        for (ConnectionManager.ConnectionInfo ci : dataList) {
            if (ci == null || TextUtils.isEmpty(ci.getControllerId())) {
                continue;
            }
            ids.add(ci.getControllerId());
        }
        Collections.sort(ids);
        return ids;
    }

    // 开始虚拟控制
    public void startConn() {
        // A server is created and started on UDPConstants.PORT only when none exists, so repeated
        // calls keep the running one.
        if (udpServer == null) {
            LogUtil.i(TAG + "startScanUdpData, conn");
            udpServer = new UdpServer(UDPConstants.PORT);
            udpServer.start();
        }
    }

    public boolean checkServerConn() {
        // Returns false before startConn and after onExit, since both leave udpServer null.
        return udpServer == null ? false : udpServer.isConn();
    }

    /** 注册物理层按键位与槽占用查询。 */
    public void setPhysicalMaskSuppliers(PhysicalMaskSupplier layerMaskSupplier,
                                         PhysicalSlotOccupancySupplier slotBitSupplier) {
        this.physicalMaskSupplier = layerMaskSupplier;
        this.slotOccupancySupplier = slotBitSupplier;
    }

    /** 清除物理层查询，避免悬空引用。 */
    public void clearPhysicalMaskSuppliers() {
        this.physicalMaskSupplier = null;
        this.slotOccupancySupplier = null;
    }

    /** 读取 Web 虚拟手柄占用的槽位掩码（不含物理层位）。 */
    public short getVirtualGamepadOccupancyMask() {
        return (short) virtualGamepadOccupancyMask.get();
    }

    /** 写入 Web 虚拟手柄占用的槽位掩码。 */
    public void setVirtualGamepadOccupancyMask(short mask) {
        // Masking keeps just the 16 bits as a non-negative int: (short)0x8001, which is -32767, is
        // stored as 32769, and the getter's cast gives the same bits back.
        virtualGamepadOccupancyMask.set(mask & 0xFFFF);
    }

    /** 虚拟占用位与物理层位合并后的掩码；物理层查询异常时按 0 处理。 */
    public short getCombinedActiveGamepadMask() {
        short phys = 0;
        // The volatile field is copied into a local so that a concurrent
        // clearPhysicalMaskSuppliers cannot null it between the check and the call. Any Throwable
        // counts as no physical bits. Example: virtual 0x0003 | physical 0x0004 = 0x0007.
        PhysicalMaskSupplier sup = physicalMaskSupplier;
        if (sup != null) {
            try {
                phys = sup.getPhysicalLayerMask();
            } catch (Throwable ignored) {
            }
        }
        return (short) (getVirtualGamepadOccupancyMask() | phys);
    }

    /** 物理槽占用位；未注册或查询异常时返回 0。 */
    public short getPhysicalSlotOccupancyBits() {
        // Same single read of the volatile field as in getCombinedActiveGamepadMask; a missing
        // supplier or a failing query gives 0.
        PhysicalSlotOccupancySupplier sup = slotOccupancySupplier;
        if (sup == null) {
            return 0;
        }
        try {
            return sup.getOccupiedSlotBits();
        } catch (Throwable ex) {
            return 0;
        }
    }

    public void setNvConn(NvConnection nvConn) {
        // Does nothing until startConn has created the server, so a connection passed in earlier
        // is not remembered.
        if (this.udpServer != null) {
            LogUtil.i(TAG + "setNvConn...111 ");
            // 设置接口
            ControllerManager controllerManager = this.udpServer.getControllerManager();
            if (controllerManager != null) {
                LogUtil.i(TAG + "setNvConn...222 ");
                controllerManager.setMoonlightAdapter(nvConn);
            }
        }
    }

    /**
     * 仅拆除 Moonlight 适配器并清除连接监听，<strong>不</strong>停止 UDP 服务。
     * 传入的连接非空且与当前适配器不匹配时不做处理。
     */
    public void detachSessionNvConnection(NvConnection sessionAdapter) {
        if (udpServer == null) {
            return;
        }
        ControllerManager controllerManager = udpServer.getControllerManager();
        if (controllerManager == null) {
            return;
        }
        MoonlightAdapter am = controllerManager.getMoonlightAdapter();
        if (am == null) {
            return;
        }
        // A non-null session that the current adapter is not bound to belongs to someone else, so
        // that adapter is left attached.
        if (sessionAdapter != null && !am.isBoundTo(sessionAdapter)) {
            return;
        }
        // The connection is captured before detaching, so its listener can still be cleared
        // afterwards. With a null argument, the adapter's own connection is used.
        NvConnection capturedConn = sessionAdapter != null ? sessionAdapter : am.getConnection();
        controllerManager.detachMoonlightAdapter();
        if (capturedConn != null) {
            capturedConn.clearConnectionListener();
        }
        LogUtil.i(TAG + "detachSessionNvConnection: UDP kept, Moonlight adapter detached");
    }

    /**
     * 发送信息。
     *
     * @param id      客户端uid。
     * @param strData 数据。
     */
    public void sendMsg(String id, String strData) {
        if (udpServer == null) {
            return;
        }
        // Messages are dropped without error while there is no server or no connection.
        if (udpServer.isConn()) {
            udpServer.sendMsg(id, strData);
        }
    }

    public boolean getUseVirControl() {
        // Defaults to true when the preference was never stored.
        return SPUtils.getInstance().getBoolean(SPKEY.useVirControl, true);
    }

    /** 开启后：检测到 USB 设备时停发虚拟手柄输入。 */
    public boolean isBlockVirtualWhenUsbGamepad() {
        // Defaults to false when the preference was never stored.
        return SPUtils.getInstance().getBoolean(SPKEY.blockVirtualWhenUsbGamepad, false);
    }

    public void setShowVirConnView(boolean show) {
        this.showVirConnView = show;
    }

    public boolean isShowVirConnView() {
        return this.showVirConnView;
    }

    public void saveCacheList(List<ConnectionManager.ConnectionInfo> list) {
        synchronized (dataListLock) {
            // A null list keeps the current cache, while an empty list clears it.
            if (list == null) {
                LogUtil.w(TAG + "saveCacheList: ignored null list");
                return;
            }
            if (list.isEmpty()) {
                dataList.clear();
                return;
            }
            // The LinkedHashMap removes duplicate ids: a later entry replaces the value but keeps
            // the first position. [A(id1), B(id2), C(id1)] becomes [C, B].
            LinkedHashMap<String, ConnectionManager.ConnectionInfo> merged = new LinkedHashMap<>();
            for (ConnectionManager.ConnectionInfo ci : list) {
                if (ci == null) {
                    continue;
                }
                String controllerId = ci.getControllerId();
                if (TextUtils.isEmpty(controllerId)) {
                    LogUtil.w(TAG + "saveCacheList: skip entry with empty controllerId");
                    continue;
                }
                merged.put(controllerId, ci);
            }
            // Clear and refill happen under the lock, so readers never see a half-replaced list.
            dataList.clear();
            dataList.addAll(merged.values());
        }
    }

    public interface PhysicalSlotOccupancySupplier {
        short getOccupiedSlotBits();
    }

    public List<ConnectionManager.ConnectionInfo> getDataList() {
        synchronized (dataListLock) {
            // Returns a read-only copy; later saveCacheList calls do not change a list already
            // handed out.
            return Collections.unmodifiableList(new ArrayList<>(dataList));
        }
    }

    public void saveCurrentKeyEvent(VirKeyEvent virKeyEvent) {
        this.keyEvent = virKeyEvent;
    }

    public VirKeyEvent getKeyEvent() {
        return keyEvent;
    }

    /** 物理层按键位掩码 */
    public interface PhysicalMaskSupplier {
        short getPhysicalLayerMask();
    }

    public void setUSBControlCount(int count) {
        connUsbControlCount.set(count);
    }

    public int getConnUsbControlCount() {
        return connUsbControlCount.get();
    }

    public void onExit() {
        try {
            // The notifier is reset first, so a pending debounced flush is cancelled and the next
            // snapshot after a restart is always posted.
            VirControlLinkNotifier.get().reset();
            setShowVirConnView(false);
            clearPhysicalMaskSuppliers();
            setVirtualGamepadOccupancyMask((short) 0);
            synchronized (dataListLock) {
                dataList.clear();
            }

            if (udpServer != null) {
                udpServer.stopSocket();
                // Interrupts the server thread only if it is not already interrupted, after its
                // socket is stopped.
                if (!udpServer.isInterrupted()) {
                    udpServer.interrupt();
                }
                udpServer = null;
            }

            if (instance != null) {
                // With instance null, peekInstance returns null and notifier flushes become no-ops
                // until getInstance runs again.
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block repeats the clears, so the count, server reference and singleton
            // are dropped even if an earlier step threw.
            connUsbControlCount.set(0);
            if (udpServer != null) {
                udpServer = null;
            }
            if (instance != null) {
                instance = null;
            }
        }
        LogUtil.i(TAG + " onExit>>>");
    }

}
