/*
 * Runs one cloud game session on screen. onCreate takes the game from the intent, builds the start
 * message and sends it at once when the session's socket is online. Otherwise it registers the
 * device over HTTP and connects the dispatch socket, or connects the schedule socket directly, and
 * the start goes out on the first online event. From then on the main-thread EventBus subscriber
 * drives the queue and connection dialogs, stream launch, the shown state, stop and end, hints,
 * errors and the exit dialog. The stream is torn down through GameSessionManager on destroy.
 */
package com.dranerio.gamesdk.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranerio.gamesdk.base.constant.ApiConstant;
import com.dranerio.gamesdk.base.constant.Constants;
import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.constant.SPKEY;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.base.utils.SPUtils;
import com.dranerio.gamesdk.data.bean.GameStateBean;
import com.dranerio.gamesdk.data.bean.LaunchGameBean;
import com.dranerio.gamesdk.data.bean.StopGameType;
import com.dranerio.gamesdk.data.bean.WsAckGameQueueBean;
import com.dranerio.gamesdk.data.bean.WsGameTimeOutHintBean;
import com.dranerio.gamesdk.data.bean.WsSendStartGameBean;
import com.dranerio.gamesdk.databinding.ActivityGameBinding;
import com.dranerio.gamesdk.invoke.GameSessionManager;
import com.dranerio.gamesdk.invoke.SaHelper;
import com.dranerio.gamesdk.moonlight.bean.SteamGameBean;
import com.dranerio.gamesdk.moonlight.binding.input.capture.AndroidPointerIconCaptureProvider;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.VirControlHelper;
import com.dranerio.gamesdk.moonlight.nvstream.NvConnection;
import com.dranerio.gamesdk.moonlight.nvstream.NvConnectionListener;
import com.dranerio.gamesdk.moonlight.preferences.PreferenceConfiguration;
import com.dranerio.gamesdk.netconn.HsWsClientManager;
import com.dranerio.gamesdk.netconn.WsGameEventDispatcher;
import com.dranerio.gamesdk.netconn.ZkWsClientManager;
import com.dranerio.gamesdk.ui.view.BaseDialog;
import com.dranerio.gamesdk.ui.view.ErrorDialog;
import com.dranerio.gamesdk.ui.view.GameConnDialog;
import com.dranerio.gamesdk.ui.view.GameExitDialog;
import com.dranerio.gamesdk.ui.view.GameInputView;
import com.dranerio.gamesdk.ui.view.GameQueuingDialog;
import com.dranerio.gamesdk.utils.UuidUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云游戏串流界面：发送开始游戏，跟随长链接消息（排队、拉起、显示、停止、结束）显示弹框，并打开串流画面.
 * A user id above 0 goes through the dispatch socket (Zk), else the schedule socket (Hs), the
 * same rule as {@link SaHelper#stopGame(String, String)}.
 */
public class GameActivity extends AppCompatActivity implements GameInputView, NvConnectionListener {

    public String TAG = "--GameActivity-->";
    public ActivityGameBinding mBinding;
    /**
     * Read from the intent in onCreate. Its user id picks the socket, and state 6 decides how
     * startStream ends.
     */
    public SteamGameBean gameBean;
    /**
     * Set by startStream, passed to VirControlHelper in connectionStarted, then stopped and
     * cleared in releaseStreamingSession.
     */
    public NvConnection nvConn;
    public GameConnDialog connDialog;
    public GameQueuingDialog queuingDialog;
    public GameExitDialog exitDialog;
    /**
     * Once set, errorDialog is never reset here, so isDialogShowing stays true for the rest of the
     * screen.
     */
    public ErrorDialog errorDialog;
    /** Hides the mouse pointer over the stream while it plays. */
    public AndroidPointerIconCaptureProvider captureProvider;
    /** The start goes out once, on the first online event or at once when already online. */
    public boolean startSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityGameBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // Registered before any connect starts, so the online event cannot arrive before this
        // subscriber exists.
        EventBus.getDefault().register(this);
        GameSessionManager.getInstance().onGameActivityStarted();
        // Requires a "gameBundle" bundle holding a serializable "gameBean"; without it onCreate
        // throws.
        gameBean = (SteamGameBean) getIntent().getBundleExtra("gameBundle").getSerializable("gameBean");
        // Attached before any send path runs, since the schedule manager's startGame sends nothing
        // when the bean has no start message.
        gameBean.setWsSendBean(buildStartBean());
        mBinding.tvTitle.setText(gameBean.getGameName());
        if (online()) {
            sendStart();
        } else if (useZk()) {
            initDevice();
        } else {
            // The schedule socket needs no device registration, so it connects straight away.
            HsWsClientManager.getInstance().connWs(this, ApiConstant.getWsUrl());
        }
    }

    public boolean useZk() {
        // Example: user id 25 uses the dispatch socket, while 0 or a negative id uses the schedule
        // socket.
        return gameBean.getUserId() > 0;
    }

    public boolean online() {
        // Reads the online flag of the socket this session uses, not of both.
        return (useZk() ? Constants.wsOnline_ZK : Constants.wsOnline_HS).get();
    }

    /**
     * 开始游戏指令，串流宽高与帧率取自串流设置（{@link PreferenceConfiguration}）.
     */
    public WsSendStartGameBean buildStartBean() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference holds "WIDTHxHEIGHT", and the default gives 1920 and 1080. A value
        // without an x, or with non-digits, makes the parse below throw.
        String[] size = prefs.getString(PreferenceConfiguration.RESOLUTION_PREF_STRING, "1920x1080").split("x");
        WsSendStartGameBean.Data data = new WsSendStartGameBean.Data();
        data.setGameId(gameBean.getGameId());
        data.setUserId(gameBean.getUserId());
        data.setGameLevelId(gameBean.getGameArchiveId());
        data.setStreamingWidth(Integer.parseInt(size[0]));
        data.setStreamingHeight(Integer.parseInt(size[1]));
        data.setStreamingFPS(Integer.parseInt(prefs.getString(PreferenceConfiguration.FPS_PREF_STRING, "60")));
        WsSendStartGameBean bean = new WsSendStartGameBean();
        bean.setType("tvsdk/game/start");
        bean.setData(data);
        // Only dispatch messages carry a destination and request id in the body; for example,
        // start game id 12 gives "12-" plus a random UUID. The schedule socket names its
        // destination in the URL query instead.
        if (useZk()) {
            bean.setDst_uuid("zk-game-dispatch-server");
            bean.setRequestId(UuidUtils.getZKSdkUUid(Constants.startGameId.get()));
        }
        return bean;
    }

    public void sendStart() {
        // Set before sending, so later online events skip the start even when the send was dropped
        // for lack of a connection, as the schedule manager's sendMessage does.
        startSent = true;
        if (useZk()) {
            ZkWsClientManager.getInstance().startGame(gameBean);
        } else {
            HsWsClientManager.getInstance().startGame(gameBean);
        }
    }

    /**
     * 调度中心设备注册：取得长链接的 token，再连接调度中心.
     */
    public void initDevice() {
        JSONObject body = new JSONObject();
        // The device id is the only field sent for registration.
        body.put("uuid", UuidUtils.getUuid());
        Request request = new Request.Builder().url(ApiConstant.getZkInitDeviceUrl())
                .post(RequestBody.create(body.toJSONString(), MediaType.get("application/json")))
                .build();
        // A new client is made per call. The callbacks run on an OkHttp worker thread, so they
        // reach the UI only through events.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                initDeviceFailed(-1, e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String text = response.body().string();
                // data is null for a non-2xx reply or for a body without a "data" object. Both
                // cases report the HTTP code and the raw body.
                JSONObject data = response.isSuccessful() ? JSON.parseObject(text).getJSONObject("data") : null;
                if (data == null) {
                    initDeviceFailed(response.code(), text);
                    return;
                }
                // The token is stored first, then the dispatch socket connects with the
                // application context, since this callback can outlive the activity.
                SPUtils.getInstance().putString(SPKEY.ZK_token, data.getString("token"));
                ZkWsClientManager.getInstance().connWs(getApplicationContext(), ApiConstant.getWsUrlZk());
            }
        });
    }

    /**
     * Tells the host (event 15) and the user (dialog -2) that the device could not register.
     */
    public void initDeviceFailed(int code, String msg) {
        // code is -1 when the request failed without any HTTP response; otherwise it is the HTTP
        // status.
        LogUtil.e(TAG + "initDevice failed: " + code + ", " + msg);
        GameStateBean bean = new GameStateBean();
        bean.setGameId(gameBean.getGameId());
        bean.setState(-2);
        bean.setCode(code);
        bean.setMessage(msg);
        EventBusHelper.postEvent(EventIndex.GAME_CONN_ERROR, bean);
        // Comes back through onEvent as a dialog of type -2, shown by showConnDialog.
        WsGameEventDispatcher.postGameUiEvent(EventIndex.SHOW_GAME_DIALOG, new WsAckGameQueueBean(-2, "服务器连接异常，请稍后重试！"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg) {
        // Events for a closing screen are ignored, so no dialog opens while it finishes.
        if (isFinishing()) {
            return;
        }
        Object obj = msg.getObj();
        switch (msg.getMsgId()) {
            case 3://长链接上线
                // Event 3 may be posted by either socket. online() re-checks the one this session
                // uses, and startSent limits it to one send.
                if (!startSent && online()) {
                    sendStart();
                }
                break;
            case EventIndex.SHOW_GAME_DIALOG://排队、资源不足、错误
                WsAckGameQueueBean queueBean = (WsAckGameQueueBean) obj;
                // Type 3 is the queue and updates a single queuing dialog. Any other type, such as
                // -2 from initDeviceFailed, opens a connection dialog.
                if (queueBean.getDialogType() == 3) {
                    showQueuing(queueBean);
                } else {
                    showConnDialog(queueBean.getDialogType(), queueBean);
                }
                break;
            case EventIndex.SEND_STOP_GAME://排队超时，取消排队
                StopGameType stopType = (StopGameType) obj;
                SaHelper.getInstance().stopGame(stopType.getType(), stopType.getChildType());
                break;
            case EventIndex.STEAM_LAUNCH://串流数据
                startStream((LaunchGameBean.DataBean) obj);
                break;
            case EventIndex.SHOW_GAME_STEAM://串流画面显示
                onStreamShown();
                break;
            case EventIndex.GAME_STOP_SUCCESS://退出游戏成功
            // Both cases fall through. With a connection or error dialog up, the screen stays, and
            // that dialog's confirm stops the game and finishes the screen.
            case EventIndex.FINISH_GAME_TASK_UI://游戏结束；弹框显示时由弹框退出
                if (!isDialogShowing()) {
                    finish();
                }
                break;
            case EventIndex.SHOW_GAME_TIMEOUT_HINT://游戏时间不足提醒
                mBinding.tvTimeoutHint.setText(((WsGameTimeOutHintBean.DataBean) obj).getMessage());
                // The countdown bar is only made visible here; nothing in this class hides it
                // again.
                mBinding.clTimeOutCountDown.setVisibility(View.VISIBLE);
                break;
            case EventIndex.START_GAME_ERROR_UI://启动游戏失败
                showError(((GameStateBean) obj).getMessage());
                break;
            case EventIndex.STOP_GAME_VIR://虚拟手柄菜单键
                showExitDialog();
                break;
        }
    }

    public void startStream(LaunchGameBean.DataBean data) {
        nvConn = new NvConnection(data);
        nvConn.start(this);
        // The cursor is hidden only where the pointer capture provider is supported; otherwise
        // captureProvider stays null.
        if (AndroidPointerIconCaptureProvider.isCaptureProviderSupported()) {
            captureProvider = new AndroidPointerIconCaptureProvider(this, mBinding.streamView);
            captureProvider.hideCursor();
        }
        // Zk sends the stream data with the show (state 6); Hs sends it first, the show follows.
        if (gameBean.getState() == 6) {
            onStreamShown();
        } else {
            // The type 4 dialog waits for the show event, and onStreamShown dismisses it.
            showConnDialog(4, new WsAckGameQueueBean(4, ""));
        }
    }

    public void onStreamShown() {
        // Closes the connection and queuing dialogs and hides all loading views, then marks the
        // stream as playing in the shared steamGaming flag.
        dismissDialogs();
        for (View view : new View[]{mBinding.ivBgDef, mBinding.ivLoading, mBinding.ivProgress,
                mBinding.tvLoading, mBinding.tvTitle, mBinding.loadingVideo}) {
            view.setVisibility(View.GONE);
        }
        Constants.steamGaming.set(true);
    }

    /**
     * 串流连接成功：虚拟手柄输入接入串流.
     */
    @Override
    public void connectionStarted() {
        // Input from phones reaches the stream only after the connection has started, not when
        // nvConn is created.
        VirControlHelper.getInstance().setNvConn(nvConn);
    }

    public void showConnDialog(int type, WsAckGameQueueBean bean) {
        dismissDialogs();
        connDialog = new GameConnDialog(this, type, bean);
        // Confirm stops the game and closes the screen; cancel does nothing here.
        connDialog.setOnBtnClick(new BaseDialog.OnBtnClickListener() {
            @Override
            public void onConfirm(EventMsg... eventMsg) {
                stopGameSteam();
            }

            @Override
            public void onCancel(EventMsg... eventMsg) {
            }
        });
        connDialog.show();
        connDialog.setData(this, type, bean);
    }

    public void showQueuing(WsAckGameQueueBean bean) {
        // An open queuing dialog is reused and only updated; for example, two queue updates in a
        // row create one dialog and call setData twice.
        if (queuingDialog == null || !queuingDialog.isShowing()) {
            dismissDialogs();
            queuingDialog = new GameQueuingDialog(this, 3, bean);
            queuingDialog.show();
        }
        queuingDialog.setData(this, 3, bean);
    }

    public void showError(String errorMsg) {
        dismissDialogs();
        // Replaces the connection and queuing dialogs. The error dialog is a fragment shown
        // through the fragment manager, and its confirm stops the game.
        errorDialog = new ErrorDialog(errorMsg);
        errorDialog.mListener = new BaseDialog.OnBtnClickListener() {
            @Override
            public void onConfirm(EventMsg... eventMsg) {
                stopGameSteam();
            }

            @Override
            public void onCancel(EventMsg... eventMsg) {
            }
        };
        errorDialog.show(getSupportFragmentManager(), "ErrorDialog");
    }

    public void showExitDialog() {
        // Keeps repeated back presses or menu-key events from stacking exit dialogs.
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        exitDialog = new GameExitDialog(this);
        exitDialog.setOnConfirmListener(this::onExitDialogConfirmed);
        exitDialog.show();
        exitDialog.downTimeCountTime(this);
    }

    public boolean isDialogShowing() {
        // The error dialog counts once created, shown or not. Queuing and exit dialogs never block
        // finishing.
        return errorDialog != null || (connDialog != null && connDialog.isShowing());
    }

    /**
     * Only connection and queuing dialogs are closed; error and exit dialogs stay.
     */
    public void dismissDialogs() {
        if (connDialog != null) {
            connDialog.dismiss();
        }
        if (queuingDialog != null) {
            queuingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; leaving goes through the
        // exit dialog.
        showExitDialog();
    }

    /**
     * 退出排队（排队、资源不足或错误弹框的返回键）.
     */
    public void queueExit() {
        // Stops with an explicit queue-cancel type, while stopGameSteam uses SaHelper's default
        // stop.
        SaHelper.getInstance().stopGame("tvsdk/game/stop", "tvsdk/queue/cancel");
        finish();
    }

    /**
     * 停止游戏并退出界面.
     */
    public void stopGameSteam() {
        SaHelper.getInstance().stopGame();
        finish();
    }

    public void onExitDialogConfirmed() {
        stopGameSteam();
    }

    @Override
    public void setStreamSurfaceBlockedForOverlay(boolean blocked) {
        // The surface gives up focus while an overlay blocks it and takes it back afterwards.
        mBinding.streamView.setFocusable(!blocked);
    }

    /**
     * Called by {@link GameSessionManager#onGameActivityDestroyed}: detaches and stops the stream.
     */
    public void releaseStreamingSession() {
        if (nvConn != null) {
            // Detached from VirControlHelper before stopping, so it lets go of this connection
            // first.
            VirControlHelper.getInstance().detachSessionNvConnection(nvConn);
            nvConn.stop();
            nvConn = null;
        }
        if (captureProvider != null) {
            // Shows again the cursor that startStream hid.
            captureProvider.showCursor();
            captureProvider = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered before teardown so no event reaches a destroyed screen. GameSessionManager
        // runs last and releases the stream.
        EventBus.getDefault().unregister(this);
        dismissDialogs();
        GameSessionManager.getInstance().onGameActivityDestroyed(this);
    }
}
