/*
 * Handles the text frames of a game-scheduling WebSocket for a streaming game session. onMessage
 * parses each frame, routes it by its type field to a handler, then acknowledges it if the type is
 * in ackList. Handlers read and change the current SteamGameBean from SaHelper and move its
 * numeric state through setGameState, which reports each change to the host and cancels the queue
 * timer on states 1 and 6. They also post UI events through WsGameEventDispatcher, which drops
 * those events when no game session is active. Speed probes run on a background thread, and their
 * results are sent only while the state is still 3. The two timers in sessionTimers guard the
 * start request and the queue; releaseGameSession clears them along with the pending speed hosts,
 * while the connection callbacks toggle the shared wsOnline_HS flag.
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
import com.dranerio.gamesdk.data.bean.BaseWsAckBean;
import com.dranerio.gamesdk.data.bean.BaseWsSeqBean;
import com.dranerio.gamesdk.data.bean.GameStateBean;
import com.dranerio.gamesdk.data.bean.LaunchGameBean;
import com.dranerio.gamesdk.data.bean.SteamShowBean;
import com.dranerio.gamesdk.data.bean.StopGameType;
import com.dranerio.gamesdk.data.bean.WsAckGameQueueBean;
import com.dranerio.gamesdk.data.bean.WsAckGameTaskFinishBean;
import com.dranerio.gamesdk.data.bean.WsAckStartGameBean;
import com.dranerio.gamesdk.data.bean.WsGameResourceBean;
import com.dranerio.gamesdk.data.bean.WsGameTimeOutHintBean;
import com.dranerio.gamesdk.data.bean.WsSendSpeedHostBean;
import com.dranerio.gamesdk.data.bean.WsSpeedHostBean;
import com.dranerio.gamesdk.invoke.SaHelper;
import com.dranerio.gamesdk.moonlight.bean.SteamGameBean;
import com.dranerio.gamesdk.moonlight.nvstream.jni.MoonBridge;
import com.dranerio.gamesdk.netconn.ws.WsStatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Response;

import okio.ByteString;

/**
 * Also acts as an IGameSessionReleasable, so session teardown can drop its timers and pending
 * speed hosts.
 */
public class HsWsListener extends WsStatusListener implements IGameSessionReleasable {
    public String TAG = "--" + this.getClass().getSimpleName() + "-->";

    /**
     * Speed-test targets keyed by host; a second request for the same host replaces the earlier
     * bean, and the map is cleared at game start, session release and socket close.
     */
    public HashMap<String, WsSpeedHostBean> speedHostMap = new HashMap<>();
    /**
     * Holds the start-request timer and the queue timer; all scheduling and cancelling in this
     * class goes through this object.
     */
    public final WsListenerSessionTimers sessionTimers = new WsListenerSessionTimers();
    /**
     * Queue timeout in milliseconds: 10 × 60 × 1000 = 600000, the wait before queueTimer gives up
     * if the state is still 3.
     */
    public int queueTimeOut = 10 * 60 * 1000;//10分钟
    /**
     * Message types that get an automatic "ack/" reply from sendAckMsg; the constructor fills it.
     */
    public List<String> ackList = new ArrayList<>();

    public HsWsListener() {
        initAckMap();
    }

    /**
     * Calling this again appends the same four types a second time; contains() in sendAckMsg still
     * matches once, so acks are not doubled.
     */
    public final void initAckMap() {
        ackList.add("tvsdk/game/task/queue");//排队type
        ackList.add("tvsdk/steaming/game");// 拉起串流
        ackList.add("tvsdk/game/task/finish");//游戏结束
        ackList.add("tvsdk/game/resource");//检查url

        LogUtil.d(TAG + "WsListener>> " + ackList.toString());
    }


    @Override
    public void onMessage(ByteString bytes) {
        // Binary frames are only logged; all routing below uses text frames.
        super.onMessage(bytes);
        LogUtil.i(TAG + "onMessage>>,bytes " + bytes);
    }

