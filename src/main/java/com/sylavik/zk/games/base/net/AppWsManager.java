package com.sylavik.zk.games.base.net;

import android.content.Context;
import android.text.TextUtils;

import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.utils.UuidUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylavik.zk.games.base.bean.GameBean;
import com.sylavik.zk.games.base.bean.UserInfoBean;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.SpUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The app's push channel: a WebSocket to the app server at url + device id (the tvFlag sent on
 * registration), reopened 5 s after it drops until destroyConnection.
 * <p>
 * Each push is a JSON text {"type": ..., "data": ...}, handed to the screens as an event:
 * <ul>
 * <li>"login" data {"token", "user": user info}: stores token, user and login, then 223</li>
 * <li>"logout": clears login and user, then 223</li>
 * <li>"deposit" data true/false: VIP payment result, 214</li>
 * <li>"user_refresh": reload the user info, 220</li>
 * <li>"goods_paid" data {"goodsId", "goodsName"}: CDK goods paid, 233 with the data as JSON text</li>
 * <li>"init_device": register the device again, 225</li>
 * <li>"device_bind": hotel/room binding changed, 226</li>
 * <li>"game_update" data game: 210 with the GameBean</li>
 * <li>"game_list_flush": game list changed, 221</li>
 * <li>"game_close": close the game details page, 234</li>
 * </ul>
 */
public class AppWsManager {
    private static final String TAG = "--AppWsManager--";
    private static final long RECONNECT_DELAY = 5000;
    private static AppWsManager instance;

    private final Gson gson = new Gson();
    private OkHttpClient client;
    private WebSocket webSocket;
    private String wsUrl;
    private Timer timer;
    private boolean destroyed;

    public static synchronized AppWsManager getInstance() {
        if (instance == null) {
            instance = new AppWsManager();
        }
        return instance;
    }

    public synchronized void connWs(Context ctx, String url) {
        wsUrl = url + UuidUtils.getDeviceId();
        destroyed = false;
        connect();
    }

    private synchronized void connect() {
        if (destroyed || webSocket != null) {
            return;
        }
        if (client == null) {
            client = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
        }
        AppLogUtils.i(TAG + "connect " + wsUrl);
        webSocket = client.newWebSocket(new Request.Builder().url(wsUrl).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                handleMessage(text);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                AppLogUtils.w(TAG + "closed " + code + " " + reason);
                reconnect(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                AppLogUtils.w(TAG + "failure " + t);
                reconnect(ws);
            }
        });
    }

    private synchronized void reconnect(WebSocket ws) {
        // Only the current socket schedules a new one; a socket closed by destroyConnection none.
        if (ws != webSocket) {
            return;
        }
        webSocket = null;
        if (destroyed) {
            return;
        }
        if (timer == null) {
            timer = new Timer("app-ws", true);
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                connect();
            }
        }, RECONNECT_DELAY);
    }

    private void handleMessage(String text) {
        AppLogUtils.d(TAG + "push " + text);
        try {
            dispatch(JsonParser.parseString(text).getAsJsonObject());
        } catch (RuntimeException e) {
            // A malformed push is dropped; the socket stays open.
            AppLogUtils.e(TAG + "bad push " + e);
        }
    }

    private void dispatch(JsonObject msg) {
        String type = msg.has("type") ? msg.get("type").getAsString() : "";
        JsonElement data = msg.get("data");
        switch (type) {
            case "login": {
                JsonObject login = data.getAsJsonObject();
                String token = login.has("token") ? login.get("token").getAsString() : null;
                if (!TextUtils.isEmpty(token)) {
                    SpUtils.getInstance().putString("AppToken", token);
                }
                UserInfoBean.DataBean user = gson.fromJson(login.get("user"), UserInfoBean.DataBean.class);
                SpUtils.getInstance().putString("userInfo", gson.toJson(user));
                SpUtils.getInstance().putBoolean("hasLogin", true);
                post(223);
                break;
            }
            case "logout":
                SpUtils.getInstance().putBoolean("hasLogin", false);
                SpUtils.getInstance().putString("userInfo", "");
                post(223);
                break;
            case "deposit":
                post(214, data.getAsBoolean());
                break;
            case "user_refresh":
                post(220);
                break;
            case "goods_paid":
                post(233, data.toString());
                break;
            case "init_device":
                post(225);
                break;
            case "device_bind":
                post(226);
                break;
            case "game_update":
                post(210, gson.fromJson(data, GameBean.class));
                break;
            case "game_list_flush":
                post(221);
                break;
            case "game_close":
                post(234);
                break;
            default:
                AppLogUtils.w(TAG + "unknown push " + type);
        }
    }

    /**
     * Pushes are posted as plain (not sticky) events: a stale payment result or close order must
     * not reach a screen opened later.
     */
    private void post(int msgId, Object obj) {
        EventBus.getDefault().post(new EventMsg(msgId, obj));
    }

    private void post(int msgId) {
        post(msgId, null);
    }

    /**
     * Closes the socket for good (app exit); a later connWs opens it again.
     */
    public synchronized void destroyConnection() {
        destroyed = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (webSocket != null) {
            webSocket.close(1000, "exit");
            webSocket = null;
        }
    }
}
