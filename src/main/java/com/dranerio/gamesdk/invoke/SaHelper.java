/*
 * Acts as the SDK's single entry point: getInstance lazily creates one shared helper, and its
 * constructor registers it with EventBus so onEvent receives messages on the main thread. initSdk
 * must run first, because it stores the application context that the game launchers, the option
 * lists and the preference setters all depend on. startGame builds a SteamGameBean, keeps it in
 * gameBean and launches GameActivity with it. stopGame later reads that same bean to choose which
 * WebSocket manager gets the stop message. EventBus messages about game state and errors are
 * forwarded to the host's weakly held OnGameConnListener, and onExit tears everything down and
 * finally kills the app's processes.
 */
package com.dranerio.gamesdk.invoke;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dranerio.gamesdk.R;
import com.dranerio.gamesdk.base.config.ApiConfig;
import com.dranerio.gamesdk.base.config.ServerEnv;
import com.dranerio.gamesdk.base.config.ServerHosts;
import com.dranerio.gamesdk.base.constant.ApiConstant;
import com.dranerio.gamesdk.base.constant.Constants;
import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.constant.SPKEY;
import com.dranerio.gamesdk.base.utils.AppUtils;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.base.utils.SPUtils;
import com.dranerio.gamesdk.data.bean.ConfigDataBean;
import com.dranerio.gamesdk.data.bean.EnableHandleBean;
import com.dranerio.gamesdk.data.bean.GameStateBean;
import com.dranerio.gamesdk.data.bean.KeyEventBean;
import com.dranerio.gamesdk.data.bean.WsSendGameStopBean;
import com.dranerio.gamesdk.moonlight.bean.SteamGameBean;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.SystemUiKeyEventDispatcher;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.VirControlBootstrap;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.VirtualSystemInputSink;
import com.dranerio.gamesdk.moonlight.preferences.PreferenceConfiguration;
import com.dranerio.gamesdk.netconn.HsWsClientManager;
import com.dranerio.gamesdk.netconn.ZkWsClientManager;
import com.dranerio.gamesdk.ui.GameActivity;
import com.dranerio.gamesdk.ui.VirLinkStatusActivity;
import com.dranerio.gamesdk.utils.CrashHandler;
import com.dranerio.gamesdk.utils.UuidUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaHelper {

    /**
     * Application context set by initSdk and null until then; methods that need it either log and
     * return, or report state -4 to the listener.
     */
    public Context mContext;
    /**
     * Created lazily by getInstance and set back to null by the delayed task in onExit, so the
     * next getInstance builds and registers a fresh helper.
     */
    public static SaHelper helper;
    public String TAG = "---" + this.getClass().getSimpleName() + "-->";
    /**
     * Held weakly so a host Activity registered as the listener can still be collected;
     * getGameListener then yields null and callbacks are dropped.
     */
    public WeakReference<OnGameConnListener> gameListenerRef;
    /**
     * The current game, replaced by each startGame or setStartGameBean and read by stopGame and by
     * GameSessionManager during teardown.
     */
    public AtomicReference<SteamGameBean> gameBean = new AtomicReference<>(null);
    public String sdkFileName;
    public static AtomicBoolean webSocketDisconnect = new AtomicBoolean(false);
    /** 大厅模式：系统导航键是否分发（默认 true；与 {@link SystemUiKeyEventDispatcher} 开关同步） */
    public volatile boolean lobbySystemKeyDispatchEnabled = true;
    /** 悬浮弹窗：KeyEvent 是否继续分发（默认 true） */
    public volatile boolean overlayDialogKeyDispatchEnabled = true;

    public SaHelper() {
        // EventBus throws when the same subscriber is registered twice, so the isRegistered check
        // keeps construction repeatable.
        if( !EventBus.getDefault().isRegistered(this) ){
            EventBus.getDefault().register(this);
        }
        System.out.println("SaHelper  init>>>>");
    }

    /**
     * Must be called before startGame and the option getters and setters, which all depend on
     * mContext.
     */
    public void initSdk(Context context) {
        if (Objects.isNull(context)) {
            throw new IllegalArgumentException("The context cannot be null when initializing SA.");
        }
        // Storing the application context rather than the caller keeps this long-lived singleton
        // from holding an Activity.
        mContext = context.getApplicationContext();
        ApiConfig.applyManifestMetaData(mContext);
        CrashHandler.getInstance().init(mContext);
        SystemUiKeyEventDispatcher.install(mContext);
        // Pushes the current flag into the freshly installed dispatcher, so a value chosen before
        // initSdk still takes effect.
        SystemUiKeyEventDispatcher.setLobbyDispatchEnabled(lobbySystemKeyDispatchEnabled);
        VirControlBootstrap.ensureUdpServerRunning(mContext);
        System.out.println("SaHelper  initSdk:mContext "+mContext);
    }

    /**
     * 设置大厅模式下是否分发系统导航键。
     */
    public void setLobbySystemKeyDispatchEnabled(boolean enabled) {
        // Updates both the field and the dispatcher so that the getter always reports what the
        // dispatcher was last told.
        lobbySystemKeyDispatchEnabled = enabled;
        SystemUiKeyEventDispatcher.setLobbyDispatchEnabled(enabled);
    }

    public boolean isLobbySystemKeyDispatchEnabled() {
        return lobbySystemKeyDispatchEnabled;
    }

    /**
     * 设置悬浮弹窗打开时 KeyEvent 是否继续分发（默认 {@code true}）。
     */
    public void setOverlayDialogKeyDispatchEnabled(boolean enabled) {
        // Only stored here; nothing else in this class reads it.
        overlayDialogKeyDispatchEnabled = enabled;
    }

    public boolean isOverlayDialogKeyDispatchEnabled() {
        return overlayDialogKeyDispatchEnabled;
    }

    /**
     * 设置自定义 sink，交给 {@link SystemUiKeyEventDispatcher}。
     */
    public void setVirtualSystemInputSink(VirtualSystemInputSink sink) {
        SystemUiKeyEventDispatcher.setCustomSink(sink);
    }

    public Context getContext() {
        LogUtil.d(TAG + "getContext>>> " + mContext);
        return mContext;
    }

    /**
     * Synchronized so that concurrent first calls create only one helper and one EventBus
     * registration.
     */
    public static synchronized SaHelper getInstance() {
        if (Objects.isNull(helper)) {
            helper = new SaHelper();
        }
        return helper;
    }

    /**
     * 切换服务环境。
     */
    public static void setServerEnv(ServerEnv serverEnv) {
        ApiConfig.setEnv(serverEnv);
    }

    /**
     * 自定义服务地址（含 HTTP 与 WebSocket）。
     */
    public static void setCustomServerHosts(ServerHosts serverHosts) {
        ApiConfig.setCustomHosts(serverHosts);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg){
        // Dispatches by message id; for the three game-state ids the payload is cast to
        // GameStateBean, so a different payload type would throw ClassCastException on the main
        // thread.
        if( msg.getMsgId() == EventIndex.GAME_CHANGE_LISTENER ){
            GameStateBean bean = (GameStateBean) msg.getObj();
            updateConnListener(bean);
        }else if( msg.getMsgId() == EventIndex.REPORT_GAME_STATE_CONN_ERROR ){
            GameStateBean bean = (GameStateBean) msg.getObj();
            gameConnErrorListener(bean);
        } else if(msg.getMsgId() == EventIndex.GAME_CONN_ERROR ){
            GameStateBean bean = (GameStateBean) msg.getObj();
            gameConnErrorListener(bean);
        } else if( msg.getMsgId() == EventIndex.UPDATE_HANDLE_CONFIG ){
            // 手柄配置更新
            CopyOnWriteArrayList<ConfigDataBean> list = (CopyOnWriteArrayList<ConfigDataBean>) msg.getObj();

            // A null or empty list is ignored, and items with an empty config URL or no event bean
            // are skipped.
            if( !Objects.isNull(list) && !list.isEmpty() ){
                LogUtil.i(TAG + "onEvent>> UPDATE_HANDLE_CONFIG: " + list);
                for( ConfigDataBean item : list){
                    String configUrl = item.getConfigUrl();
                    KeyEventBean eventBean = item.getEventBean();
                    if( !TextUtils.isEmpty(configUrl) && !Objects.isNull(eventBean) ){
                        eventBean.getKeySoftKeyboard();
                    }

                }

            }
        } else if( msg.getMsgId() == EventIndex.NET_CONN_CHANGE ){
            // 网络变化：重连两个 WebSocket
            LogUtil.i(TAG + "event>>> EventIndex.NET_CONN_CHANGE ");
            // Reconnects both sockets with the stored context, which is still null if initSdk was
            // never called.
            HsWsClientManager.getInstance().connWs(SaHelper.getInstance().getContext(), ApiConstant.getWsUrl());
            ZkWsClientManager.getInstance().connWs(SaHelper.getInstance().getContext(), ApiConstant.getWsUrlZk());
        }
    }

    /**
     * 获取当前有效的 GameListener，弱引用已被回收或未设置时返回 null。
     */
    public final OnGameConnListener getGameListener() {
        // Null when no listener was set, after clearConnectListener, or once the referent has been
        // garbage collected.
        return gameListenerRef != null ? gameListenerRef.get() : null;
    }

    public final void updateConnListener(GameStateBean bean) {
        OnGameConnListener listener = getGameListener();
        // Does nothing unless both the bean and a live listener exist, and passes the bean's
        // state.
        if( !Objects.isNull(bean) && !Objects.isNull(listener) ){
            LogUtil.i(TAG+"onGameStateChange: "+bean.getMessage());
            listener.onGameStateChange(bean.getState(), bean);
        }
    }

    public final void gameConnErrorListener(GameStateBean bean) {
        OnGameConnListener listener = getGameListener();
        // Same guard as updateConnListener, but reports the bean's code through onConnError.
        if( !Objects.isNull(bean) && !Objects.isNull(listener) ){
            LogUtil.i(TAG+"onGameStateChange: "+bean.getMessage());
            listener.onConnError(bean.getCode(), bean);
        }
    }

    /**
     * 唤起游戏（仅传游戏 id）。
     */
    public void startGame(int gameId) {
        // Defaults userId to -1, which is not above 0, so a later stopGame goes through
        // HsWsClientManager; for example, startGame(5) becomes startGame(5, -1, "").
        startGame(gameId, -1, "");
    }

    /**
     * 唤起游戏，携带用户 id。
     */
    public void startGame(int gameId, int userId) {
        startGame(gameId, userId, "");
    }

    /**
     * 唤起游戏，携带存档 id。
     *
     * @param gameId  游戏 id
     * @param userId  使用者 id（区分用户用）
     * @param gameArchiveId 游戏存档 id
     */
    public void startGame(int gameId, int userId, long gameArchiveId) {
        // When initSdk has not run, the listener gets a bean with gameId -1 and state -4, and no
        // activity is started.
        if (Objects.isNull(gameId) || Objects.isNull(mContext)) {
            GameStateBean bean = new GameStateBean();
            bean.setGameId(-1);
            bean.setState(-4);
            bean.setMessage("start Game parameters is null.");
            updateConnListener(bean);
        }else{
            LogUtil.i(TAG + "startGame> id:" + gameId + ",userId: " + userId + ",gameLevelId:" + gameArchiveId);
            Intent newIntent = new Intent(mContext, GameActivity.class);
            // NEW_TASK is required because mContext is the application context, not an Activity.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SteamGameBean steamGameBean = new SteamGameBean();
            steamGameBean.setUserId(userId);
            steamGameBean.setGameId(gameId);
            steamGameBean.setGameArchiveId(gameArchiveId);
            // The bean is stored before launch so stopGame can see it; the same object goes into
            // the bundle under "gameBean", wrapped in the "gameBundle" extra.
            gameBean.set(steamGameBean);
            Bundle bundle = new Bundle();
            bundle.putSerializable("gameBean", gameBean.get());
            newIntent.putExtra("gameBundle", bundle);
            // The id is recorded globally; stopGame derives the ZK request id from it.
            Constants.startGameId.set(gameId);
            mContext.startActivity(newIntent);
        }
    }

    /**
     * 唤起游戏（gameId + 游戏名称）。
     *
     * @param gameId   游戏 id
     * @param userId   使用者 id（区分用户用）
     * @param gameName 游戏名称
     */
    public void startGame(int gameId, int userId, String gameName) {
        // Same flow as the archive-id overload, except that the bean carries a game name instead
        // of an archive id.
        if (Objects.isNull(gameId) || Objects.isNull(mContext)) {
            GameStateBean bean = new GameStateBean();
            bean.setGameId(-1);
            bean.setState(-4);
            bean.setMessage("start Game parameters is null.");
            updateConnListener(bean);
        }else{
            LogUtil.i(TAG + "startGame> id:" + gameId + ",name:" + gameName);
            Intent newIntent = new Intent(mContext, GameActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SteamGameBean steamGameBean = new SteamGameBean();
            steamGameBean.setUserId(userId);
            steamGameBean.setGameId(gameId);
            steamGameBean.setGameName(gameName);
            gameBean.set(steamGameBean);
            Bundle bundle = new Bundle();
            bundle.putSerializable("gameBean", gameBean.get());
            newIntent.putExtra("gameBundle", bundle);
            Constants.startGameId.set(gameId);
            mContext.startActivity(newIntent);
        }
    }

    /**
     * 外部调用stopGame: type 与 stopType 均为 tvsdk/game/stop
     */
    public void stopGame(){
        LogUtil.i(TAG+"外部调用stopGame>>>");
        // Uses the same path string both as the message type and as the stop type.
        stopGame("tvsdk/game/stop","tvsdk/game/stop");
    }

    /**
     * 停止游戏，type 为消息类型，stopType 为停止类型
     */
    public void stopGame(String type, String stopType){
        // With no bean stored, nothing is sent.
        SteamGameBean bean = getGameBean();
        if( bean != null ){
            int state = bean.getState();
            LogUtil.i(TAG + "stopGame, state: " + state + ",userId:" + bean.getUserId());
            // Only states 1 through 6 send a stop, and the bean then moves to 7. For example, a
            // bean in state 6 sends once and becomes 7, so a second call with state 7 sends
            // nothing.
            if( state >= 1 && state < 7 ){
                WsSendGameStopBean stopGameBean = new WsSendGameStopBean();
                stopGameBean.setType(type);
                // Reads the same atomic reference again; this local shadows the gameBean field
                // inside this block.
                SteamGameBean gameBean = SaHelper.getInstance().getGameBean();

                WsSendGameStopBean.Data data = new WsSendGameStopBean.Data();
                data.setStopReason("stopGame");
                data.setStopType(stopType);
                data.setGameTaskUuid(gameBean.getGameTaskUUID());

                stopGameBean.setData(data);
                LogUtil.i(TAG + "stopGame: " + stopGameBean);

                // Chooses the route from userId. Above 0 it goes to the ZK channel with the
                // dispatch-server destination, a request id derived from startGameId and version
                // v1. Otherwise it goes to the HS channel with a generic request id.
                if( bean.getUserId() > 0 ){
                    stopGameBean.setDst_uuid("zk-game-dispatch-server");
                    stopGameBean.setRequestId(UuidUtils.getZKSdkUUid(Constants.startGameId.get()));
                    stopGameBean.setVersion("v1");
                    ZkWsClientManager.getInstance().sendMessage(stopGameBean);
                    // The state moves to 7 right after sending, without waiting for any reply.
                    bean.setState(7);
                }else{
                    stopGameBean.setDst_uuid("hassvalley-schedule");
                    stopGameBean.setRequestId(UuidUtils.getRequestId());
                    HsWsClientManager.getInstance().sendMessage(stopGameBean);
                    bean.setState(7);
                }
            }
        }
    }

    /**
     * Replaces the weak reference and warns when a different live listener would be overwritten;
     * passing null clears the listener instead.
     */
    public void setConnectListener(OnGameConnListener listener) {
        OnGameConnListener current = getGameListener();
        if (current != null && listener != null && current != listener) {
            LogUtil.w(TAG + "setConnectListener: 覆盖未释放的旧 Listener，建议在宿主 onDestroy 调用 clearConnectListener()");
        }
        LogUtil.i(TAG + "setConnectListener>> " + listener);
        if (listener != null) {
            gameListenerRef = new WeakReference<>(listener);
        } else {
            clearConnectListener();
        }
    }

    /**
     * 释放回调引用，避免宿主 onDestroy 后内存泄漏。宿主 Activity 在 onDestroy 中调用。
     */
    public void clearConnectListener() {
        if (gameListenerRef != null) {
            // Clearing the reference and then nulling the field both make getGameListener return
            // null.
            gameListenerRef.clear();
            gameListenerRef = null;
        }
    }

    /**
     * 仅当当前没有 Listener 或与传入相同时才释放。
     */
    public void clearConnectListener(OnGameConnListener listener) {
        OnGameConnListener current = getGameListener();
        // Lets a host release only its own listener, so a listener set later by another host
        // survives this call.
        if (current == null || current == listener) {
            clearConnectListener();
        }
    }

    public void setSDKFileName(String fileName) {
        System.out.println(TAG + "setSDKFileName: "+fileName);
        this.sdkFileName = fileName;
    }

    public String getSdkFileName() {
        return sdkFileName;
    }

    public void setStartGameBean(SteamGameBean steamGameBean) {
        gameBean.set(steamGameBean);
        // Expects a non-null bean, because the log line dereferences it.
        LogUtil.d(TAG + "saveGameBean>>>  " + gameBean.get().getWsSendBean());
    }

    public SteamGameBean getGameBean() {
        return gameBean.get();
    }

    /**
     * 获取支持的视频格式设置选项
     */
    public String[] getVideoFormatList() {
        // Returns null without a context; otherwise returns the string array from resources, and
        // the two getters below follow the same pattern.
        if (Objects.isNull(mContext)) {
            LogUtil.e(TAG + "getVideoFormatList>>> mContext is null!");
            return null;
        }
        return mContext.getResources().getStringArray(R.array.video_format);
    }

    /**
     * 获取支持的清晰度
     */
    public String[] getResolutionList() {
        if (Objects.isNull(mContext)) {
            LogUtil.e(TAG + "getResolutionList>>> mContext is null!");
            return null;
        }
        return mContext.getResources().getStringArray(R.array.resolutions);
    }

    /**
     * 获取支持的帧率
     */
    public String[] getFPSList() {
        if (Objects.isNull(mContext)) {
            LogUtil.e(TAG + "getFPSList>>> mContext is null!");
            return null;
        }
        return mContext.getResources().getStringArray(R.array.fpsArr);
    }

    public void setEnableHandle( List<EnableHandleBean> handleList ){
        // A null or empty list is ignored; each entry only has its code read.
        if( !Objects.isNull(handleList) && !handleList.isEmpty() ){
            for( EnableHandleBean bean : handleList ){
                bean.getCode();
            }
        }
    }

    /**
     * 设置默认视频格式
     */
    public void setDefaultVideoFormat(String videoDecoder) {
        // Preferences need a context, so before initSdk this logs and saves nothing; the two
        // setters below behave the same way.
        if (Objects.isNull(mContext)){
            LogUtil.e(TAG + "setDefaultVideoFormat>>> mContext is null!");
            return;
        }
        PreferenceConfiguration.setDefaultVideoFormat(mContext,videoDecoder);
    }

    /**
     * 设置默认清晰度
     */
    public void setDefaultResolution(String wh) {
        if (Objects.isNull(mContext)){
            LogUtil.e(TAG + "setDefaultResolution>>> mContext is null!");
            return;
        }
        PreferenceConfiguration.setDefaultResolution(mContext,wh);
    }

    /**
     * 设置默认帧率
     */
    public void setDefaultFps(String fps) {
        if (Objects.isNull(mContext)){
            LogUtil.e(TAG + "setDefaultFps>>> mContext is null!");
            return;
        }
        PreferenceConfiguration.setDefaultFps(mContext,fps);
    }

    /**
     * 开启/关闭 虚拟手柄
     */
    public void setUseWebVirControl(boolean useVirControl) {
        // Persisted under SPKEY.useVirControl, the same key that getUseWebVirControl reads.
        SPUtils.getInstance().putBoolean(SPKEY.useVirControl,useVirControl);
    }


    public boolean getUseWebVirControl() {
        return SPUtils.getInstance().getBoolean(SPKEY.useVirControl);
    }

    /**
     * 退出程序时调用
     */
    public void onExit() {
        LogUtil.i(TAG+"onExit>> 111 ");
        // Teardown runs in this order: uninstall key dispatch, drop the bean, stop receiving
        // events, release the listener, destroy both sockets, close logging, then schedule the
        // process kill. Any exception is printed and the remaining steps are skipped.
        try {
            SystemUiKeyEventDispatcher.uninstall();
            gameBean.set(null);
            if( EventBus.getDefault().isRegistered(this) ){
                EventBus.getDefault().unregister(this);
            }
            clearConnectListener();
            HsWsClientManager.getInstance().onDestroy();
            ZkWsClientManager.getInstance().onDestroy();
            LogUtil.close();

            // new Handler() binds to the calling thread's Looper, so onExit must run on a Looper
            // thread such as the main thread; otherwise the constructor throws, and closePid never
            // runs.
            new Handler().postDelayed(() -> {
                closePid();

                if( !Objects.isNull(helper) ){
                    helper = null;
                }
            }, 1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 结束运行中的进程，最后结束自身进程
     */
    public final void closePid() {
        // Kills every listed process whose pid differs from this one, then kills its own; if the
        // list is null or empty, even its own process is left running.
        try {
            if (!Objects.isNull(mContext)) {
                String packageName = AppUtils.getPackageName(mContext);
                System.out.println(TAG + "closePid>> packName: " + packageName);
                ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null && processes.size() > 0) {
                    for (ActivityManager.RunningAppProcessInfo otherInfo : processes) {
                        StringBuffer allName = new StringBuffer();
                        for (String name : otherInfo.pkgList) {
                            allName.append("packName:").append(name).append("\n");
                        }
                        System.out.println(TAG + "closePid>> 运行packName: " + allName.toString());
                        if (otherInfo.pid != android.os.Process.myPid()) {
                            System.out.println(TAG + "closePid>> otherInfo.pid:" + otherInfo.pid + ",name: " + otherInfo.processName);
                            android.os.Process.killProcess(otherInfo.pid);
                        }
                    }
                    System.out.println(TAG + "closePid>> killProcess,myPid:" + android.os.Process.myPid());
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 打开虚拟手柄连接状态页面。
     */
    public static void launchVirtualGamepadLinkStatus(Context context) {
        // A null context is ignored; NEW_TASK is added only for non-Activity contexts, since
        // Android requires it when starting an Activity from outside one.
        if (context == null) {
            return;
        }
        Intent it = new Intent(context, VirLinkStatusActivity.class);
        if (!(context instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(it);
    }

}