    @Override
    public void onMessage(String text) {
        super.onMessage(text);
        // Null or empty frames are ignored and get no ack.
        if (TextUtils.isEmpty(text)) return;
        try {
            LogUtil.i(TAG + "onMessage>>>> " + text);
            // The frame is parsed into the common envelope only for routing; most handlers parse
            // the full text again to read their own data shape.
            BaseWsAckBean baseWsAckBean = JSON.parseObject(text, BaseWsAckBean.class);

            String type = baseWsAckBean.getType();
            // A frame without a type is neither routed nor acknowledged.
            if (!TextUtils.isEmpty(type)) {
                // Unknown types fall through the switch and still reach sendAckMsg, which skips
                // them because they are not in ackList.
                switch (type) {
                    case "online_success":
                        onlineSuccess(baseWsAckBean.getMessage());
                        break;
                    case "ack/tvsdk/game/start"://开始游戏的回调
                        ackGameStart(text);
                        break;
                    case "tvsdk/game/task/queue"://排队
                        gameQueue(text);
                        break;
                    case "tvsdk/game/resource"://分配资源
                        checkGameResource(text);
                        break;
                    case "tvsdk/steaming/game"://串流拉起
                        gameSteamLaunch(text);
                        break;
                    case "ack/tvsdk/game/stop":
                        gameStop(baseWsAckBean);
                        break;
                    case "tvsdk/speed"://测速
                        gameSpeedHost(text, baseWsAckBean.getRequestid());
                        break;
                    case "tvsdk/game/task/finish": //游戏结束
                        gameFinish(text);
                        break;
                    case "tvsdk/steaming/show":// 显示串流画面
                        showSteamDialog(text);
                        break;
                    case "tvsdk/game/ingame/timeout/notify":// 游戏超时的提示
                        // A timeout notice with any other code shows nothing but is still offered
                        // to sendAckMsg.
                        if (baseWsAckBean.getCode() == 200) {
                            gameTimeOutHint(text);
                        }
                        break;
                }
                // The ack is sent after the handler, so if a handler throws, the jump to the catch
                // below skips the ack for that frame.
                sendAckMsg(baseWsAckBean);
            }
        } catch (Exception e) {
            // A parse or handler error is logged and swallowed, so one bad frame does not stop
            // later frames from being handled.
            LogUtil.e(TAG + "onMessage,ERROR: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 回调检查是否有游戏资源
     */
    public final void checkGameResource(String text) {
        // Without a current game bean there is no session to update, so the resource report is
        // ignored.
        SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
        if (Objects.isNull(gameBean)) {
            LogUtil.e(TAG + "checkGameResource>>> gameBean is null! ");
            return;
        }


        if (!TextUtils.isEmpty(text)) {
            JSONObject parseObject = JSON.parseObject(text);
            if (parseObject != null && parseObject.containsKey("data")) {
                WsGameResourceBean dataBean = parseObject.getObject("data", WsGameResourceBean.class);

                LogUtil.i(TAG + "checkGameResource> dataBean: " + dataBean.toString());
                // Full when the in-game count has reached the total: 5 in game of 5 is full, while
                // 4 of 5 leaves a slot and sets the flag to true.
                if (dataBean.getInGameResourceCount() >= dataBean.getTotalResourceCount()) {//当前在游戏的人数

                    // Clearing the flag makes gameQueue ignore later queue frames, so they cannot
                    // replace this dialog with a queue dialog.
                    GameConstant.hasGameResource.set(false);
                    WsAckGameQueueBean wsAckGameQueueBean = new WsAckGameQueueBean();
                    // Dialog type 2 is not 3, so refreshGameConnDialog shows it without starting
                    // the queue timer.
                    wsAckGameQueueBean.setDialogType(2);
                    setGameState(2);

                    wsAckGameQueueBean.setOtherMsg("请尝试其他游戏或稍后重试!");
                    refreshGameConnDialog(wsAckGameQueueBean);
                } else {
                    GameConstant.hasGameResource.set(true);
                }

            }
        }
    }

    public final void ackGameStart(String msg) {
        WsAckStartGameBean bean = JSON.parseObject(msg, WsAckStartGameBean.class);

        if (bean != null) {
            // The resource and finish flags are reset and stale speed hosts dropped before the
            // code is examined, whatever the code is.
            GameConstant.hasGameResource.set(true);
            GameConstant.finishGameTask.set(false);
            speedHostMap.clear();

            LogUtil.i(TAG + "接收开始游戏的回调数据> " + bean.toString());
            if (bean.getCode() == 200) {//开始游戏成功
                // Success stops the 60-second timer from saveStartGameTag, so it cannot raise a
                // connection error later.
                cancelStartTag();
                //保存gameTaskUid
                if (!TextUtils.isEmpty(bean.getData())) {
                    // saveGameRequestId only fills an empty task UUID, so an id already saved from
                    // a queue message is kept.
                    saveGameRequestId(bean.getData());
                }
                // State 1 also cancels the queue timer inside setGameState.
                setGameState(1);
            } else if (bean.getCode() == 400) {// 服务器结算报文
                startError(-1, "服务器正在结算，请稍后重试!");
            } else if (bean.getCode() == 408) { // 渠道剩余时间不足
                // Code 408 reports through postStartSteamGameFailed with code 100, which reaches
                // both the UI and the host callback.
                postErrorListener();
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                if (!Objects.isNull(bean.getCode())) {
                    stringBuffer.append("errorCode:").append(bean.getCode());
                }
                if (!TextUtils.isEmpty(bean.getMessage())) {
                    stringBuffer.append(",msg:").append(bean.getMessage());
                }

                // With neither a code part nor a message part, the generic server error text is
                // used, so the dialog is not left empty.
                if (TextUtils.isEmpty(stringBuffer.toString())) {
                    stringBuffer.append("当前服务器异常，请稍后重试！");
                }

                startError(-1, stringBuffer.toString());
            }
        }
    }

    /**
     * 保存开始游戏的标识，60s内未成功的话，提示用户
     */
    public void saveStartGameTag() {
        LogUtil.i(TAG + "saveStartGameTag....");
        // After 60000 ms the callback raises error -2 only if the state is still below 1, that is,
        // no successful start reply has set state 1.
        sessionTimers.scheduleStartTag(60 * 1000L, () -> {
            SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
            if (gameBean != null) {
                if (gameBean.getState() < 1) {
                    startError(-2, "服务器连接异常，请稍后重试！");
                }
            }
        });

    }

    public void cancelStartTag() {
        LogUtil.d(TAG + "cancelStartTag>>");
        sessionTimers.cancelStartTag();
    }

    @Override
    public void releaseGameSession() {
        // Teardown stops both timers, forgets pending speed hosts and cancels the start timer, so
        // no late callback acts on a finished session.
        sessionTimers.releaseAll();
        speedHostMap.clear();
        cancelStartTag();
    }

    /**
     * 游戏超时的提示
     */
    public final void gameTimeOutHint(String text) {

        WsGameTimeOutHintBean wsGameTimeOutHintBean = JSON.parseObject(text, WsGameTimeOutHintBean.class);
        // The hint payload is passed on as is; the UI event is dropped when no session is active.
        WsGameEventDispatcher.postGameUiEvent(EventIndex.SHOW_GAME_TIMEOUT_HINT, wsGameTimeOutHintBean.getData());
    }


    /**
     * 消息是否需要回复
     */
    public final void sendAckMsg(BaseWsAckBean baseWsAckBean) {
        // Only the four types registered in initAckMap are acknowledged here.
        if (ackList.contains(baseWsAckBean.getType())) {
            BaseWsSeqBean ackBean = new BaseWsSeqBean();

            String requestid = baseWsAckBean.getRequestid();
            // Without a request id the reply could not be matched, so no ack is sent.
            if (!TextUtils.isEmpty(requestid)) {
                ackBean.setRequestid(requestid);
                ackBean.setCode(200);
                // The reply type is the received type with an "ack/" prefix: tvsdk/game/task/queue
                // becomes ack/tvsdk/game/task/queue.
                ackBean.setType("ack/" + baseWsAckBean.getType());
                ackBean.setMessage("回复ack:" + baseWsAckBean.getType());
                HsWsClientManager.getInstance().sendMessage(ackBean);
            }
        }
    }


    public final void gameStop(BaseWsAckBean baseWsAckBean) {
        // Code 409 is handled like 200: both set state 7 and post the stop-success event, while
        // any other code leaves the state unchanged.
        if (baseWsAckBean.getCode() == 200 || baseWsAckBean.getCode() == 409) {
            LogUtil.i(TAG + "退出游戏成功 > ");
            setGameState(7);
            WsGameEventDispatcher.postGameUiEvent(EventIndex.GAME_STOP_SUCCESS);
        }
    }

    /**
     * 显示串流画面
     */
    public final void showSteamDialog(String msg) {
        JSONObject jsonObject = JSON.parseObject(msg);
        if (jsonObject != null && jsonObject.containsKey("data")) {
            SteamShowBean showDialog = jsonObject.getObject("data", SteamShowBean.class);
            SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
            if (!Objects.isNull(gameBean)) {
                String taskUuid = gameBean.getGameTaskUUID();
                // The show request applies only to the task UUID stored on this client's game
                // bean; a frame for another task is ignored and not acknowledged.
                if (Objects.equals(showDialog.getGameTaskUuid(), taskUuid)) {
                    // State 6 cancels the queue timer in setGameState before the stream screen is
                    // shown.
                    setGameState(6);
                    WsGameEventDispatcher.postGameUiEvent(EventIndex.SHOW_GAME_STEAM, gameBean);

                    // This type is not in ackList, so the ack is built here and only after the
                    // UUID matched; unlike sendAckMsg, it also sets a destination id.
                    if (jsonObject.containsKey("requestid")) {
                        String requestid = jsonObject.getString("requestid");
                        BaseWsSeqBean ackBean = new BaseWsSeqBean();
                        ackBean.setCode(200);
                        ackBean.setMessage("showSteamSuccess.");
                        ackBean.setType("ack/tvsdk/steaming/show");
                        ackBean.setRequestid(requestid);
                        ackBean.setDst_uuid("hassvalley-schedule");
                        LogUtil.i(TAG + " 发送 收到显示串流画面的ack>> " + ackBean);
                        HsWsClientManager.getInstance().sendMessage(ackBean);
                    }
                }
            }
        }
    }

    /**
     * 拉起steam
     */
    public final void gameSteamLaunch(String text) {
        // The state moves to 4 before the payload is checked, so a launch frame without usable
        // data still changes the state and notifies the host.
        setGameState(4);
        JSONObject parseObject = JSON.parseObject(text);
        if (parseObject != null && parseObject.containsKey("data")) {
            LaunchGameBean.DataBean dataBean = parseObject.getObject("data", LaunchGameBean.DataBean.class);

            if (dataBean != null) {
                SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
                if (gameBean != null) {
                    // The launch data is stored on the game bean before the UI event is posted, so
                    // it stays on the bean even when that event is dropped.
                    gameBean.setSteamBean(dataBean);
                    WsGameEventDispatcher.postGameUiEvent(EventIndex.STEAM_LAUNCH, dataBean);
                }
            }
        }

    }


    public final void saveGameRequestId(String gameTaskUid) {
        if (SaHelper.getInstance().getGameBean() != null) {
            SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
            // Only the first task UUID is kept; once set, later ids from queue or start messages
            // do not overwrite it.
            if (!Objects.isNull(gameBean) && TextUtils.isEmpty(gameBean.getGameTaskUUID())) {
                LogUtil.d(TAG + " saveGameTaskUUID> " + gameTaskUid);
                gameBean.setGameTaskUUID(gameTaskUid);
            }
        }
    }


    /**
     * 打开游戏失败
     */
    public final void startError(int code, String msg) {
        // The code and message reach the connection dialog inside a queue bean; callers here pass
        // -1, -2 or 5.
        WsGameEventDispatcher.postGameUiEvent(EventIndex.SHOW_GAME_DIALOG, new WsAckGameQueueBean(code, msg));
    }


    public final void postErrorListener() {
        // Code 100 marks the insufficient-time case, distinct from the 101 that sendQueueTimeOut
        // uses for start failures.
        postStartSteamGameFailed("当前渠道剩余时间不足，请及时充值！", 100);
    }

    /**
     * 游戏测速
     */
    public final void gameSpeedHost(String text, String requestid) {
        JSONObject jsonObject = JSON.parseObject(text);
        if (jsonObject != null && jsonObject.containsKey("data")) {
            SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
            // Speed frames without a current game bean are dropped with no probe and no reply.
            if (Objects.isNull(gameBean)) {
                LogUtil.e(TAG + "gameSpeedHost>>> gameBean is null! ");
                return;
            }
            LogUtil.i(TAG + "gameSpeedHost>>  gameBean.getState:" + gameBean.getState());
            // If the speed request arrives while the state is not 3, the queue dialog is shown
            // with index 1 and the state set to 3; this arms the queue timer and lets
            // sendSpeedHost reply, since it requires state 3.
            if (gameBean.getState() != 3) {
                WsAckGameQueueBean wsAckGameQueueBean = new WsAckGameQueueBean();
                wsAckGameQueueBean.setGameId(gameBean.getGameId());
                wsAckGameQueueBean.setGameTaskUuid(gameBean.getGameTaskUUID());
                wsAckGameQueueBean.setIndex(1);
                wsAckGameQueueBean.setDialogType(3);
                setGameState(3);
                refreshGameConnDialog(wsAckGameQueueBean);
                LogUtil.i(TAG + "gameSpeedHost>> 先收到测速，在排队... ");
            }

            // 测速

            WsSpeedHostBean wsSpeedHostBean = jsonObject.getObject("data", WsSpeedHostBean.class);
            // The envelope's request id is kept on the bean so the later speed reply carries it
            // back.
            wsSpeedHostBean.setRequestId(requestid);
            speedHostMap.put(wsSpeedHostBean.getHost(), wsSpeedHostBean);

            LogUtil.d(TAG + "测速>> speedHostMap:" + speedHostMap.toString());
            Iterator<Map.Entry<String, WsSpeedHostBean>> iterator = speedHostMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, WsSpeedHostBean> next = iterator.next();
                WsSpeedHostBean hostBean = next.getValue();
                LogUtil.d(TAG + "测速>> hostBean>> " + hostBean.toString());
                // Each pending host is probed on its own background task, so this call returns at
                // once.
                countDownSpeed(hostBean);
                speedHostMap.remove(next.getKey());
            }
        }
    }

    /**
     * 后台线程测速
     */
    public final void countDownSpeed(WsSpeedHostBean hostBean) {
        if (hostBean != null) {
            ThreadUtils.runOnBackThread(new Runnable() {
                @Override
                public void run() {
                    // Three probes per host, each calling the native bridge with the host, port
                    // and the literal 2; result i goes to addSpeedValue at index i, which
                    // sendSpeedHost reads as delay1 to delay3.
                    for (int i = 0; i < 3; i++) {
                        int netValue = MoonBridge.updSpeedServer(hostBean.getHost(), hostBean.getPort(), 2);
                        LogUtil.d(TAG + "测速>> netValue: " + netValue);
                        hostBean.addSpeedValue(netValue, i);
                    }

                    // The reply is built and sent from the background thread once all three probes
                    // finish.
                    sendSpeedHost(hostBean);
                }
            });

        }
    }

    /**
     * 发送测速后的数据
     */
    public final void sendSpeedHost(WsSpeedHostBean wsSpeedHostBean) {

        WsSendSpeedHostBean speedHostBean = new WsSendSpeedHostBean();
        speedHostBean.setDst_uuid("hassvalley-schedule");
        speedHostBean.setCode(200);
        speedHostBean.setMessage("speedSuccess");
        speedHostBean.setRequestId(wsSpeedHostBean.getRequestId());

        speedHostBean.setType("ack/tvsdk/speed");
        speedHostBean.setVersion("v1");

        WsSendSpeedHostBean.DataBean dataBean = new WsSendSpeedHostBean.DataBean();

        int[] speedValue = wsSpeedHostBean.getSpeedValue();

        // A missing result array reports -1 for all three delays.
        if (!Objects.isNull(speedValue)) {
            if (!Objects.isNull(speedValue[0])) {
                dataBean.setDelay1(speedValue[0]);
            } else {
                dataBean.setDelay1(-1);
            }

            if (!Objects.isNull(speedValue[1])) {
                dataBean.setDelay2(speedValue[1]);
            } else {
                dataBean.setDelay2(-1);
            }

            if (!Objects.isNull(speedValue[2])) {
                dataBean.setDelay3(speedValue[2]);
            } else {
                dataBean.setDelay3(-1);
            }
        } else {
            dataBean.setDelay1(-1);
            dataBean.setDelay2(-1);
            dataBean.setDelay3(-1);
        }
        speedHostBean.setData(dataBean);

        LogUtil.d(TAG + "测速>> 发送测速的数据:  ," + speedHostBean.toString());
        SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
        if (gameBean != null) {
            // Results are sent only if the state is 3 at send time; if the game started or stopped
            // during the probes, they are discarded.
            if (gameBean.getState() == 3) {//排队中才回复测速数据
                LogUtil.d(TAG + "测速>> 发送测速的数据: 排队中..." + speedHostBean.toString());
                HsWsClientManager.getInstance().sendMessage(speedHostBean);
            }
        }
    }

    /**
     * 游戏结束
     */
    public final void gameFinish(String text) {
        JSONObject jsonObject = JSON.parseObject(text);
        if (jsonObject != null && jsonObject.containsKey("data")) {
            //状态为游戏结束
            setGameState(7);

            WsAckGameTaskFinishBean finishBean = jsonObject.getObject("data", WsAckGameTaskFinishBean.class);
            if (!Objects.isNull(finishBean)) {
                LogUtil.d(TAG + "finishBean>  " + finishBean.toString());
                String childType = finishBean.getChildType();
                if (!TextUtils.isEmpty(childType)) {
                    // An empty child type posts no dialog; only the finish event below follows.
                    sendQueueTimeOut(finishBean, childType);
                }
            }
        }

        // The data is parsed again for the UI event; a frame without data still posts
        // FINISH_GAME_TASK_UI, with null.
        if (jsonObject != null && jsonObject.containsKey("data")) {
            // 游戏结束的回调
            WsAckGameTaskFinishBean dataBean = jsonObject.getObject("data", WsAckGameTaskFinishBean.class);
            WsGameEventDispatcher.postGameUiEvent(EventIndex.FINISH_GAME_TASK_UI, dataBean);
        } else {
            // 游戏结束的回调
            WsGameEventDispatcher.postGameUiEvent(EventIndex.FINISH_GAME_TASK_UI, null);
        }
    }

    public final void sendQueueTimeOut(WsAckGameTaskFinishBean finishBean, String childType) {
        // Maps the finish child type to user feedback; all matches are exact except
        // error:sdk_game_start, which ignores case.
        if (childType.equals("error:virt_offline")) {
            startError(-2, "服务器连接异常，请稍后重试！");
        } else if (childType.equals("success:insufficient_balance")) {
            LogUtil.i("接受ws> sdk渠道余额不足...");
            postErrorListener();
        } else if (childType.equals("error:play_game") ||
                childType.equalsIgnoreCase("error:sdk_game_start")) {
            // Play failures pass the server's child message on with code 101.
            postStartSteamGameFailed(finishBean.getChildMessage(), 101);
        } else if (childType.equals("success:tvsdk/queue/cancel")) {
            // A cancelled queue gets no dialog, only a log line.
            LogUtil.i(TAG + "sendQueueTimeOut>>>  正常取消排队回调...");
        } else if (childType.equals("timeout:steaming")) {
            startError(5, "游戏资源加载失败，请稍后重试。");
        } else if (childType.equals("timeout:monitor")) {
            // Two dialog events are posted in this order: the settlement message, then code 5 with
            // an empty message.
            startError(-1, "服务器正在结算，请稍后重试!");
            startError(5, "");
        } else {
            // Any other child type shows the server's child message with code 5.
            startError(5, finishBean.getChildMessage());
        }
    }

    /**
     * 提示用户开始游戏失败
     */
    public final void postStartSteamGameFailed(String childMessage, int code) {
        GameStateBean bean = new GameStateBean();
        SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
        if (gameBean != null) {
            bean.setGameId(gameBean.getGameId());
        } else {
            // Without a game bean the report carries game id -1.
            bean.setGameId(-1);
        }

        bean.setMessage(childMessage);
        bean.setCode(code);
        // State -2 marks the start failure in the host report.
        bean.setState(-2);
        WsGameEventDispatcher.postGameUiEvent(EventIndex.START_GAME_ERROR_UI, bean);
        // The host callback is posted even when no session is active, while the UI event above is
        // dropped in that case.
        WsGameEventDispatcher.postHostCallbackEvent(EventIndex.REPORT_GAME_STATE_CONN_ERROR, bean);
    }

    /**
     * 游戏排队
     */
    public final void gameQueue(String text) {
        JSONObject jsonObject = JSON.parseObject(text);
        LogUtil.i(TAG + "gameQueue>> 显示排队时当前是否有可用游戏资源： " + GameConstant.hasGameResource.get());
        // While checkGameResource has marked resources exhausted, queue updates are ignored, so
        // the full-resource dialog stays.
        if (!GameConstant.hasGameResource.get()) return;
        if (jsonObject != null && jsonObject.containsKey("data")) {
            WsAckGameQueueBean wsAckGameQueueBean = jsonObject.getObject("data", WsAckGameQueueBean.class);
            if (!Objects.isNull(wsAckGameQueueBean)) {
                // Setting dialog type 3 makes refreshGameConnDialog arm the queue timer on every
                // queue update.
                wsAckGameQueueBean.setDialogType(3);
                setGameState(3);
                refreshGameConnDialog(wsAckGameQueueBean);
            }
        }
    }

    public final void refreshGameConnDialog(WsAckGameQueueBean wsAckGameQueueBean) {
        // A queue bean carrying a task UUID saves it if none is stored yet.
        if (!TextUtils.isEmpty(wsAckGameQueueBean.getGameTaskUuid())) {
            saveGameRequestId(wsAckGameQueueBean.getGameTaskUuid());
        }
        WsGameEventDispatcher.postGameUiEvent(EventIndex.SHOW_GAME_DIALOG, wsAckGameQueueBean);

        // Only queue dialogs (type 3) arm the timeout; error dialogs such as type 2 do not.
        if (wsAckGameQueueBean.getDialogType() == 3) {
            queueTimer();
        }
    }


    public final void queueTimer() {
        // After queueTimeOut ms, if the state is still 3, shows a timeout dialog and posts
        // SEND_STOP_GAME with a stop type and a queue-cancel child type.
        sessionTimers.scheduleQueueTimeout(queueTimeOut, () -> {
            SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
            if (gameBean != null) {
                if (gameBean.getState() == 3) {
                    LogUtil.i(TAG + "queueTimer>>>  state: " + gameBean.getState());
                    startError(5, "排队超时");
                    StopGameType stopGameType = new StopGameType();
                    stopGameType.setType("tvsdk/game/stop");
                    stopGameType.setChildType("tvsdk/queue/cancel");
                    WsGameEventDispatcher.postGameUiEvent(EventIndex.SEND_STOP_GAME, stopGameType);
                }
            }
        });
    }

    public final void cancelQueueTimer() {
        LogUtil.d(TAG + "cancelQueueTimer");
        sessionTimers.cancelQueueTimeout();

    }


    public final void setGameState(int gameState) {
        // Without a game bean no state is stored and nothing is reported.
        if (SaHelper.getInstance().getGameBean() != null) {

            SaHelper.getInstance().getGameBean().setState(gameState);
            System.out.println(TAG + "setGameState: state: " + gameState);
            // States 1 and 6 end the queue, so its timeout must not fire afterwards.
            if (gameState == 6 ||//游戏界面正在显示
                    gameState == 1) { //开始游戏成功
                LogUtil.d(TAG + "取消游戏排队的计时器... ");
                cancelQueueTimer();
            }

            GameStateBean gameStateBean = new GameStateBean();
            SteamGameBean gameBean = SaHelper.getInstance().getGameBean();
            gameStateBean.setState(gameState);
            gameStateBean.setGameId(gameBean.getGameId());
            // State to message: 1 startGameSuccessfully, 3 gameQueuing, 4 gameQueuedSuccessfully,
            // 5 gameQueuedFailure, 6 gamePlaying, 7 gameStop; any other state, such as 2, gets an
            // empty message.
            gameStateBean.setMessage(gameState == 1 ?//开始游戏成功
                    "startGameSuccessfully" : gameState == 3 ? //排队中
                    "gameQueuing" : gameState == 4 ? //开始串流
                    "gameQueuedSuccessfully" : gameState == 5 ? //打开游戏失败
                    "gameQueuedFailure" : gameState == 6 ? //游戏界面正在显示
                    "gamePlaying" : gameState == 7 ? "gameStop" : "");
            // Host callbacks are not gated on an active session, so every state change is
            // reported.
            WsGameEventDispatcher.postHostCallbackEvent(EventIndex.GAME_CHANGE_LISTENER, gameStateBean);
        }
    }


    public final void onlineSuccess(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Both the frame type and its message must be online_success before the flag is set.
            if (msg.equals("online_success")) {
                // Marked online first: a screen handling event 3 on the main thread reads the flag.
                Constants.wsOnline_HS.set(true);
                WsGameEventDispatcher.postConnectionEvent(EventIndex.WS_ONLINE_SUCCESS_HS);
            }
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
        Constants.wsOnline_HS.set(false);
        // Pending speed hosts are dropped together with the connection.
        speedHostMap.clear();

    }

    @Override
    public void onFailure(Throwable e, Response response) {
        super.onFailure(e, response);
        // A failure also marks the connection offline but, unlike onClosed, keeps pending speed
        // hosts.
        Constants.wsOnline_HS.set(false);
        LogUtil.e(TAG + "onFailure code:" + e.getMessage());

    }

    @Override
    public void onOpen(Response response) {
        super.onOpen(response);
        // Opening the socket does not set the online flag; that waits for the online_success
        // frame.
        LogUtil.i(TAG + "onOpen code:" + response.message());

    }

    @Override
    public void onReconnect() {
        super.onReconnect();
        LogUtil.i(TAG + "onReconnect...");
    }

}
