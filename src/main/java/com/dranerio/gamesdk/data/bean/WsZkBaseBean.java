/*
 * Keeps only the four routing values of an incoming frame; it declares no data field, so reading
 * the payload takes a second parse into a specific bean.
 */
package com.dranerio.gamesdk.data.bean;

/**
 * Any frame received on the Zk socket, read for its routing fields:
 * {"type":..,"msg":..,"code":..,"requestid":..}
 */
public class WsZkBaseBean {
    private String type;
    private String msg;
    /**
     * Primitive int: 0 when the frame has no code.
     */
    private int code;
    /**
     * The same key as requestid on the start answer, so an answer can be paired with it.
     */
    private String requestid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }
}
