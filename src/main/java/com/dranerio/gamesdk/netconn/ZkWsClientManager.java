/*
 * Singleton that opens and keeps a WebSocket to a dispatch server through WsManager. connWs allows
 * one attempt every 5 seconds, adds the cached bearer token as a header and appends query
 * parameters that identify this client. It builds the OkHttp-backed builder only once, then stops
 * any earlier manager and starts a new one that shares a single ZkWsListener. sendMessage and
 * startGame serialize beans with Gson and pass through checkConnect, which asks the manager to
 * reconnect when it is down. onDestroy clears the online flag, stops the socket and nulls the
 * client, manager, listener and cached instance.
 */
package com.dranerio.gamesdk.netconn;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dranerio.gamesdk.base.constant.Constants;
import com.dranerio.gamesdk.base.constant.SPKEY;
import com.dranerio.gamesdk.base.okhttp.log.HttpLoggingInterceptor;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.base.utils.SPUtils;
import com.dranerio.gamesdk.data.bean.WsSendStartGameBean;
import com.dranerio.gamesdk.invoke.SaHelper;
import com.dranerio.gamesdk.moonlight.bean.SteamGameBean;
import com.dranerio.gamesdk.netconn.ws.WsManager;
import com.dranerio.gamesdk.utils.UuidUtils;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Ws连接管理.
 */
public class ZkWsClientManager {

    public String TAG = "--****ZkWs****>";

    /**
     * 两次连接之间的最小间隔（毫秒）。
     */
    public static final int maxReConnTime = 5 * 1000;

    /**
     * Time of the last connWs call that passed the throttle, in milliseconds. It starts at 0, so
     * the first call always passes.
     */
    public long reConnTime;
    public static ZkWsClientManager instance;
    public WsManager.Builder client;
    public WsManager manager;
    public ZkWsListener wsListener;

    /**
     * Headers given to each newly built manager. This class only adds entries, so a token put here
     * stays for later connections.
     */
    public HashMap<String, String> headMap = new HashMap<>();

    /**
     * 内部静态类实现单例.
     */
    public static class WsClientHolder {
        /**
         * The JVM creates this object the first time the holder class is used.
         */
        public static ZkWsClientManager instance = new ZkWsClientManager();
    }

    /**
     * 读取缓存token并加入请求头.
     */
    public final void initToken() {
        String token = SPUtils.getInstance().getString(SPKEY.ZK_token);
        LogUtil.i(TAG + "缓存token> " + (TextUtils.isEmpty(token) ? "empty" : "***"));
        //header中增加token校验内容
        if (!TextUtils.isEmpty(token)) {
            headMap.put("Authorization", "Bearer " + token);
        }
    }

