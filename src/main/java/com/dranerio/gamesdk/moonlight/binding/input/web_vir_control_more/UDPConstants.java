/*
 * Shared constants for the virtual gamepad UDP link: the listening port, the type strings matched
 * against a packet's type field, a controller limit and a heartbeat staleness window in
 * milliseconds.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

/**
 * UDP协议常量定义
 * 包含端口、消息类型及虚拟手柄相关常量
 */
public class UDPConstants {
    
    // 网络端口
    public static final int PORT = 50030;
    
    // 控制消息类型
    public static final String REMOVE_DEVICE = "REMOVE_DEVICE";
    public static final String HEART = "HEARTBEAT";
    
    public static final String ACK_HEART = "HEARTBEAT_ACK";
    public static final String DISCONNECT = "DEVICE_DISCONNECT";
    public static final String ACK_DISCONNECT = "ACK_DISCONNECT";

    /** 虚拟手柄数量上限 */
    public static final int MAX_VIRTUAL_CONTROLLERS = 4;

    /** 虚拟手柄心跳过期时长（毫秒） */
    public static final long VIRTUAL_HEARTBEAT_STALE_MS = 5000L;
}
