/*
 * Receives text frames from a websocket connection, parses each with fastjson and routes it by its
 * "type" field to handlers for one game session: start ack, resource check, queueing, host speed
 * tests, stream display, stop and finish. The handlers share the session bean returned by SaHelper
 * and record progress through setGameState, which updates that bean and reports the new state to
 * the host app. UI and host notifications go out through WsGameEventDispatcher. Two timers live in
 * sessionTimers: a 60-second start watchdog and a queue timeout, which is cancelled when the state
 * becomes 1 or 6. Replies go through ZkWsClientManager as generic acks for listed types, a
 * stream-show ack and speed-test results.
 */
package com.dranerio.gamesdk.netconn;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranerio.gamesdk.base.constant.Constants;
import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.constant.GameConstant;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.base.utils.ThreadUtils;
import com.dranerio.gamesdk.data.bean.BaseWsSeqBean;
import com.dranerio.gamesdk.data.bean.GameStateBean;
import com.dranerio.gamesdk.data.bean.LaunchGameBean;
import com.dranerio.gamesdk.data.bean.SteamLaunchBean;
import com.dranerio.gamesdk.data.bean.StopGameType;
import com.dranerio.gamesdk.data.bean.WsAckGameQueueBean;
import com.dranerio.gamesdk.data.bean.WsAckGameTaskFinishBean;
import com.dranerio.gamesdk.data.bean.WsAckStartGameBean;
import com.dranerio.gamesdk.data.bean.WsGameResourceBean;
import com.dranerio.gamesdk.data.bean.WsGameTimeOutHintBean;
import com.dranerio.gamesdk.data.bean.WsSendSpeedHostBean;
import com.dranerio.gamesdk.data.bean.WsZkBaseBean;
import com.dranerio.gamesdk.data.bean.ZkSpeedBean;
import com.dranerio.gamesdk.invoke.SaHelper;
import com.dranerio.gamesdk.moonlight.bean.SteamGameBean;
import com.dranerio.gamesdk.moonlight.nvstream.jni.MoonBridge;
import com.dranerio.gamesdk.netconn.ws.WsStatusListener;
import com.dranerio.gamesdk.utils.UuidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import okio.ByteString;

/**
 * Connection events (close, failure) clear the shared online flag in Constants, and a successful
 * online message sets it; all game messages mutate the single session bean held by SaHelper.
 */
public class ZkWsListener extends WsStatusListener implements IGameSessionReleasable {

    /**
     * Uses the runtime simple class name, so a subclass logs under its own name.
     */
    public String TAG = "--" + getClass().getSimpleName() + "-->";

    //测速主机map集合,有可用主机就添加
    public ConcurrentHashMap<String, ZkSpeedBean.DataBean> speedHostMap = new ConcurrentHashMap<>();
    /**
     * Holds both the start watchdog and the queue timeout; releaseGameSession releases both
     * through releaseAll.
     */
    public final WsListenerSessionTimers sessionTimers = new WsListenerSessionTimers();
    //排队时间：10min
    public int queueTimeOut = 60 * 1000 * 10;

    //响应Ack列表
    public List<String> ackList = new ArrayList<>();

    /**
     * Fills the ack list before any frame can arrive, so sendAckMsg can match types from the first
     * message on.
     */
    public ZkWsListener() {
        initAckMap();
    }

    /**
     * Only types held in this list get the generic "ack/<type>" reply from sendAckMsg; the
     * stream-show message is acknowledged separately by sendAckShowMsg.
     */
    public final void initAckMap() {
        //排队回调
        ackList.add("tvsdk/game/task/queue");
        //显示串流
        ackList.add("tvsdk/steaming/game");
        //游戏完成
        ackList.add("tvsdk/game/task/finish");
        //检查资源
        ackList.add("tvsdk/game/resource");
        LogUtil.d(TAG + "WsListener>> " + ackList.toString());
    }

    @Override
    public void onMessage(ByteString bytes) {
        super.onMessage(bytes);
        LogUtil.i(TAG + "onMessage>>,bytes " + bytes);
    }

