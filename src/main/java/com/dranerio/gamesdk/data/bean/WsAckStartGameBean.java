/*
 * Models the start answer for two server variants in one class: one variant fills message and
 * data, the other msg and requestid, so on any frame one pair stays null. A reader needing the
 * text or the task uuid has to check both pairs.
 */
package com.dranerio.gamesdk.data.bean;

/**
 * Answer to the start request, "ack/tvsdk/game/start" (whole frame).
 */
public class WsAckStartGameBean {
    /**
     * Primitive int, so a frame without code reads as 0.
     */
    private int code;
    /** Hs text */
    private String message;
    /** Zk text */
    private String msg;
    /** Hs: the game task uuid */
    private String data;
    /** Zk: the game task uuid */
    private String requestid;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    @Override
    public String toString() {
        // Prints both variant pairs, so the pair the frame did not fill shows as 'null'.
        return "WsAckStartGameBean{" + "code=" + code
            + ", message='" + message + '\''
            + ", msg='" + msg + '\''
            + ", data='" + data + '\''
            + ", requestid='" + requestid + '\''
            + '}';
    }
}
