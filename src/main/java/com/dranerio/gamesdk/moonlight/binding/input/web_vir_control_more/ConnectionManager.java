/*
 * Tracks the address, port and last heartbeat time of each virtual controller client, keyed by
 * controller id, in a concurrent map. updateConnection refreshes a known id in place without side
 * effects, while a first-seen id also rewrites the helper's cached list, posts connect events in
 * two payload modes and schedules a link-change notice; removeController does the same work for
 * disconnects. checkStaleConnections does not edit the map itself but sends a DISCONNECT message
 * through VirControlHelper for each entry older than CONNECTION_TIMEOUT. cleanup empties both the
 * map and the cached list without posting any event.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import android.text.TextUtils;

import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.LogUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 连接管理器负责处理控制器连接状态
 */
public class ConnectionManager {
    private static final String TAG = "-ConnectionManager-";
    /**
     * Milliseconds; an entry is stale once the caller's currentTime is more than this past its
     * last update.
     */
    static final long CONNECTION_TIMEOUT = 5000; // 5秒超时
    /**
     * ConcurrentHashMap rejects null keys and values, so a null id passed to getConnInfo throws
     * NullPointerException.
     */
    private final Map<String, ConnectionInfo> connections = new ConcurrentHashMap<>();

    /**
     * 检查过期连接并通知断开
     */
    public void checkStaleConnections(long currentTime) {
     try {
         // Ids are collected first and messages sent afterwards, so sending never runs while the
         // map is being iterated.
         List<String> staleIds = new ArrayList<>();

         for (Map.Entry<String, ConnectionInfo> entry : connections.entrySet()) {
             ConnectionInfo info = entry.getValue();

             // Example: last update at 10000 and currentTime 15001 gives 5001 > 5000, so it is
             // stale; at 15000 the difference equals the timeout and the entry is kept.
             if (info != null && (currentTime - info.getLastUpdateTime() > CONNECTION_TIMEOUT)) {
                 staleIds.add(entry.getKey());
             }
         }

         for (String controllerId : staleIds) {
             LogUtil.w(TAG+"Controller connection timeout controllerId=" + controllerId);
             // The entry is not removed here, so it is reported again on every later check until
             // removeController runs or a heartbeat refreshes it.
             VirControlHelper.getInstance().sendMsg(controllerId,UDPConstants.DISCONNECT);
         }
     }catch (Exception e){
         // Any exception ends the sweep after being printed, so ids later in staleIds are not
         // messaged on this run.
         e.printStackTrace();
     }

    }

    /**
     * 更新连接状态
     */
    public void updateConnection(String controllerId, ClientInfo clientInfo) {

        if(TextUtils.isEmpty(controllerId)||clientInfo==null){
            LogUtil.w(TAG+"updateConnection: skip empty controllerId or null address");
            return;
        }

        // A known id is refreshed in place with no cache save or event, so the same controller
        // arriving from a new address or port is silent.
        if (connections.containsKey(controllerId)) {
            ConnectionInfo connInfo = connections.get(controllerId);
            if (connInfo != null) {
                connInfo.setAddress(clientInfo.getAddress());
                connInfo.setPort(clientInfo.getPort());
                connInfo.setLastUpdateTime(clientInfo.getLastHeartbeat());
            } else {
                // The map holds no null values, so this runs only if the entry vanished between
                // containsKey and get; the rebuilt info keeps its constructor time instead of the
                // heartbeat.
                connInfo = new ConnectionInfo(clientInfo.getAddress(), clientInfo.getPort(), controllerId);
            }
            connections.put(controllerId, connInfo);
        } else {
            ConnectionInfo connInfo = new ConnectionInfo(clientInfo.getAddress(), clientInfo.getPort(), controllerId);
            connInfo.setLastUpdateTime(clientInfo.getLastHeartbeat());
            connections.put(controllerId, connInfo);
            //连接
            List<ConnectionInfo> list = getCacheList();
            LogUtil.d(TAG+"刷新连接的虚拟手柄列表,connect... " + list);
            // 保存缓存列表
            VirControlHelper.getInstance().saveCacheList(list);
            // 发送连接消息
            List<ConnectionInfo> eventList = copyForEvent(list);
            // Mode FULL_LIST carries the list; mode SINGLE_SESSION carries the new ConnectionInfo
            // with the same list copy.
            EventBusHelper.postEvent(EventIndex.VIR_UDP_CONNECT, VirUdpPayloadMode.FULL_LIST, eventList);
            // Both events share one eventList copy, so a subscriber that changes it affects the
            // other payload but not the saved cache list.
            EventBusHelper.postEvent(
                    EventIndex.VIR_UDP_CONNECT,
                    VirUdpPayloadMode.SINGLE_SESSION,
                    new VirUdpSessionPayload(true, connInfo, eventList));
            VirControlLinkNotifier.get().scheduleEmit(VirControlLinkSnapshot.ChangeReason.CLIENT_CONNECTED);
        }
    }