    /**
     * 获取实例对象.
     */
    public static ZkWsClientManager getInstance() {
        // The holder always returns the same object, so after onDestroy nulls this field, the same
        // manager comes back, with its client, manager and listener set to null.
        if (instance == null) {
            instance = WsClientHolder.instance;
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
        // A call 3000 ms after the last accepted one returns here, while one after 6000 ms goes
        // on. The time is stored before the null checks, so a call rejected for bad input still
        // starts a new 5-second window.
        if ((currentTime - reConnTime) < maxReConnTime) {
            LogUtil.w(TAG + "connWs <<<<maxReConnTime..." );
            return;
        }
        reConnTime = currentTime;

        if (Objects.isNull(context) || TextUtils.isEmpty(wsl)) {
            LogUtil.e(TAG + "Error: connWs>> context is null or wsUrl is null.");
            return;
        }
        // Only the application context is kept, because the builder created below holds on to it.
        context = context.getApplicationContext();
        initToken();
        LogUtil.i(TAG + "connWS,wsl>>> 000  " + wsl);
        // When this flag is already set, the call returns after the throttle window and the token
        // header have been updated.
        if (Constants.wsOnline_ZK.get()) {
            LogUtil.i(TAG + "connWS,wsl>>> wsOnline_HS==true 重复链接！ ");
            return;
        }

        wsl += "?dst_uuid=zk-hassgame-dispatch-server&src_uuid=" + UuidUtils.getUuid()
                + "&requestid=" + UuidUtils.getUuid() + "&timestamp=" + UuidUtils.getSendTime();

        //WsManager初始化
        if (client == null) {
            //请求日志打印
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(
                    message -> LogUtil.i(TAG + message)).setLevel(HttpLoggingInterceptor.Level.HEADERS);
            // Built once and then reused, so the context and OkHttp settings from the first
            // successful call stay for all later connections.
            client = new WsManager
                    .Builder(context)
                    .needReconnect(true)
                    //WebSocket的OKhttp配置
                    .client(new OkHttpClient().newBuilder()
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .connectTimeout(20, TimeUnit.SECONDS)
                            .pingInterval(5, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .addInterceptor(logInterceptor)
                            .build());
        }
        LogUtil.i(TAG + "connWS,wsl:: " + wsl);
        // The previous manager is stopped before it is replaced, so its socket does not keep
        // running beside the new one.
        if (manager != null) {
            manager.stopConnect();
        }
        //WsManager封装
        manager = client
                .wsUrl(wsl)
                .setRequestHeader(headMap)
                .build();


        // Each new manager gets the listener, so a second connWs still receives messages.
        if (wsListener == null) {
            wsListener = new ZkWsListener();
        }
        // The one listener instance is attached to every new manager.
        manager.setWsStatusListener(wsListener);
        manager.startConnect();
    }

    /**
     * 消息发送.
     *
     * @param obj 消息内容
     */
    public void sendMessage(Object obj) {
        // Sends only when checkConnect reports a connection; otherwise the message is dropped.
        if (!checkConnect()) {
            return;
        }
        if (obj != null) {
            String jMessage = new Gson().toJson(obj);
            if (!TextUtils.isEmpty(jMessage)) {
                //消息发送
                LogUtil.d(TAG + "sendMessage>>>>  " + jMessage);
                manager.sendMessage(jMessage);
            }
        }

    }

    /**
     * 开始游戏.
     * @param bean 游戏实体数据
     */
    public void startGame(SteamGameBean bean) {
        if (bean != null) {
            // The bean is stored before sending, even when the send fails because there is no
            // connection.
            SaHelper.getInstance().setStartGameBean(bean);
            WsSendStartGameBean wsSendBean = bean.getWsSendBean();
            if (wsSendBean != null) {
                //发送启动游戏指令
                sendMessage(wsSendBean);
                // The connection is checked again after sending, so the start tag is saved only
                // while the socket reports connected.
                if (wsListener != null && checkConnect()) {
                    wsListener.saveStartGameTag();
                }
            }
        }

    }

    /**
     * 检查连接
     */
    public final boolean checkConnect() {
        if (manager == null) {
            return false;
        }
        //检查是否有连接，未连接则客户端连接
        if (!manager.isWsConnected()) {
            // startConnect is asked for here, and the result below is whatever isWsConnected
            // reports right after that request.
            manager.startConnect();
        }
        return manager.isWsConnected();
    }

    /**
     * 连接关闭.
     */
    public final void disconnect() {
        if (manager != null) {
            manager.stopConnect();
            LogUtil.d(TAG + " disconnect " );
        }
    }

    public void releaseGameSessionState() {
        // The game session is released only when the listener implements IGameSessionReleasable.
        if (wsListener instanceof IGameSessionReleasable) {
            ((IGameSessionReleasable) wsListener).releaseGameSession();
        }
    }

    public void onDestroy() {
        LogUtil.d(TAG+"WebSocket,onDestroy ");
        // The flag is cleared first, so the duplicate-connection check in connWs will let a later
        // connection through.
        Constants.wsOnline_ZK.set(false);
        disconnect();
        if (client != null) {
            client = null;
        }
        if (wsListener != null) {
            wsListener = null;
        }
        if (manager != null) {
            manager = null;
        }
        if (instance != null) {
            instance = null;
        }
    }
}
