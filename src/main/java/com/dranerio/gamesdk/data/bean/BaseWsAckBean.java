/*
 * Holds the four routing fields of a received socket frame, with plain getters and setters; any
 * other field of the frame is not kept in this class.
 */
package com.dranerio.gamesdk.data.bean;

/**
 * Any frame received on the Hs socket, read for its routing fields:
 * {"type":..,"message":..,"code":..,"requestid":..}
 */
public class BaseWsAckBean {
    private String type;
    private String message;
    /**
     * Left at 0 when never set, and requestid stays null in that case.
     */
    private int code;
    private String requestid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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
