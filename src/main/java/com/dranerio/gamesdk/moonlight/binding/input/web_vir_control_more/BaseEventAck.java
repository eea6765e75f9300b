/*
 * Immutable reply sent to a phone. It holds a controller id and a type string, both set once in
 * the constructor.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

/**
 * 发给手机端的应答消息，由 Gson 序列化：{"controllerId":"...","type":"HEARTBEAT_ACK"}
 */
public class BaseEventAck {
    private final String controllerId;
    private final String type;

    public BaseEventAck(String controllerId, String type) {
        this.controllerId = controllerId;
        this.type = type;
    }
}
