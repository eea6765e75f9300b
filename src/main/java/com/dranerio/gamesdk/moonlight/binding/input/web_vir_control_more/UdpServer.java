/*
 * Runs a UDP server that virtual gamepad clients talk to with JSON datagrams. run binds the socket
 * and starts three single-thread executors. One receives packets, decodes each as UTF-8 JSON and
 * dispatches it by its type field to heartbeat handling, removal, or ControllerManager as a
 * controller event. One sends Gson-encoded replies in queue order. One sweeps every second for
 * clients whose last heartbeat is more than five seconds old. Clients are keyed by address, port
 * and controllerId in a concurrent map shared by the receive and cleanup threads, while
 * ConnectionManager holds each controller's reply address; stopSocket tears all of this down and
 * emits SERVER_STOPPED.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class UdpServer extends Thread {
    private static final String TAG = "-UdpServer-";
    private static final int BUFFER_SIZE = 4096;
    /**
     * Compared with strict greater-than in cleanupClients, so a gap of exactly 5000 ms still keeps
     * the client.
     */
    private static final long CLIENT_TIMEOUT = 5000; // 5秒超时
    /**
     * Delay between the end of one sweep and the start of the next, so a silent client goes about
     * five to six seconds after its last heartbeat.
     */
    private static final long CLEANUP_INTERVAL = 1000;

    private final int port;
    private DatagramSocket socket;
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    private final ConnectionManager connectionManager;
    private final ControllerManager controllerManager;
    private final Gson gson;
    /**
     * Keyed by clientMapKey; the receive thread writes it while the cleanup thread iterates and
     * prunes it, hence the concurrent map.
     */
    private final ConcurrentHashMap<String, ClientInfo> clients;

    private final ExecutorService receiveExecutor;  // 接收线程池
    // 启动一个线程来检查客户端超时连接
    private final ScheduledExecutorService scheduledExecutor;

    private final ExecutorService sendExecutor;     // 发送线程池

    public UdpServer(int port){
        this.port = port;
        this.connectionManager = new ConnectionManager();
        this.controllerManager = new ControllerManager();
        this.gson = new Gson();
        this.clients = new ConcurrentHashMap<>();

        final String poolTag = "UdpServer";
        // 初始化线程池
        this.receiveExecutor = Executors.newSingleThreadExecutor(r -> {
            // Daemon threads, so these pools do not by themselves keep the VM from exiting.
            Thread thread = new Thread(r, poolTag + "-recv");
            thread.setDaemon(true);
            return thread;
        });

        this.sendExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, poolTag+"-send");
            thread.setDaemon(true);
            return thread;
        });

        this.scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Joins host address, port and controllerId with colons, so the same controllerId arriving
     * from another source port gets its own entry.
     */
    public static String clientMapKey(InetAddress address, int port, String controlId) {
        return address.getHostAddress() + ":" + port + ":" + controlId;
    }

    public ControllerManager getControllerManager(){
        return controllerManager;
    }

    public boolean isConn(){
        return this.isRunning.get();
    }

    public void sendMsg(String controllerId, String type) {
        if(TextUtils.isEmpty(controllerId) || TextUtils.isEmpty(type)){
            return;
        }

        // Only DISCONNECT is acted on and other types are ignored; the controller is removed
        // locally right after the notice is queued, without waiting for ACK_DISCONNECT.
        if(UDPConstants.DISCONNECT.equals(type)){
            ConnectionManager.ConnectionInfo connInfo = connectionManager.getConnInfo(controllerId);
            if(Objects.isNull(connInfo)){
                return;
            }
            sendSocketMessage(new BaseEventAck(controllerId,UDPConstants.DISCONNECT), connInfo.getAddress(),  connInfo.getPort());
            removeSaveControlId(controllerId, connInfo.getAddress(), connInfo.getPort());
        }
    }

    // Start and stop are serialised, and a server stopped before it ran stays stopped: a stop in
    // the middle of start-up would leave the pools rejecting tasks, an uncaught error.
    @Override
    public synchronized void run() {
        super.run();
        if(isRunning.get() || receiveExecutor.isShutdown()){
            return;
        }

        try {
            // Binding can throw SocketException, for example when the port is taken; isRunning
            // then stays false and no executor gets a task.
            socket = new DatagramSocket(port);
            // Set before the receive task starts so receiveLoop's loop condition holds on its
            // first check.
            isRunning.set(true);

            // 启动接收线程
            receiveExecutor.execute(this::receiveLoop);
            // 启动超时检查
            scheduledExecutor.scheduleWithFixedDelay(
                    this::cleanupClients,
                    CLEANUP_INTERVAL,
                    CLEANUP_INTERVAL,
                    TimeUnit.MILLISECONDS
            );
            LogUtil.i(TAG + "UDP Server started port=" + port);
            VirControlLinkNotifier.get().emitNow(VirControlLinkSnapshot.ChangeReason.SERVER_STARTED);
        } catch (SocketException e) {
            e.printStackTrace();
            LogUtil.e(TAG + "Failed to start UDP server" + e);
        }
    }

    private void receiveLoop() {
        // One buffer is reused for every packet, and each payload is copied into a String before
        // the next receive overwrites it; datagrams over 4096 bytes are truncated.
        byte[] buffer = new byte[BUFFER_SIZE];
        while (isRunning.get()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                // Blocks until a datagram arrives; closing the socket in stopSocket makes it
                // throw, and with isRunning already false the loop exits without logging.
                socket.receive(packet);

                // 快速过滤无效数据包（短于 9 字节）
                if (packet.getLength() < 9) continue;

                String data = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                handleMessage(data, packet.getAddress(),  packet.getPort());
            } catch (IOException e) {
                if (isRunning.get()) {
                    LogUtil.e(TAG + "Error receiving UDP packet:" + e);
                }
            }
        }
    }

    private void handleMessage(String message, InetAddress address, int port) {
        try {
            JSONObject jsonObj = new JSONObject(message);

            // 快速获取必要字段
            String controllerId = jsonObj.getString("controllerId");
            if (TextUtils.isEmpty(controllerId)) {
                LogUtil.w(TAG + "handleMessage: reject empty controllerId from " + address + ":" + port);
                return;
            }
            String messageType = jsonObj.getString("type");

            switch (messageType) {
                case UDPConstants.ACK_DISCONNECT:
                    removeSaveControlId(controllerId, address, port);
                    break;
                case UDPConstants.REMOVE_DEVICE:
                    removeSaveControlId(controllerId, address, port);
                    break;
                case UDPConstants.HEART:
                    // 心跳：新客户端回复 ACK，已有客户端更新时间戳
                    heartDevice(address, port, controllerId);
                    break;
                default:
                    // 只有在需要时才解析完整事件
                    ControllerEvent event = ControllerEvent.fromJson(jsonObj);
                    if (event != null && controllerManager != null) {
                        controllerManager.processEvent(controllerId, event);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e(TAG + "Error parsing message:" + e);
        }
    }

    /**
     * 移除指定地址、端口、controllerId 对应的客户端记录及控制器、连接信息
     * @param controllerId
     * @param address
     * @param port
     */
    private void removeSaveControlId(String controllerId, InetAddress address, int port){
        // Only the client entry for this exact address and port is removed, while the controller
        // and connection records are removed by controllerId alone.
        String key = clientMapKey(address, port, controllerId);
        clients.remove(key);
        if (controllerManager != null) {
            controllerManager.removeController(controllerId);
        }
        if(connectionManager != null){
            connectionManager.removeController(controllerId);
        }
    }

    private void heartDevice(InetAddress address, int port, String controlId) {
        if (TextUtils.isEmpty(controlId)) {
            LogUtil.w(TAG + "heartDevice: ignore empty controllerId");
            return;
        }
        ClientInfo clientInfo;
        String clientKey = clientMapKey(address, port, controlId);

        // One lookup: the cleanup thread may remove the entry between a check and a get.
        clientInfo = clients.get(clientKey);
        // A first heartbeat for this key gets a HEARTBEAT_ACK; later ones only refresh the
        // timestamp and get no reply.
        if(clientInfo == null){
            clientInfo = new ClientInfo(address, port, controlId);
            handleHeartbeat(controlId, address, port);
        }else{
            clientInfo.updateHeartbeat();
        }

        // Put on both paths, so an entry the cleanup thread removed after the get above is
        // inserted again.
        clients.put(clientKey, clientInfo);
        // Refreshed on every heartbeat; sendMsg reads this record to find the client's address and
        // port.
        connectionManager.updateConnection(controlId, clientInfo);
    }

    private void handleHeartbeat(String controllerId, InetAddress address, int port) {
        LogUtil.i(TAG + "Received heartbeat" + " controllerId=" + controllerId);
        sendSocketMessage(new BaseEventAck(controllerId, UDPConstants.ACK_HEART), address, port);
    }

    private void sendSocketMessage(Object msg, InetAddress address, int port){
        // All sends run on the single send thread, so replies leave in queue order and the receive
        // thread never blocks on a send; failures are only logged.
        sendExecutor.execute(() -> {
            try {
                byte[] data = gson.toJson(msg).getBytes();
                DatagramPacket packet = new DatagramPacket(
                        data,
                        data.length,
                        address,
                        port
                );
                socket.send(packet);
            } catch (Exception e) {
                LogUtil.e(TAG + "发送消息失败: " + e.getMessage());
            }
        });
    }

    /**
     * 清理过期的客户端
     */
    private void cleanupClients() {
        // The whole sweep is wrapped because a scheduled task that throws is cancelled, which
        // would stop all later sweeps.
        try {
            long now = System.currentTimeMillis();
            connectionManager.checkStaleConnections(now);

            Iterator<Map.Entry<String, ClientInfo>> iterator = clients.entrySet().iterator();
            while (iterator.hasNext()) {
                ClientInfo clientEntry = iterator.next().getValue();
                // Example: last heartbeat at 10000 ms and a sweep at 15001 ms give 5001 > 5000, so
                // the client is removed; at 15000 it stays.
                if (clientEntry != null && (now - clientEntry.getLastHeartbeat() > CLIENT_TIMEOUT)) {
                    LogUtil.w(TAG + "cleanupClients, value:" + clientEntry);
                    iterator.remove();
                    EventBusHelper.postEvent(EventIndex.VIR_UDP_CONNECT_TIME_OUT, clientEntry);
                    VirControlLinkNotifier.get().scheduleEmit(VirControlLinkSnapshot.ChangeReason.HEARTBEAT_TIMEOUT);
                    // Uses the entry's own address, port and id, which also drops its controller
                    // and connection records.
                    removeSaveControlId(clientEntry.getControllerId(), clientEntry.getAddress(),  clientEntry.getPort());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void stopSocket() {
        try {
            // Cleared first so the receive loop treats the socket-closed exception as shutdown
            // rather than an error.
            isRunning.set(false);
            receiveExecutor.shutdown();
            sendExecutor.shutdown();
            scheduledExecutor.shutdown();
            if (socket != null) {
                LogUtil.i(TAG + "UDP Server stopped" + ", isClosed: " + socket.isClosed());
                if (!socket.isClosed()) {
                    // Closing the socket unblocks the pending receive call.
                    socket.close();
                }
                socket = null;
            }

            // State is cleared and SERVER_STOPPED is emitted before the pool waits below, so
            // listeners are not delayed by them.
            clients.clear();
            if (controllerManager != null) {
                controllerManager.cleanup();
            }
            connectionManager.cleanup();
            VirControlLinkNotifier.get().emitNow(VirControlLinkSnapshot.ChangeReason.SERVER_STOPPED);
            LogUtil.i(TAG, "UDP服务器已停止");

            try {
                // Each pool gets up to one second, so the caller can block for about three seconds
                // in total.
                receiveExecutor.awaitTermination(1, TimeUnit.SECONDS);
                sendExecutor.awaitTermination(1, TimeUnit.SECONDS);
                scheduledExecutor.awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LogUtil.e(TAG + "关闭线程池时出错: " + e.getMessage());
                // Restores the interrupt flag that awaitTermination cleared when it threw.
                Thread.currentThread().interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
