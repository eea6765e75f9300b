/*
 * Owns the virtual controller objects keyed by client id, gives each a gamepad slot from
 * VirtualGamepadSlotRegistry, and keeps the helper's occupancy mask and the Moonlight adapter's
 * arrival announcements in step with those slots. Creation, removal, adapter attach and detach
 * change the map, registry and adapter together under the instance lock, while
 * getOrCreateController first tries an unlocked read. processEvent creates a controller on first
 * input, lends it the current adapter if it has none and hands it the event. removeController runs
 * controller cleanup and its notice after leaving the lock.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.moonlight.nvstream.NvConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 控制器管理器 - 负责管理所有控制器实例
 */
public class ControllerManager {
    private final Map<String, VirtualController> controllers = new ConcurrentHashMap<>();
    /**
     * Records which slot index each id holds; its mask is republished to VirControlHelper after
     * every change.
     */
    private final VirtualGamepadSlotRegistry slotRegistry = new VirtualGamepadSlotRegistry();
    private MoonlightAdapter moonlightAdapter;
    private static final String TAG = "ControllerManager-";

    public ControllerManager() {
    }

    public void setMoonlightAdapter(NvConnection nvConnection) {
        // A new MoonlightAdapter starts with no announced slots, so the loop below announces every
        // existing controller's slot to the new connection.
        this.moonlightAdapter = new MoonlightAdapter(nvConnection);
        VirControlHelper.getInstance().setVirtualGamepadOccupancyMask(slotRegistry.occupancyMask());
        // 增加对已在槽位的手柄的通知
        synchronized (this) {
            for (VirtualController controller : controllers.values()) {
                if (controller != null) {
                    moonlightAdapter.ensureVirtualControllerArrival(controller.getControllerIndex());
                }
            }
        }
    }

    public MoonlightAdapter getMoonlightAdapter(){
        return moonlightAdapter;
    }

    /**
     * 获取或创建控制器
     */
    public VirtualController getOrCreateController(String controllerId) {
        // The unlocked read serves the common case; the locked re-check below keeps two threads
        // asking for the same new id from both allocating a slot.
        VirtualController controller = controllers.get(controllerId);
        if (controller != null) {
            return controller;
        }
        synchronized (this) {
            controller = controllers.get(controllerId);
            if (controller != null) {
                return controller;
            }
            // Reaching the cap posts a user message and a rejection notice and returns null, which
            // processEvent treats as dropping the event.
            if (controllers.size() >= UDPConstants.MAX_VIRTUAL_CONTROLLERS) {
                LogUtil.w(TAG + "Maximum number of controllers reached");
                EventBusHelper.postEvent(
                        EventIndex.VIR_UDP_MSG,
                        "虚拟手柄最多同时连接 4 人");
                VirControlLinkNotifier.get().scheduleEmit(VirControlLinkSnapshot.ChangeReason.CONTROLLER_REJECTED);
                return null;
            }
            short physicalBits = VirControlHelper.getInstance().getPhysicalSlotOccupancyBits();
            // Physical-pad occupancy is passed to the registry with the id; a negative result is
            // treated as no free slot.
            short index = slotRegistry.allocateSlot(controllerId, physicalBits);
            if (index < 0) {
                LogUtil.w(TAG + "No free virtual controller slot");
                EventBusHelper.postEvent(
                        EventIndex.VIR_UDP_MSG,
                        "虚拟手柄槽位已满");
                VirControlLinkNotifier.get().scheduleEmit(VirControlLinkSnapshot.ChangeReason.CONTROLLER_REJECTED);
                return null;
            }
            // The mask is published before the controller becomes visible in the map.
            VirControlHelper.getInstance().setVirtualGamepadOccupancyMask(slotRegistry.occupancyMask());
            controller = new VirtualController(controllerId, index);
            controllers.put(controllerId, controller);
            LogUtil.i(TAG + "Created new controller id=" + controllerId + " index=" + index);
            VirControlLinkNotifier.get().scheduleEmit(VirControlLinkSnapshot.ChangeReason.CONTROLLER_ADDED);
            // With no adapter yet, the arrival is sent later when setMoonlightAdapter walks the
            // existing controllers.
            if (moonlightAdapter != null) {
                moonlightAdapter.ensureVirtualControllerArrival(index);
            }
            return controller;
        }
    }

    /**
     * 移除控制器
     */
    public void removeController(String controllerId) {
        VirtualController removed;
        synchronized (this) {
            removed = controllers.remove(controllerId);
            if (removed != null) {
                // The index is read before release so the adapter's arrival record for that slot
                // is cleared, letting a later controller on the same slot be announced again.
                short idx = removed.getControllerIndex();
                slotRegistry.release(controllerId);
                VirControlHelper.getInstance().setVirtualGamepadOccupancyMask(slotRegistry.occupancyMask());
                if (moonlightAdapter != null) {
                    moonlightAdapter.clearVirtualArrivalTracking(idx);
                }
            }
        }
        if (removed != null) {
            removed.cleanup();
            LogUtil.i(TAG + "主动断开 Removed controller id=" + controllerId);
            VirControlLinkNotifier.get().scheduleEmit(VirControlLinkSnapshot.ChangeReason.CONTROLLER_REMOVED);
        }
    }

    /**
     * 处理控制器事件
     */
    public void processEvent(String controllerId, ControllerEvent event) {
        VirtualController controller = getOrCreateController(controllerId);
        if (controller != null) {
            // A controller gets the manager's adapter only when it has none, which is how
            // controllers regain one after detachMoonlightAdapter set theirs to null.
            if (moonlightAdapter != null && Objects.isNull(controller.getMoonlightAdapter())) {
                controller.setMoonlightAdapter(moonlightAdapter);
            }
            controller.handleEvent(event);
        }
    }

    /**
     * 解除 Moonlight 适配器；重新 {@link #setMoonlightAdapter} 后会再次下发 ControllerArrival。
     */
    public void detachMoonlightAdapter() {
        MoonlightAdapter old;
        synchronized (this) {
            // Slots stay allocated; only adapter links are cut, and the old adapter's arrival
            // records are wiped after the lock is released.
            old = moonlightAdapter;
            moonlightAdapter = null;
            for (VirtualController controller : controllers.values()) {
                if (controller != null) {
                    controller.setMoonlightAdapter(null);
                }
            }
        }
        if (old != null) {
            old.clearAllVirtualArrivalTracking();
        }
    }

    /**
     * 清理资源
     */
    public void cleanup() {
        MoonlightAdapter old;
        synchronized (this) {
            List<String> ids = new ArrayList<>(controllers.keySet());
            for (String id : ids) {
                VirtualController c = controllers.remove(id);
                if (c != null) {
                    short idx = c.getControllerIndex();
                    slotRegistry.release(id);
                    VirControlHelper.getInstance().setVirtualGamepadOccupancyMask(slotRegistry.occupancyMask());
                    if (moonlightAdapter != null) {
                        moonlightAdapter.clearVirtualArrivalTracking(idx);
                    }
                    c.cleanup();
                }
            }
            // After each id is released one by one, clear() and the zero mask leave the registry
            // empty.
            slotRegistry.clear();
            VirControlHelper.getInstance().setVirtualGamepadOccupancyMask((short) 0);
            old = moonlightAdapter;
            moonlightAdapter = null;
        }
        if (old != null) {
            old.clearAllVirtualArrivalTracking();
        }
        // One CONTROLLER_REMOVED notice is scheduled even when there were no controllers.
        VirControlLinkNotifier.get().scheduleEmit(VirControlLinkSnapshot.ChangeReason.CONTROLLER_REMOVED);
    }
}
