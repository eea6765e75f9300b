/*
 * Owns one websocket to the schedule service behind a lazily made singleton. connWs throttles
 * attempts, skips when already online, adds the query string and reuses one builder. It then
 * replaces any running manager with a new one that shares the same listener. sendMessage and
 * startGame go through checkConnect, which may start a reconnect and drops messages while
 * disconnected. onDestroy clears the online flag, stops the socket and drops the singleton, so the
 * next getInstance starts fresh.
 */
package com.dranerio.gamesdk.netconn;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dranerio.gamesdk.base.constant.Constants;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.invoke.SaHelper;
import com.dranerio.gamesdk.moonlight.bean.SteamGameBean;
import com.dranerio.gamesdk.netconn.ws.WsManager;
import com.dranerio.gamesdk.utils.UuidUtils;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Ws连接管理（业务调度 hassvalley-schedule）. The Hs twin of {@link ZkWsClientManager}: no token,
 * messages handled by {@link HsWsListener}.
 */
public class HsWsClientManager {

    public String TAG = "--****HsWs****>";

    /**
     * 两次连接之间的最小间隔（毫秒）。
     */
    public static final int maxReConnTime = 5 * 1000;

    /**
     * Time of the last connWs call that passed the throttle. It starts at 0, so the first call
     * always passes.
     */
    public long reConnTime;
    public static HsWsClientManager instance;
    public WsManager.Builder client;
    public WsManager manager;
    /**
     * Kept across connWs calls, so its start tag and session state survive a new manager.
     */
    public HsWsListener wsListener;

    public static HsWsClientManager getInstance() {
        if (instance == null) {
            instance = new HsWsClientManager();
        }
        return instance;
    }

    /**
     * 连接websocket.
     * @param context 上下文
     * @param wsl ws连接地址
     */
    public void connWs(Context context, String wsl) {
        long currentTime = System.currentTimeMillis();
        // Example: a call at 7000 ms and then one at 10000 ms gives 3000 < 5000, so the second
        // returns without connecting.
        if ((currentTime - reConnTime) < maxReConnTime) {
            LogUtil.w(TAG + "connWs <<<<maxReConnTime...");
            return;
        }
        // Stamped before the argument checks, so even a rejected call holds off the next one for 5
        // s.
        reConnTime = currentTime;
        if (Objects.isNull(context) || TextUtils.isEmpty(wsl)) {
            LogUtil.e(TAG + "Error: connWs>> context is null or wsUrl is null.");
            return;
        }
        if (Constants.wsOnline_HS.get()) {
            LogUtil.i(TAG + "connWS,wsl>>> wsOnline_HS==true 重复链接！ ");
            return;
        }
        wsl += "?dst_uuid=hassvalley-schedule&src_uuid=" + UuidUtils.getUuid()
                + "&requestid=" + UuidUtils.getUuid() + "&timestamp=" + UuidUtils.getSendTime();
        if (client == null) {
            client = new WsManager
                    .Builder(context.getApplicationContext())
                    .needReconnect(true)
                    .client(new OkHttpClient().newBuilder()
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .connectTimeout(20, TimeUnit.SECONDS)
                            .pingInterval(5, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build());
        }
        LogUtil.i(TAG + "connWS,wsl:: " + wsl);
        // The old connection is stopped before the new manager replaces it, so this object does
        // not keep two sockets running.
        if (manager != null) {
            manager.stopConnect();
        }
        manager = client.wsUrl(wsl).build();
        if (wsListener == null) {
            wsListener = new HsWsListener();
        }
        manager.setWsStatusListener(wsListener);
        manager.startConnect();
    }

    /**
     * 消息发送（Gson）；未连接时丢弃并发起连接.
     */
    public void sendMessage(Object obj) {
        // checkConnect runs first, so even a null obj can trigger a reconnect. While disconnected,
        // the message is dropped, not queued.
        if (!checkConnect() || obj == null) {
            return;
        }
        String jMessage = new Gson().toJson(obj);
        LogUtil.d(TAG + "sendMessage>>>>  " + jMessage);
        manager.sendMessage(jMessage);
    }

    /**
     * 开始游戏：保存游戏数据，发送启动指令，并开启 60s 启动超时.
     */
    public void startGame(SteamGameBean bean) {
        if (bean != null && bean.getWsSendBean() != null) {
            // Saved even when the send below is dropped.
            SaHelper.getInstance().setStartGameBean(bean);
            sendMessage(bean.getWsSendBean());
            if (wsListener != null && checkConnect()) {
                wsListener.saveStartGameTag();
            }
        }
    }

    /**
     * A null manager gives false with no connect attempt. Otherwise a disconnected socket gets
     * startConnect, and the state right after that call is returned.
     */
    public final boolean checkConnect() {
        if (manager == null) {
            return false;
        }
        if (!manager.isWsConnected()) {
            manager.startConnect();
        }
        return manager.isWsConnected();
    }

    public void releaseGameSessionState() {
        if (wsListener != null) {
            wsListener.releaseGameSession();
        }
    }

    public void onDestroy() {
        LogUtil.d(TAG + "WebSocket,onDestroy ");
        Constants.wsOnline_HS.set(false);
        if (manager != null) {
            manager.stopConnect();
        }
        instance = null;
    }
}
