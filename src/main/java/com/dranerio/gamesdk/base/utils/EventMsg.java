/*
 * A mutable message that pairs an int id with an optional payload object and a byte mode. The
 * constructors set only the id and the payload, so mode stays at DEFAULT_MODE_VALUE (22) unless
 * setMode is called.
 */
package com.dranerio.gamesdk.base.utils;

public class EventMsg {

    public int msgId;
    /**
     * This initializer can read DEFAULT_MODE_VALUE although it is declared further down, because
     * that field is a static compile-time constant.
     */
    public byte mode = DEFAULT_MODE_VALUE;
    public Object object = null;

    public EventMsg() {
    }

    public EventMsg(int msgId) {
        setMsgId(msgId);
    }

    public EventMsg(int msgId, Object object) {
        setMsgId(msgId);
        setObj(object);
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int eventMsgId) {
        msgId = eventMsgId;
    }

    public static final byte DEFAULT_MODE_VALUE = 22;

    public byte getMode() {
        return mode;
    }

    public void setMode(byte Mode) {
        mode = Mode;
    }

    public Object getObj() {
        return object;
    }

    public void setObj(Object obj) {
        object = obj;
    }

    @Override
    public String toString() {
        // A missing payload prints as "null"; otherwise the payload's own toString is used.
        return "EventMsg{" +
                "msgId=" + msgId +
                ", mode=" + mode +
                ", object=" + (object != null ? object.toString() : "null") +
                '}';
    }
}
