/*
 * Holds one phone client. The address, port and controller id are fixed at creation, and only the
 * last heartbeat time changes. The constructor stamps the current time, so a new client counts as
 * having just sent a heartbeat.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import java.net.InetAddress;

/**
 * 发送心跳的手机客户端（地址、端口、控制器ID 与最近心跳时间）
 */
public class ClientInfo {
    private final InetAddress address;
    private final int port;
    private final String controllerId;
    /**
     * volatile, so a time written by updateHeartbeat on one thread is seen by another thread that
     * reads getLastHeartbeat.
     */
    private volatile long lastHeartbeat;

    public ClientInfo(InetAddress address, int port, String controllerId) {
        this.address = address;
        this.port = port;
        this.controllerId = controllerId;
        this.lastHeartbeat = System.currentTimeMillis();
    }

    public void updateHeartbeat() {
        lastHeartbeat = System.currentTimeMillis();
    }

    public long getLastHeartbeat() {
        return lastHeartbeat;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public String getControllerId() {
        return controllerId;
    }

    @Override
    public String toString() {
        return "ClientInfo{" +
                "address=" + address +
                ", port=" + port +
                ", controllerId='" + controllerId + '\'' +
                ", lastHeartbeat=" + lastHeartbeat +
                '}';
    }
}