    /**
     * 移除控制器
     */
    public void removeController(String controllerId) {
        // 判断是否为空
        if (TextUtils.isEmpty(controllerId)) {
            return;
        }

        // remove returns null for an unknown or already removed id, so a repeated removal saves
        // nothing and posts no events.
        ConnectionInfo removed = connections.remove(controllerId);
        if(removed!=null) {
            List<ConnectionInfo> list = getCacheList();

            LogUtil.d(TAG+"刷新连接的虚拟手柄列表,disConnect... " + list);
            // 保存缓存列表
            VirControlHelper.getInstance().saveCacheList(list);

            // 发送断开连接的消息
            List<ConnectionInfo> eventList = copyForEvent(list);
            EventBusHelper.postEvent(EventIndex.VIR_UDP_DISCONNECT, VirUdpPayloadMode.FULL_LIST, eventList);
            EventBusHelper.postEvent(
                    EventIndex.VIR_UDP_DISCONNECT,
                    VirUdpPayloadMode.SINGLE_SESSION,
                    new VirUdpSessionPayload(false, removed, eventList));
            VirControlLinkNotifier.get().scheduleEmit(VirControlLinkSnapshot.ChangeReason.CLIENT_DISCONNECTED);
        }
    }

    /** 事件与缓存分离：事件携带列表副本 */
    private static List<ConnectionInfo> copyForEvent(List<ConnectionInfo> source) {
        // The new list holds the same ConnectionInfo objects as the map, so only the list itself
        // is separate.
        return new ArrayList<>(source);
    }

    /**
     * Order follows map iteration, not connection order, and the result is a snapshot that later
     * map changes do not alter.
     */
    private List<ConnectionInfo> getCacheList() {
        List<ConnectionInfo> list = new ArrayList<>();
        for (Map.Entry<String, ConnectionInfo> entry : connections.entrySet()) {
            if(entry == null)
                continue;
            ConnectionInfo info = entry.getValue();
            if(info != null)
                list.add(info);
        }
        return list;
    }

    public ConnectionInfo getConnInfo(String controllerId){
        if(connections.containsKey(controllerId))
            return connections.get(controllerId);
        // Absent ids return null.
        return null;
    }

    /**
     * 清空所有连接并清空缓存列表
     */
    public void cleanup() {
        // Unlike removeController, no disconnect events or link notices are produced here.
        connections.clear();
        VirControlHelper.getInstance().saveCacheList(new ArrayList<>());
    }


    /**
     * 连接信息类
     */
    public static class ConnectionInfo {
        /**
         * Mutable record; updateConnection changes address, port and time in place for a known id.
         */
        private InetAddress address;
        private int port;
        private long lastUpdateTime;
        private String controllerId;

        public ConnectionInfo(InetAddress address, int port, String controllerId) {
            this.setAddress(address);
            this.setPort(port);
            this.setControllerId(controllerId);
            // updateConnection overwrites this with the client's heartbeat on both create and
            // refresh, except in its null-entry branch.
            lastUpdateTime = System.currentTimeMillis();
        }

        public int getPort() {
            return port;
        }

        public InetAddress getAddress() {
            return address;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setAddress(InetAddress address) {
            this.address = address;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setControllerId(String controllerId) {
            this.controllerId = controllerId;
        }

        public void updateLastTime() {
            lastUpdateTime = System.currentTimeMillis();
        }

        public String getControllerId(){
            return controllerId;
        }

        public void setLastUpdateTime(long currentTimeMillis) {
            lastUpdateTime = currentTimeMillis;
        }

        @Override
        public String toString() {
            return "ConnectionInfo{" +
                    "address=" + address +
                    ", port=" + port +
                    ", lastUpdateTime=" + lastUpdateTime +
                    ", controllerId='" + controllerId + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ConnectionInfo)) return false;
            ConnectionInfo that = (ConnectionInfo) o;
            // Equality and hashCode include the mutable timestamp, so two records for the same
            // controller differ once a heartbeat moves the time.
            return getPort() == that.getPort() && getLastUpdateTime() == that.getLastUpdateTime() && Objects.equals(getAddress(), that.getAddress()) && Objects.equals(getControllerId(), that.getControllerId());
        }

        @Override
        public int hashCode() {
            return Objects.hash(getAddress(), getPort(), getLastUpdateTime(), getControllerId());
        }
    }
}
