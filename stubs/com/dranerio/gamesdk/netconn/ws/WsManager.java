// Stands in for the WebSocket manager of the re-packaged library that the SDK ships under netconn.ws
// (outside code that no registry serves): one OkHttp 4 WebSocket with request headers, status
// callbacks and reconnect. Only the members the SDK calls.
package com.dranerio.gamesdk.netconn.ws;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * Keeps one OkHttp WebSocket to wsUrl with the builder's headers. connect opens a socket only from
 * DISCONNECTED. SocketListener passes the current socket's events to the status listener. A close
 * or failure sets status back to DISCONNECTED; when needReconnect is set and stopConnect was not
 * called, connect is posted on the main looper after reconnectCount seconds, capped at 10 s. For
 * example, the third failure since the last open waits 3000 ms, and an open resets the count.
 */
public class WsManager {

    public static final int DISCONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    /** Reconnect waits one more second per failed attempt, at most this long. */
    public static final long MAX_RECONNECT_DELAY = 10 * 1000L;

    public final OkHttpClient client;
    public final String wsUrl;
    public final boolean needReconnect;
    public final Map<String, String> headers;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable reconnectRunnable = this::connect;
    public WsStatusListener listener;
    public WebSocket webSocket;
    public int status = DISCONNECTED;
    public boolean manualClose;
    public int reconnectCount;

    public WsManager(Builder builder) {
        client = builder.client;
        wsUrl = builder.wsUrl;
        needReconnect = builder.needReconnect;
        headers = new HashMap<>(builder.headers);
    }

    public void setWsStatusListener(WsStatusListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isWsConnected() {
        return status == CONNECTED;
    }

    public synchronized void startConnect() {
        manualClose = false;
        connect();
    }

    /**
     * Opens a socket unless one is open or opening.
     */
    public synchronized void connect() {
        if (status != DISCONNECTED) {
            return;
        }
        status = CONNECTING;
        Request.Builder request = new Request.Builder().url(wsUrl);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        webSocket = client.newWebSocket(request.build(), new SocketListener());
    }

    public synchronized void stopConnect() {
        manualClose = true;
        handler.removeCallbacks(reconnectRunnable);
        if (webSocket != null) {
            if (status == CONNECTED) {
                webSocket.close(1000, "normal close");
            } else {
                webSocket.cancel();
            }
            webSocket = null;
        }
        status = DISCONNECTED;
    }

    public synchronized boolean sendMessage(String msg) {
        return status == CONNECTED && webSocket.send(msg);
    }

    /**
     * Marks the socket down and, unless stopped by hand, tries again after a growing delay.
     */
    public synchronized void onDown() {
        status = DISCONNECTED;
        if (!needReconnect || manualClose) {
            return;
        }
        reconnectCount++;
        if (listener != null) {
            listener.onReconnect();
        }
        handler.postDelayed(reconnectRunnable, Math.min(reconnectCount * 1000L, MAX_RECONNECT_DELAY));
    }

    /**
     * Passes the events of the current socket on; a replaced or stopped socket is ignored.
     */
    public class SocketListener extends WebSocketListener {

        public boolean current(WebSocket ws) {
            synchronized (WsManager.this) {
                return ws == webSocket;
            }
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            if (!current(ws)) return;
            synchronized (WsManager.this) {
                status = CONNECTED;
                reconnectCount = 0;
            }
            if (listener != null) listener.onOpen(response);
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            if (current(ws) && listener != null) listener.onMessage(text);
        }

        @Override
        public void onMessage(WebSocket ws, ByteString bytes) {
            if (current(ws) && listener != null) listener.onMessage(bytes);
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            if (!current(ws)) return;
            if (listener != null) listener.onClosing(code, reason);
            ws.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            if (!current(ws)) return;
            if (listener != null) listener.onClosed(code, reason);
            onDown();
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            if (!current(ws)) return;
            if (listener != null) listener.onFailure(t, response);
            onDown();
        }
    }

    public static class Builder {
        public OkHttpClient client;
        public String wsUrl;
        public boolean needReconnect;
        public Map<String, String> headers = new HashMap<>();

        public Builder(Context context) {
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public Builder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public Builder setRequestHeader(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
