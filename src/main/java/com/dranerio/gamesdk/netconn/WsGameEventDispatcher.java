package com.dranerio.gamesdk.netconn;

import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.invoke.GameSessionManager;

/**
 * EventBus dispatcher for WebSocket game events.
 */
public final class WsGameEventDispatcher {

    public static final String TAG = "WsGameEventDispatcher";

    /**
     * Connection and host events are always posted, even when no game session is active.
     */
    public static void postConnectionEvent(int type) {
        EventBusHelper.postEvent(type);
    }

    public static void postConnectionEvent(int type, Object obj) {
        EventBusHelper.postEvent(type, obj);
    }

    public static void postHostCallbackEvent(int type, Object obj) {
        EventBusHelper.postEvent(type, obj);
    }

    /**
     * Posts a game UI event if a session is active.
     *
     * @return true if the event was posted, false if session is inactive
     */
    public static boolean postGameUiEvent(int type) {
        // UI events are dropped when no game session is active. The callers in HsWsListener ignore
        // the returned flag.
        if (!GameSessionManager.getInstance().isGameSessionActive()) {
            return false;
        }
        EventBusHelper.postEvent(type);
        return true;
    }

    public static boolean postGameUiEvent(int type, Object obj) {
        if (!GameSessionManager.getInstance().isGameSessionActive()) {
            return false;
        }
        EventBusHelper.postEvent(type, obj);
        return true;
    }
}
