package com.dranerio.gamesdk.base.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts EventMsg on the default EventBus. Events are sticky: subscribers get them at once, and a
 * sticky subscriber that registers later still gets the last one.
 */
public class EventBusHelper {

    public static void postEvent(int msgId) {
        EventBus.getDefault().postSticky(new EventMsg(msgId));
    }

    public static void postEvent(int msgId, Object obj) {
        EventBus.getDefault().postSticky(new EventMsg(msgId, obj));
    }

    public static void postEvent(int msgId, byte mode, Object obj) {
        EventMsg msg = new EventMsg(msgId, obj);
        msg.setMode(mode);
        EventBus.getDefault().postSticky(msg);
    }
}