    /**
     * Empty text is dropped. A frame without a type is parsed but neither handled nor
     * acknowledged. An unknown type falls through the switch and still reaches sendAckMsg. Any
     * exception, including a JSON parse error, is logged and swallowed, so one bad frame does not
     * stop later ones.
     */
    @Override
    public void onMessage(String text) {
        super.onMessage(text);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            LogUtil.i(TAG + "onMessage>>>> " + text);
            // The frame is parsed once here for routing; most handlers parse the raw text again to
            // read their own "data" payload.
            WsZkBaseBean baseBean = JSON.parseObject(text, WsZkBaseBean.class);
            String type = baseBean.getType();
            String msg = baseBean.getMsg();
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "online":
                        onlineSuccess(msg);
                        break;
                    case "ack/tvsdk/game/start"://开始游戏ack
                        ackGameStart(text);
                        break;
                    case "tvsdk/game/resource"://检查游戏资源
                        checkGameResource(text);
                        break;
                    case "tvsdk/game/queue"://游戏排队
                        gameQueue(text);
                        break;
                    case "tvsdk/speed"://测速
                        gameSpeedHost(text, baseBean.getRequestid());
                        break;
                    case "tvsdk/speed/stop"://停止测速
                        stopSpeed(baseBean, text);
                        break;
                    case "tvsdk/game/show"://显示串流画面
                        showSteamDialog(text);
                        break;
                    case "ack/tvsdk/game/stop"://退出游戏
                        gameStop(baseBean);
                        break;
                    case "tvsdk/game/task/finish"://游戏完成
                        gameFinish(text);
                        break;
                    case "tvsdk/game/ingame/timeout/notify"://游戏时间不足的提醒
                        // The time-left hint is forwarded only with code 200; other codes are
                        // silently ignored.
                        if (baseBean.getCode() == 200) {
                            gameTimeOutHint(text);
                        }
                        break;
                }
                // The ack is sent only after the handler returns, so a handler that throws leaves
                // the message unacknowledged.
                sendAckMsg(baseBean);
            }
        } catch (Exception e) {
            LogUtil.e(TAG + "onMessage,ERROR: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only a code-200 stop clears the collected speed hosts. The "data" payload is read into a
     * SteamLaunchBean just to be logged; nothing else uses it.
     */
    public final void stopSpeed(WsZkBaseBean baseBean, String text) {
        if (baseBean.getCode() == 200) {
            //1.清除测速结果
            speedHostMap.clear();

            //后台收到测速数据的回调
            if (TextUtils.isEmpty(text)) {
                return;
            }
            JSONObject dataObject = JSON.parseObject(text);
            if (dataObject == null) {
                return;
            }
            if (dataObject.containsKey("data")) {
                SteamLaunchBean dataBean = dataObject.getObject("data", SteamLaunchBean.class);
                LogUtil.i(TAG + "stopSpeed> dataBean: " + dataBean.toString());
            }
        }
    }

    /**
     * Copies the stream endpoint and launch parameters from the show payload into a new
     * LaunchGameBean.DataBean. showSteamDialog stores the result on the session bean and sends it
     * with the STEAM_LAUNCH event.
     */
    public final LaunchGameBean.DataBean getDataBean(SteamLaunchBean dataBean) {
        LaunchGameBean.DataBean gameBean = new LaunchGameBean.DataBean();
        gameBean.setStreamingIp(dataBean.getStreamingIp());
        gameBean.setStreamingPort(dataBean.getStreamingPort());
        LaunchGameBean.DataBean.GameLaunchBean launchBean = new LaunchGameBean.DataBean.GameLaunchBean();
        launchBean.setGcmap(dataBean.getGcmap());
        launchBean.setGcpersist(dataBean.getGcpersist());
        launchBean.setHdrMode(dataBean.getHdrMode());
        launchBean.setLocalAudioPlayMode(dataBean.getLocalAudioPlayMode());
        launchBean.setRemoteControllersBitmap(dataBean.getRemoteControllersBitmap());
        launchBean.setRikey(dataBean.getRikey());
        launchBean.setRikeyid(dataBean.getRikeyid());
        launchBean.setMode(dataBean.getMode());
        launchBean.setUniqueid(dataBean.getUniqueid());
        gameBean.setGameLaunch(launchBean);
        LogUtil.i(TAG + ">>>getLaunchDataBean: " + gameBean.toString());
        return gameBean;
    }

    /**
     * 检查游戏资源数量是否满足
     *
     * @param text
     */
    public final void checkGameResource(String text) {
        // Without a session bean the message is ignored and the resource flag keeps its old value.
        SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
        if (Objects.isNull(gameBean)) {
            LogUtil.e(TAG + "checkGameResource>>> gameBean is null! ");
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        JSONObject dataObject = JSON.parseObject(text);
        if (dataObject == null) {
            return;
        }
        if (dataObject.containsKey("data")) {
            WsGameResourceBean dataBean = dataObject.getObject("data", WsGameResourceBean.class);
            LogUtil.i(TAG + "checkGameResource> dataBean: " + dataBean.toString());
            // Resources are free while the in-use count is below the total; for example 3 of 5
            // sets the flag true, while 5 of 5 sets it false, marks state 2 and shows a type-2
            // dialog asking the user to try another game. gameQueue reads this flag and drops
            // queue updates while it is false.
            if (dataBean.getInGameResourceCount() < dataBean.getTotalResourceCount()) {
                GameConstant.hasGameResource.set(true);
            } else {
                GameConstant.hasGameResource.set(false);
                WsAckGameQueueBean queueBean = new WsAckGameQueueBean();
                queueBean.setDialogType(2);
                setGameState(2);
                queueBean.setOtherMsg("请尝试其他游戏或稍后重试!");
                refreshGameConnDialog(queueBean);
            }
        }
    }

    /**
     * 收到开始游戏状态的回调后，显示排队加载对话框
     *
     * @param text
     */
    public final void ackGameStart(String text) {
        // Any ack that parses resets the finish flag and discards old speed results before the
        // code is checked.
        WsAckStartGameBean startGameBean = JSON.parseObject(text, WsAckStartGameBean.class);
        if (startGameBean != null) {
            GameConstant.finishGameTask.set(false);
            //1.清除测速结果
            speedHostMap.clear();

            LogUtil.i(TAG + "接收开始游戏的回调数据> " + startGameBean.toString());
            if (startGameBean.getCode() == 200) {//成功
                // Stops the 60-second watchdog so it cannot report a start failure after the
                // server accepted the start.
                cancelStartTag();
                // The server request id becomes the session task UUID only if none is stored yet
                // (see saveGameRequestId).
                if (!TextUtils.isEmpty(startGameBean.getRequestid()))
                    saveGameRequestId(startGameBean.getRequestid());
                //保存游戏状态并修改
                setGameState(1);
                //有游戏资源
                GameConstant.hasGameResource.set(true);
            } else {
                //没有游戏资源了
                GameConstant.hasGameResource.set(false);

                // The failure text always starts with the code. Four code/msg pairs append a fixed
                // hint; for example code 410 with msg "task/repeat" gives "code:410,请勿重复开启同一游戏！".
                // Any other msg is appended after a comma; for example code 500 with msg "busy"
                // gives "code:500,busy". startError(-1, …) then shows the text in the game dialog.
                StringBuffer stringBuffer = new StringBuffer("code:");
                stringBuffer.append(startGameBean.getCode());

                if (!TextUtils.isEmpty(startGameBean.getMsg())) {
                    if (startGameBean.getCode() == 410 && startGameBean.getMsg().equals("task/repeat")) {
                        stringBuffer.append(",请勿重复开启同一游戏！");
                    } else if (startGameBean.getCode() == 411 && startGameBean.getMsg().equals("device/offline")) {
                        stringBuffer.append(",当前webSocket断开，请稍后重试！");
                    } else if (startGameBean.getCode() == 412 && startGameBean.getMsg().equals("virt/disable")) {
                        stringBuffer.append(",当前服务器连接异常，请稍后重试！");
                    } else if (startGameBean.getCode() == 413 && startGameBean.getMsg().equals("game/disable")) {
                        stringBuffer.append(",当前游戏不可用，请更换其他游戏。");
                    } else {
                        if (!TextUtils.isEmpty(startGameBean.getMsg()))
                            stringBuffer.append(",").append(startGameBean.getMsg());
                        if (TextUtils.isEmpty(stringBuffer.toString()))
                            stringBuffer.append("当前服务器异常，请稍后重试！");
                    }
                } else {
                    if (!TextUtils.isEmpty(startGameBean.getMsg()))
                        stringBuffer.append(",").append(startGameBean.getMsg());
                    if (TextUtils.isEmpty(stringBuffer.toString()))
                        stringBuffer.append("当前服务器异常，请稍后重试！");
                }
                startError(-1, stringBuffer.toString());
            }
        }
    }

    /**
     * 游戏开始请求1分钟没有回调的定时器
     */
    public void saveStartGameTag() {
        LogUtil.i(TAG + "saveStartGameTag....");
        // Fires after 60 s and reports failure with state -2 only if a session exists and its
        // state is still below 1, that is, no successful start ack has set state 1.
        sessionTimers.scheduleStartTag(60 * 1000L, () -> {
            LogUtil.i(TAG + "saveStartGameTag, run...");
            SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
            if (gameBean == null) return;
            if (gameBean.getState() < 1) {
                startError(-2, "服务器连接异常，请稍后重试！");
            }
        });
    }

    /**
     * 取消timer启动游戏的倒计时器
     */
    public void cancelStartTag() {
        LogUtil.d(TAG + "cancelStartTag>>");
        sessionTimers.cancelStartTag();
    }

    @Override
    public void releaseGameSession() {
        // Clears both timers and the pending speed hosts; cancelStartTag is then called again
        // through its own logging path.
        sessionTimers.releaseAll();
        speedHostMap.clear();
        cancelStartTag();
    }

    /**
     * 游戏时间的提醒
     *
     * @param text
     */
    public final void gameTimeOutHint(String text) {
        WsGameTimeOutHintBean gameTimeOutHintBean = JSON.parseObject(text, WsGameTimeOutHintBean.class);
        // Only the payload's data part is sent to the UI as the time-left hint.
        WsGameEventDispatcher.postGameUiEvent(EventIndex.SHOW_GAME_TIMEOUT_HINT, gameTimeOutHintBean.getData());
    }

    /**
     * 收到后台可以ack的tag,须发送收到对应tag的回调
     *
     * @param baseBean
     */
    public final void sendAckMsg(WsZkBaseBean baseBean) {
        // The reply echoes the server's requestid and prefixes the type with "ack/". If requestid
        // is missing, nothing is sent, even for a listed type. The separate requestId field is
        // generated from the current startGameId.
        if (ackList.contains(baseBean.getType())) {//判断当前type是否需要ack的回调
            BaseWsSeqBean baseWsSeqBean = new BaseWsSeqBean();
            baseWsSeqBean.setDst_uuid("zk-game-dispatch-server");
            baseWsSeqBean.setRequestId(UuidUtils.getZKSdkUUid(Constants.startGameId.get()));
            baseWsSeqBean.setVersion("v1");
            String requestid = baseBean.getRequestid();
            if (!TextUtils.isEmpty(requestid)) {
                baseWsSeqBean.setRequestid(requestid);
                baseWsSeqBean.setCode(200);
                baseWsSeqBean.setType("ack/" + baseBean.getType());
                baseWsSeqBean.setMessage("回复ack:" + baseBean.getType());
                ZkWsClientManager.getInstance().sendMessage(baseWsSeqBean);
            }
        }
    }

    /**
     * 退出游戏的ack回调
     *
     * @param baseBean
     */
    public final void gameStop(WsZkBaseBean baseBean) {
        // Code 409 is handled like 200: the state becomes 7 ("gameStop") and the UI receives the
        // stop-success event.
        if (baseBean.getCode() == 200 || baseBean.getCode() == 409) {//退出游戏成功
            LogUtil.i(TAG + "退出游戏成功 > ");
            setGameState(7);
            WsGameEventDispatcher.postGameUiEvent(EventIndex.GAME_STOP_SUCCESS);
        }
    }

    /**
     * 收到显示串流弹窗的text,解析数据，传给Activity界面内的Dialog 显示
     *
     * @param text
     */
    public final void showSteamDialog(String text) {
        // A show message is ignored unless its gameTaskUuid equals the session's. Objects.equals
        // makes a null session UUID match only a payload that also has no UUID.
        JSONObject dataObject = JSON.parseObject(text);
        if (dataObject == null) {
            return;
        }
        if (dataObject.containsKey("data")) {
            SteamLaunchBean dataBean = dataObject.getObject("data", SteamLaunchBean.class);
            SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
            if (Objects.isNull(gameBean)) return;
            String gameUuid = gameBean.getGameTaskUUID();
            if (!Objects.equals(dataBean.getGameTaskUuid(), gameUuid)) {
                return;
            }
            //保存游戏状态
            setGameState(6);
            LogUtil.d(TAG + "showSteamDialog,saveGameUUID: " + gameUuid);
            LaunchGameBean.DataBean bean = getDataBean(dataBean);
            //保存串流参数
            gameBean.setSteamBean(bean);
            //显示Dialog串流弹框
            WsGameEventDispatcher.postGameUiEvent(EventIndex.STEAM_LAUNCH, bean);
            //发送消息确认收到显示串流画面
            sendAckShowMsg(dataObject);
        }
    }

    /**
     * 接收游戏显示画面的回调，发送ack给后台
     *
     * @param obj
     */
    public final void sendAckShowMsg(JSONObject obj) {
        // Sent only when the top-level message carries requestid. Its destination differs from the
        // one used by the generic acks and speed results.
        if (obj.containsKey("requestid")) {
            String requestid = obj.getString("requestid");
            BaseWsSeqBean baseWsSeqBean = new BaseWsSeqBean();
            baseWsSeqBean.setCode(200);
            baseWsSeqBean.setMessage("showSteamSuccess.");
            baseWsSeqBean.setType("ack/tvsdk/steaming/show");
            baseWsSeqBean.setRequestid(requestid);
            baseWsSeqBean.setDst_uuid("hassvalley-schedule");
            LogUtil.i(TAG + " 发送 收到显示串流画面的ack>> " + baseWsSeqBean.toString());
            ZkWsClientManager.getInstance().sendMessage(baseWsSeqBean);
        }
    }

    /**
     * Fills the task UUID only while it is empty. It is called with the start ack's requestid and
     * with a queue bean's task UUID, so whichever arrives first stays for the session.
     */
    public final void saveGameRequestId(String requestId) {
        SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
        if (!Objects.isNull(gameBean) && TextUtils.isEmpty(gameBean.getGameTaskUUID())) {
            LogUtil.d(TAG + " saveGameTaskUUID> " + requestId);
            gameBean.setGameTaskUUID(requestId);
        }
    }

    public final void startError(int state, String msg) {
        // The state in the dialog bean tells the UI which dialog to show. Callers here pass -1 for
        // server rejections, -2 for connection or server-offline errors and 5 for a session that
        // ended.
        WsGameEventDispatcher.postGameUiEvent(EventIndex.SHOW_GAME_DIALOG, new WsAckGameQueueBean(state, msg));
    }

    /**
     * 渠道余额不足，通知启动失败
     */
    public final void postErrorListener() {
        // Reports the low-balance case as a start failure with code 100 to both the UI and the
        // host.
        postStartSteamGameFailed("当前渠道剩余时间不足，请及时充值！", 100);
    }

    /**
     * 2.收到测速的text，测速后以Data的方式回调给后台服务器
     *
     * @param text
     * @param requestid
     */
    public final void gameSpeedHost(String text, String requestid) {
        // A speed request also counts as queuing. If the state is not already 3, it is set to 3
        // and a type-3 queue dialog with index 1 is shown, which also starts the queue timeout.
        // The host is then stored by IP. Every pending entry is handed to countDownSpeed and
        // removed, and ConcurrentHashMap allows removal during this loop, so entries usually stay
        // in the map only briefly.
        JSONObject dataObject = JSON.parseObject(text);
        if (dataObject == null) {
            return;
        }
        if (dataObject.containsKey("data")) {
            SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
            if (Objects.isNull(gameBean)) {
                LogUtil.e(TAG + "gameSpeedHost>>> gameBean is null! ");
                return;
            }
            LogUtil.i(TAG + "gameSpeedHost>>  gameBean.getState:" + gameBean.getState());

            if (gameBean.getState() != 3) {
                WsAckGameQueueBean queueBean = new WsAckGameQueueBean();
                queueBean.setGameId(gameBean.getGameId());
                queueBean.setGameTaskUuid(gameBean.getGameTaskUUID());
                queueBean.setIndex(1);
                queueBean.setDialogType(3);
                setGameState(3);
                refreshGameConnDialog(queueBean);
                LogUtil.i(TAG + "gameSpeedHost>> 先收到测速，在排队... ");
            }

            ZkSpeedBean.DataBean hostBean = dataObject.getObject("data", ZkSpeedBean.DataBean.class);
            hostBean.setRequestId(requestid);
            speedHostMap.put(hostBean.getIp(), hostBean);
            //开始测速
            LogUtil.d(TAG + "测速>> speedHostMap:" + speedHostMap.toString());
            for (Map.Entry<String, ZkSpeedBean.DataBean> entry : speedHostMap.entrySet()) {
                ZkSpeedBean.DataBean value = entry.getValue();
                LogUtil.d(TAG + "测速>> hostBean>> " + value.toString());
                countDownSpeed(value);
                speedHostMap.remove(entry.getKey());
            }
        }
    }

    /**
     * 开始测速获取网络时延
     *
     * @param hostBean
     */
    public final void countDownSpeed(ZkSpeedBean.DataBean hostBean) {
        // A null host is ignored. On a background thread the same host is probed three times, each
        // result is stored at index 0, 1 or 2, and then all three are sent together.
        if (hostBean != null) {
            ThreadUtils.runOnBackThread(new Runnable() {
                @Override
                public void run() {
                    //测速3次
                    for (int i = 0; i < 3; i++) {
                        int netValue = MoonBridge.updSpeedServer(hostBean.getIp(), hostBean.getPort(), 2);
                        LogUtil.d(TAG + "测速>> netValue: " + netValue);
                        hostBean.addSpeedValue(netValue, i);
                    }
                    //发送给后台测速结果
                    sendSpeedHost(hostBean);
                }
            });
        }
    }

    /**
     * 最后发送测速的结果给后台服务器
     *
     * @param hostBean
     */
    public final void sendSpeedHost(ZkSpeedBean.DataBean hostBean) {
        // The delays default to -1 only when the whole array is null. The result is sent only
        // while the session state is above 1, for example queuing (3) or playing (6). With no
        // session, or at state 1 or lower, the measurement is dropped.
        LogUtil.d(TAG + "测速>> sendSpeedHost: " + hostBean.toString());
        WsSendSpeedHostBean dataBean = new WsSendSpeedHostBean();
        dataBean.setDst_uuid("zk-game-dispatch-server");
        dataBean.setCode(200);
        dataBean.setMessage("speedSuccess");
        dataBean.setRequestId(hostBean.getRequestId());
        dataBean.setType("ack/tvsdk/speed");

        WsSendSpeedHostBean.DataBean dBean = new WsSendSpeedHostBean.DataBean();
        dBean.setVirtId(hostBean.getVirtId());
        int[] speedValue = hostBean.getSpeedValue();
        if (!Objects.isNull(speedValue)) {
            if (!Objects.isNull(speedValue[0])) {
                dBean.setDelay1(speedValue[0]);
            } else {
                dBean.setDelay1(-1);
            }
            if (!Objects.isNull(speedValue[1])) {
                dBean.setDelay2(speedValue[1]);
            } else {
                dBean.setDelay2(-1);
            }
            if (!Objects.isNull(speedValue[2])) {
                dBean.setDelay3(speedValue[2]);
            } else {
                dBean.setDelay3(-1);
            }
        } else {
            dBean.setDelay1(-1);
            dBean.setDelay2(-1);
            dBean.setDelay3(-1);
        }
        dataBean.setData(dBean);
        LogUtil.d(TAG + "测速>> 发送测速的数据:  ," + dataBean.toString());
        SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
        if (gameBean != null && gameBean.getState() > 1) {
            LogUtil.d(TAG + "测速>> 发送测速的数据: 排队中..." + dataBean.toString());
            ZkWsClientManager.getInstance().sendMessage(dataBean);
        }
    }

    /**
     * 游戏完成的回调
     *
     * @param text
     */
    public final void gameFinish(String text) {
        // A finish message applies only when its task UUID matches the session's. It then sets
        // state 7, routes any child type through sendQueueTimeOut, and always posts
        // FINISH_GAME_TASK_UI whatever the child type is.
        JSONObject taskFinishObj = JSON.parseObject(text);
        if (taskFinishObj == null) {
            return;
        }
        if (taskFinishObj.containsKey("data")) {
            WsAckGameTaskFinishBean finishBean = taskFinishObj.getObject("data", WsAckGameTaskFinishBean.class);
            SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
            if (Objects.isNull(finishBean) || Objects.isNull(gameBean)) {
                return;
            }
            LogUtil.d(TAG + "finishBean>  " + finishBean.toString());
            if (gameBean.getGameTaskUUID().equals(finishBean.getGameTaskUuid())) {
                setGameState(7);
                LogUtil.d(TAG + "finishBean> ,gameBean.getGameTaskUUID: " + gameBean.getGameTaskUUID());

                String childType = finishBean.getChildType();
                if (!TextUtils.isEmpty(childType)) {
                    sendQueueTimeOut(finishBean, childType);
                }
                WsGameEventDispatcher.postGameUiEvent(EventIndex.FINISH_GAME_TASK_UI, finishBean);
            }
        }
    }

    /**
     * 区分结束游戏是否重连排队的情况
     *
     * @param finishBean
     * @param childType
     */
    public final void sendQueueTimeOut(WsAckGameTaskFinishBean finishBean, String childType) {
        // Maps the finish child type to a reaction. Server offline shows a -2 dialog. Insufficient
        // balance and start failures report failure codes 100 and 101. Queue cancel is only
        // logged. A backend stop is reported to the host with code 106. Every other type shows a
        // state-5 dialog: "timeout:steaming" shows a fixed loading hint, any unknown type shows
        // the server's child message, and "timeout:monitor" first shows a -1 dialog with the
        // settlement text and then a state-5 dialog with an empty hint.
        String otherHint = "";
        if (childType.equals("error:virt_offline")) {//服务器离线
            startError(-2, "服务器连接异常，请稍后重试！");
        } else if (childType.equals("success:insufficient_balance")) {//自定义的余额不足提醒
            LogUtil.i("接受ws> sdk渠道余额不足...");
            postErrorListener();
        } else if (childType.equals("error:play_game") || childType.equals("open/game/fail")) {//启动游戏失败
            postStartSteamGameFailed(finishBean.getChildMessage(), 101);
        } else if (childType.equals("success:tvsdk/queue/cancel")) {//自定义取消排队的回调，不需要作处理
            LogUtil.i(TAG + "sendQueueTimeOut>>>  正常取消排队回调...");
        } else if (childType.equals("backend/stop/game")) {//后台管理后台执行强制停止游戏
            postManagerStopHostCallback(finishBean);
        } else {
            if (childType.equals("timeout:steaming")) {//Steaming地址超时
                otherHint = "游戏资源加载失败，请稍后重试。";
            } else if (childType.equals("timeout:monitor")) {//监控超时
                otherHint = "服务器正在结算，请稍后重试!";
                startError(-1, otherHint);
                otherHint = "";
            } else {
                otherHint = finishBean.getChildMessage();
            }
            startError(5, otherHint);
        }
    }

    public final void postManagerStopHostCallback(WsAckGameTaskFinishBean finishBean) {
        // Uses game id -1 when there is no session. Code 106 with state -2 goes only to the host
        // callback; unlike postStartSteamGameFailed, no UI event is posted.
        GameStateBean stateBean = new GameStateBean();
        SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
        if (gameBean != null) {
            stateBean.setGameId(gameBean.getGameId());
        } else {
            stateBean.setGameId(-1);
        }
        stateBean.setMessage(!Objects.isNull(finishBean) ? finishBean.getChildMessage() : "");
        stateBean.setCode(106);
        stateBean.setState(-2);
        WsGameEventDispatcher.postHostCallbackEvent(EventIndex.REPORT_GAME_STATE_CONN_ERROR, stateBean);
    }

    /**
     * 通知游戏启动失败
     */
    public final void postStartSteamGameFailed(String msg, int code) {
        // The same bean goes to both the UI error screen and the host callback, with game id -1
        // when there is no session.
        GameStateBean stateBean = new GameStateBean();
        SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
        if (gameBean != null) {
            stateBean.setGameId(gameBean.getGameId());
        } else {
            stateBean.setGameId(-1);
        }
        stateBean.setMessage(msg);
        stateBean.setCode(code);
        stateBean.setState(-2);
        WsGameEventDispatcher.postGameUiEvent(EventIndex.START_GAME_ERROR_UI, stateBean);
        WsGameEventDispatcher.postHostCallbackEvent(EventIndex.REPORT_GAME_STATE_CONN_ERROR, stateBean);
    }

    /**
     * 游戏排队中的state
     *
     * @param text
     */
    public final void gameQueue(String text) {
        // Queue updates are dropped while hasGameResource is false; that flag is cleared by a full
        // resource check or a failed start ack. A valid update sets state 3 and dialog type 3,
        // which starts the queue timeout again.
        JSONObject dataObject = JSON.parseObject(text);
        LogUtil.i(TAG + "gameQueue>> 显示排队时当前是否有可用游戏资源： " + GameConstant.hasGameResource.get());
        if (!GameConstant.hasGameResource.get()) {//当前已经没有可用的资源，直接返回
            return;
        }
        if (dataObject == null) {
            return;
        }
        if (dataObject.containsKey("data")) {
            WsAckGameQueueBean queueBean = dataObject.getObject("data", WsAckGameQueueBean.class);
            if (!Objects.isNull(queueBean)) {
                queueBean.setDialogType(3);
                //保存游戏状态
                setGameState(3);
                refreshGameConnDialog(queueBean);
            }
        }
    }

    /**
     * Only dialog type 3 starts the queue timeout. The type-2 "no resource" dialog from
     * checkGameResource does not.
     */
    public final void refreshGameConnDialog(WsAckGameQueueBean queueBean) {
        if (!TextUtils.isEmpty(queueBean.getGameTaskUuid()))
            saveGameRequestId(queueBean.getGameTaskUuid());
        WsGameEventDispatcher.postGameUiEvent(EventIndex.SHOW_GAME_DIALOG, queueBean);
        if (queueBean.getDialogType() == 3) {
            //开启排队超时的定时器
            queueTimer();
        }
    }

    /**
     * 排队画面 10 min 倒计时
     */
    public final void queueTimer() {
        // queueTimeOut is 60 × 1000 × 10 = 600000 ms. When it fires, it acts only if the session
        // is still at state 3: it shows a state-5 "排队超时" dialog and asks the UI to send a stop
        // with child type "tvsdk/queue/cancel". A finish with child type
        // "success:tvsdk/queue/cancel" is only logged.
        sessionTimers.scheduleQueueTimeout(queueTimeOut, () -> {
            SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
            if (gameBean == null) return;
            if (gameBean.getState() == 3) {
                LogUtil.i(TAG + "queueTimer>>>  state: " + gameBean.getState());
                startError(5, "排队超时");
                StopGameType stopType = new StopGameType();
                stopType.setType("tvsdk/game/stop");
                stopType.setChildType("tvsdk/queue/cancel");
                WsGameEventDispatcher.postGameUiEvent(EventIndex.SEND_STOP_GAME, stopType);
            }
        });
    }

    /**
     * 取消排队的定时器
     */
    public final void cancelQueueTimer() {
        LogUtil.d(TAG + "cancelQueueTimer");
        sessionTimers.cancelQueueTimeout();
    }

    /**
     * 设置当前状态
     *
     * @param state
     */
    public final void setGameState(int state) {
        // Does nothing without a session bean. States 1 and 6 cancel the queue timeout. States 1,
        // 3, 4, 5, 6 and 7 get a message text; any other state, such as 2, is reported with an
        // empty message. The host event is posted on every call, even when the state repeats.
        SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
        if (gameBean != null) {
            gameBean.setState(state);
            LogUtil.d(TAG + "setGameState: state: " + state);

            if (state == 6 || state == 1) {//排队成功，取消排队中的定时器
                LogUtil.d(TAG + "取消游戏排队的计时器... ");
                cancelQueueTimer();
            }

            GameStateBean stateBean = new GameStateBean();
            stateBean.setState(state);
            stateBean.setGameId(gameBean.getGameId());
            String msg = "";
            if (state == 1) {
                msg = "startGameSuccessfully";
            } else if (state == 3) {
                msg = "gameQueuing";
            } else if (state == 4) {
                msg = "gameQueuedSuccessfully";
            } else if (state == 5) {
                msg = "gameQueuedFailure";
            } else if (state == 6) {
                msg = "gamePlaying";
            } else if (state == 7) {
                msg = "gameStop";
            }
            stateBean.setMessage(msg);
            WsGameEventDispatcher.postHostCallbackEvent(EventIndex.GAME_CHANGE_LISTENER, stateBean);
        }
    }

    public final void onlineSuccess(String msg) {
        // Only the exact message "online_success" marks the connection online; any other online
        // msg is ignored.
        if (!TextUtils.isEmpty(msg) && msg.equals("online_success")) {
            // Marked online first: a screen handling event 3 on the main thread reads the flag.
            Constants.wsOnline_ZK.set(true);
            WsGameEventDispatcher.postConnectionEvent(3);
        }
    }

    @Override
    public void onClosing(int code, String reason) {
        super.onClosing(code, reason);
        LogUtil.i(TAG + "socketClosing code:" + code + ",reason:" + reason);
    }

    @Override
    public void onClosed(int code, String reason) {
        super.onClosed(code, reason);
        LogUtil.i(TAG + "onClosed code:" + code + ",reason:" + reason);
        // Not online until the reconnect brings "online_success" again, so a start waits for it.
        Constants.wsOnline_ZK.set(false);
        // Speed hosts collected on the closed connection are discarded along with it.
        speedHostMap.clear();
    }

    @Override
    public void onFailure(Throwable t, Response response) {
        super.onFailure(t, response);
        // A failure clears the online flag like onClosed does, but it keeps speedHostMap.
        Constants.wsOnline_ZK.set(false);
        LogUtil.e(TAG + "onFailure code:" + t.getMessage());
    }

    @Override
    public void onOpen(Response response) {
        super.onOpen(response);
        LogUtil.i(TAG + "onOpen code:" + response.message());
    }

    @Override
    public void onReconnect() {
        super.onReconnect();
        LogUtil.i(TAG + "onReconnect...");
    }
}
