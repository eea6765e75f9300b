// Stands in for the status callback class of the re-packaged WebSocket manager library that the SDK
// ships under netconn.ws (outside code that no registry serves). Only the members the SDK uses.
package com.dranerio.gamesdk.netconn.ws;

import okhttp3.Response;

import okio.ByteString;

/**
 * Socket status callbacks of {@link WsManager}; every method is a no-op to override.
 */
public abstract class WsStatusListener {

    public void onOpen(Response response) {
    }

    public void onMessage(String text) {
    }

    public void onMessage(ByteString bytes) {
    }

    public void onReconnect() {
    }

    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, Response response) {
    }
}
