/*
 * Shows one game's details and lets a gamepad, remote or keyboard start that game. The game data
 * comes either from an id extra handed to the presenter or from a bundled GameBean passed to
 * updateUI, and sticky EventBus messages later refresh the same fields, the balance, the VIP data
 * and the controller flags. hasUsbDevice and hasVirUsbDevice are set in onResume and by device
 * events, and together decide whether the QR panel is shown and whether a confirm press starts the
 * game directly or asks through a dialog first. A start attempt goes through
 * presenter.checkOpenGame, and a result string handled by openGameResult either launches via
 * SaHelper or reports why not. A delayed runnable on the main handler restores the start hint
 * after each attempt.
 */
package com.sylavik.zk.games.ui;

import android.content.Intent;
import android.os.Build;
import android.content.Context;
import android.app.PendingIntent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseActivity;
import com.sylavik.zk.games.base.app.IView;
import com.sylavik.zk.games.base.bean.GameBean;
import com.sylavik.zk.games.base.bean.TagResListBean;
import com.sylavik.zk.games.base.constans.APPConstants;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.GlideUtils;
import com.sylavik.zk.games.base.utils.SpUtils;
import com.sylavik.zk.games.databinding.ActivityGameDetailsBinding;
import com.sylavik.zk.games.ui.adapter.GameTagAdapter;
import com.sylavik.zk.games.ui.dialog.ExitDialog;
import com.sylavik.zk.games.ui.model.MainGameModel;
import com.sylavik.zk.games.ui.presenter.GameDetailsPresenter;
import com.sylavik.zk.games.weiget.MItemDecoration;
import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.base.utils.SPUtils;
import com.dranerio.gamesdk.data.bean.GameStateBean;
import com.dranerio.gamesdk.invoke.OnGameConnListener;
import com.dranerio.gamesdk.invoke.SaHelper;
import com.dranerio.gamesdk.invoke.UsbReceiver;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.ConnectionManager;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.VirControlHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameDetailsActivity extends BaseActivity<GameDetailsPresenter> implements IView {
    /**
     * Filled by getmBinding and set to null in onDestroy, which is why the delayed hint reset
     * checks it before touching views.
     */
    private ActivityGameDetailsBinding mBinding;
    /**
     * The game currently shown, set by updateUI or a matching event 210; a start press is
     * swallowed while it is still null.
     */
    private GameBean dataBean;
    private GameTagAdapter tagAdapter;
    private UsbReceiver receiver;
    private boolean hasUsbDevice = false; //是否有游戏手柄
    private boolean hasVirUsbDevice = false; //是否有虚拟控制设备连接

    private ExitDialog exitDialog;

    /**
     * Bound to the main looper so the hint reset runs on the UI thread; onDestroy clears
     * everything posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Can fire after the screen is finishing or destroyed, so it only writes the text while the
     * binding still exists and the activity is not finishing.
     */
    private final Runnable resetStartHintRunnable = () -> {
        if (mBinding != null && !isFinishing()) {
            mBinding.tvAKeyHint.setText(getString(R.string.startGame));
        }
    };

    /**
     * Removing first keeps a single pending reset: posting 500 ms and then 2000 ms leaves only the
     * 2000 ms reset.
     */
    private void postResetStartHint(long delayMs) {
        mainHandler.removeCallbacks(resetStartHintRunnable);
        mainHandler.postDelayed(resetStartHintRunnable, delayMs);
    }

    /**
     * Created lazily on the first launch and reused for later launches; dropped in onDestroy.
     */
    private GameConnListenerDelegate gameConnListenerDelegate;

    /** 仅在需要启游时注册 */
    private static final class GameConnListenerDelegate implements OnGameConnListener {
        /**
         * The weak reference lets the activity be collected even while the SaHelper singleton
         * still holds this delegate.
         */
        private final WeakReference<GameDetailsActivity> activityRef;

        GameConnListenerDelegate(GameDetailsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * State changes are deliberately ignored; only connection errors reach the user.
         */
        @Override
        public void onGameStateChange(int code, GameStateBean stateBean) {
        }

        /**
         * A message is shown only for codes of 100 or more with a non-empty message, so code 99 or
         * a blank message stays silent.
         */
        @Override
        public void onConnError(int code, GameStateBean stateBean) {
            GameDetailsActivity activity = activityRef.get();
            // The activity may already be gone or closing when the SDK calls back, so nothing is
            // shown then.
            if (activity == null || activity.isFinishing() || stateBean == null) {
                return;
            }
            if (code >= 100) {
                String message = stateBean.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    activity.showMessage(message);
                }
            }
        }
    }

    /**
     * Installs the delegate just before each startGame call so errors from that launch can be
     * shown on this screen.
     */
    private void registerGameConnListener() {
        if (gameConnListenerDelegate == null) {
            gameConnListenerDelegate = new GameConnListenerDelegate(this);
        }
        SaHelper.getInstance().setConnectListener(gameConnListenerDelegate);
    }

    /**
     * Time of the last accepted key-down, used for the 300 ms debounce in dispatchKeyEvent.
     */
    private long lastDownTime = 0;  //记录手柄事件时间

    @Override
    public ViewBinding getmBinding() {
        // Inflates the layout and keeps it in mBinding, which every view update in this class
        // reads.
        mBinding = ActivityGameDetailsBinding.inflate(getLayoutInflater());
        return mBinding;
    }

    @Override
    public void initPresenter() {
        mPresenter = new GameDetailsPresenter(this, new MainGameModel());
    }

    @Override
    public void initView() {
        AppLogUtils.d(TAG + "initView>> ");
        // The tag list is set up only once: horizontal, with a dp_4 gap between items.
        if (tagAdapter == null) {
            tagAdapter = new GameTagAdapter(mContext);
            mBinding.rvGameTag.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            float gap = mContext.getResources().getDimension(R.dimen.dp_4);
            mBinding.rvGameTag.addItemDecoration(new MItemDecoration(LinearLayoutManager.HORIZONTAL, gap));//间隔
            mBinding.rvGameTag.setAdapter(tagAdapter);
        }

        Intent detailsIntent = getIntent();
        AppLogUtils.d(TAG + "initView>> getIntent>>  " + detailsIntent);
        // A non-empty extra_gameValue takes priority, and gameBundle is read only when it is
        // absent.
        String gameValue = detailsIntent.getStringExtra("extra_gameValue");
        if (!TextUtils.isEmpty(gameValue)) {
            mPresenter.getDetailsForId(gameValue);
        } else {
            Bundle gameBundle = detailsIntent.getBundleExtra("gameBundle");
            AppLogUtils.e(TAG + " initView,获取gameBundle>" + gameBundle);
            // With neither source present, this returns before the USB receiver is registered, so
            // receiver stays null and onDestroy skips unregistering.
            if (Objects.isNull(gameBundle)) {
                AppLogUtils.e(TAG + " initView,获取gameBundle> 对象为null");
                return;
            }
            GameBean gameBean = (GameBean) gameBundle.get("gameBean");
            updateUI(gameBean);
        }
        //游戏手柄控制器广播监听
        registerUsbDeviceReceiver();
    }

    /**
     * Only logs; because setIntent is not called, getIntent still returns the original intent and
     * the shown game does not change.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogUtils.i(TAG + "onNewIntent>> getIntent>>  " + getIntent());
    }

    //是否有手柄连接
    private void hasVirControlChange(boolean hasController) {
        // Hides the QR panel when any controller is present; otherwise it shows the panel and asks
        // the presenter to draw the QR code again on every false call.
        LogUtil.i(TAG + "hasVirControlChange: " + hasController);
        if (hasController) {
            mBinding.groupVirConn.setVisibility(View.GONE);
        } else {
            mBinding.groupVirConn.setVisibility(View.VISIBLE);
            //------ 初始化二维码----------
            mPresenter.initQrImg(this, mBinding.ivVirConnQrcode);
        }
    }

    /**
     * Empty description or name leaves the previous text in place; every resource of type bg that
     * has a URL is loaded into ivGameBg.
     */
    public void updateUI(GameBean gameBean) {
        AppLogUtils.d(TAG + " updateUI,gameBean：" + gameBean.toString());
        this.dataBean = gameBean;
        if (!TextUtils.isEmpty(gameBean.getDesc()))
            mBinding.tvGameDes.setText(gameBean.getDesc());
        if (!TextUtils.isEmpty(gameBean.getName())) {
            mBinding.tvGameName.setText(gameBean.getName());
        }
        List<GameBean.GameResourceListBean> gameResourceList = gameBean.getGameResourceList();
        if (gameResourceList != null && gameResourceList.size() > 0) {
            for (GameBean.GameResourceListBean resourceListBean : gameResourceList) {
                if (resourceListBean != null && !TextUtils.isEmpty(resourceListBean.getType()) && !TextUtils.isEmpty(resourceListBean.getUrl())) {
                    if (resourceListBean.getType().equals("bg")) {
                        String bgUrl = AppUtils.checkResUrl(resourceListBean.getUrl());
                        GlideUtils.intoBgImg(mContext, bgUrl, mBinding.ivGameBg.getDrawable(), mBinding.ivGameBg);
                    }
                }
            }
        }
        // The tag list is copied and its first entry dropped before display, so tags [A, B, C]
        // show B and C; a list with one tag or none leaves the adapter's old tags.
        List<TagResListBean> tmpList = new ArrayList<>();
        tmpList.addAll(gameBean.getGameTagList());
        if (tmpList.size() > 1) {
            tmpList.remove(0);
            if (tmpList.size() > 0 && tagAdapter != null && !Objects.isNull(tmpList)) {
                tagAdapter.setNewData(tmpList);
            }
        }

    }

    //检查是否插入游戏手柄
    private void registerUsbDeviceReceiver() {
        // Listens for gamepad attach and detach, input method changes and the USB permission
        // reply.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
        intentFilter.addAction(UsbReceiver.ACTION_USB_PERMISSION);
        receiver = new UsbReceiver();
        // The receiver asks for a newly attached pad's permission with these two.
        receiver.usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // The permission PendingIntent is limited to this package and is mutable from API 31 on,
        // because the system fills in the result extras when it answers.
        receiver.permissionIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(UsbReceiver.ACTION_USB_PERMISSION).setPackage(getPackageName()),
                Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        // The exported flag exists from API 33; not exported keeps other apps' broadcasts out
        // while system USB broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both controller flags are read again from the live state on each resume, not only from
        // events, and the hint is reset after 500 ms.
        postResetStartHint(500);
        hasUsbDevice = com.dranerio.gamesdk.base.utils.AppUtils.hasUsbGamepad(mContext);
        List<ConnectionManager.ConnectionInfo> dataList = VirControlHelper.getInstance().getDataList();
        hasVirUsbDevice = dataList != null && dataList.size() > 0;
        hasVirControlChange(hasUsbDevice || hasVirUsbDevice);
    }


    /**
     * @Description: 接收广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EventMsg eventMsg) {
        // Sticky delivery means the last posted event arrives on registration; a game update is
        // applied only when its id equals APPConstants.selectGameId, with the same steps as
        // updateUI.
        if (eventMsg.getMsgId() == 210) {
            GameBean eventBean = (GameBean) eventMsg.getObj();
            AppLogUtils.d(TAG + "onEvent>> dataBean:" + eventBean.getId() + ", selectGameId:" + APPConstants.selectGameId.get());
            if (Objects.equals(APPConstants.selectGameId.get(), eventBean.getId())) {
                dataBean = eventBean;
                if (!TextUtils.isEmpty(dataBean.getDesc()))
                    mBinding.tvGameDes.setText(dataBean.getDesc());
                if (!TextUtils.isEmpty(dataBean.getName())) {
                    mBinding.tvGameName.setText(dataBean.getName());
                }
                List<GameBean.GameResourceListBean> gameResourceList = dataBean.getGameResourceList();
                if (gameResourceList != null && gameResourceList.size() > 0) {
                    for (GameBean.GameResourceListBean resourceListBean : gameResourceList) {
                        if (resourceListBean != null && !TextUtils.isEmpty(resourceListBean.getType()) && !TextUtils.isEmpty(resourceListBean.getUrl())) {
                            if (resourceListBean.getType().equals("bg")) {
                                String bgUrl = AppUtils.checkResUrl(resourceListBean.getUrl());
                                GlideUtils.intoBgImg(mContext, bgUrl, mBinding.ivGameBg.getDrawable(), mBinding.ivGameBg);
                            }
                        }
                    }
                }
                List<TagResListBean> tmpList = new ArrayList<>();
                tmpList.addAll(dataBean.getGameTagList());
                if (tmpList.size() > 1) {
                    tmpList.remove(0);
                    if (tmpList.size() > 0 && tagAdapter != null && !Objects.isNull(tmpList)) {
                        tagAdapter.setNewData(tmpList);
                    }
                }
            }
        } else if (eventMsg.getMsgId() == 214) {
            AppLogUtils.i(TAG + "event updateDeposit： " + eventMsg.getObj());//充值成功
            // The object must be a Boolean; only true triggers a user info refresh.
            boolean needRefresh = (boolean) eventMsg.getObj();
            if (needRefresh) {
                mPresenter.refreshUserInfo();
            }
        } else if (eventMsg.getMsgId() == 211) { //更新VIP信息
            // This login check reads the app's SpUtils store, while the start key reads the SDK's
            // SPUtils store under the same key.
            boolean hasLogin = SpUtils.getInstance().getBoolean("hasLogin");
            if (hasLogin) {
                mPresenter.getUserVipEndTime();
            }
        } else if (eventMsg.getMsgId() == EventIndex.USB_GAME_DEVICE) {
            // USB_GAME_DEVICE and HAS_USB_DEV_COUNT both set the physical controller state.
            boolean hasGamepad = (boolean) eventMsg.getObj();
            LogUtil.d(TAG + "event, 是否有游戏手柄 " + hasGamepad);
            hasUsbDevice = hasGamepad;
            hasVirControlChange(hasUsbDevice || hasVirUsbDevice);
        } else if (eventMsg.getMsgId() == EventIndex.HAS_USB_DEV_COUNT) {
            boolean hasGamepad = (boolean) eventMsg.getObj();
            LogUtil.d(TAG + "event, 是否有游戏手柄deviceId: " + hasGamepad);
            hasUsbDevice = hasGamepad;
            hasVirControlChange(hasUsbDevice || hasVirUsbDevice);
        } else if (eventMsg.getMsgId() == EventIndex.VIR_UDP_CONNECT || eventMsg.getMsgId() == EventIndex.VIR_UDP_DISCONNECT) {
            // Virtual controller lists from VIR_UDP_CONNECT and VIR_UDP_DISCONNECT count only when
            // the mode is 22.
            if (eventMsg.getMode() != 22) {
                return;
            }
            Object obj = eventMsg.getObj();
            // A null or non-list object fails this test and leaves hasVirUsbDevice unchanged.
            if (obj instanceof List) {
                List<ConnectionManager.ConnectionInfo> dataList = (List<ConnectionManager.ConnectionInfo>) obj;
                hasVirUsbDevice = dataList != null && dataList.size() > 0;
                hasVirControlChange(hasUsbDevice || hasVirUsbDevice);
            }
        } else if(eventMsg.getMsgId() == 234){
            // Event 234 closes the screen unless it is already finishing.
            if(isFinishing())return;
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-downs that come more than 300 ms after the last accepted one act: downs at 1000
        // and 1200 ms give one action, and 1350 ms acts again because the 1200 ms press did not
        // update the time.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            if (now - lastDownTime > 300) {
                // Button B and Back both close the screen on key-down.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    AppLogUtils.d(TAG + "dispatchKeyEvent>> KEYCODE_BUTTON_B, KEYCODE_BACK.. ");
                    finish();
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // Confirm keys require the SDK's stored login flag; without it the hint is
                    // reset and the QR login screen opens.
                    Boolean hasLogin = SPUtils.getInstance().getBoolean("hasLogin");
                    AppLogUtils.d(TAG + "启动游戏>>>  isLogin:" + hasLogin);
                    if (hasLogin) {
                        if (Objects.isNull(dataBean)) {
                            AppLogUtils.w(TAG + "启动游戏>>>  dataBean==NULL ");
                            // Returning true consumes the key, so the press does nothing while no
                            // game is loaded.
                            return true;
                        }
                        AppLogUtils.d(TAG + "启动游戏>>>  hasUsbDevice：" + hasUsbDevice + ",hasVirUsbDevice:" + hasVirUsbDevice);
                        // With no physical or virtual controller, a confirmation dialog is shown
                        // before the check runs; otherwise the hint changes and the check starts
                        // at once.
                        if (!hasUsbDevice && !hasVirUsbDevice) {
                            AppLogUtils.d(TAG + "启动游戏>>>  hasUsbDevice==false ");
                            showCheckStartDialog();
                        } else {
                            mBinding.tvAKeyHint.setText(getString(R.string.startGaming));
                            //----- // 需要去调用接口来检查游戏情况 ------
                            mPresenter.checkOpenGame(dataBean);
                        }
                    } else {
                        mBinding.tvAKeyHint.setText(getString(R.string.startGame));
                        startActivity(QrCodeLoginActivity.class);
                    }
                }
                // Any key-down past the gap updates the time, including keys this method does not
                // handle.
                lastDownTime = now;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            System.out.println(TAG + "dispatchKeyEvent>> KEYCODE_BACK>> isTaskRoot: " + isTaskRoot());
            if (isTaskRoot()) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        // Every event except a confirm press with no game loaded is also passed to the base class,
        // including those already acted on here.
        return super.dispatchKeyEvent(event);
    }

    private void showCheckStartDialog() {
        // The dialog is built once with type 8 and only refocused when reused; the confirm
        // listener is replaced on every call.
        if (exitDialog == null) {
            exitDialog = new ExitDialog(mActivity);
            exitDialog.setType(8);
        } else {
            exitDialog.initFocus();
        }
        // Confirming hides the virtual-connect view, closes and drops the dialog, and then runs
        // the same game check as the direct path.
        exitDialog.setOnConfirmListener(() -> {
            mBinding.tvAKeyHint.setText(getString(R.string.startGaming));
            VirControlHelper.getInstance().setShowVirConnView(false);
            dialogDismiss();
            //----- // 需要去调用接口来检查游戏情况 ------
            mPresenter.checkOpenGame(dataBean);
        });
        if (!exitDialog.isShowing() && !isFinishing()) {
            exitDialog.show();
        }
    }

    /**
     * A null bean with open_game does nothing, not even the hint reset.
     */
    public void openGameResult(String checkResult, GameBean gameBean) {
        if (checkResult.equals("open_game")) { //开启游戏
            if (gameBean != null) {
                AppLogUtils.d(TAG + "openGame>>> " + gameBean.toString());
                String gameType = gameBean.getGameType();
                String gameSource = gameBean.getGameSource();
                //需要根据 gameSource 字段定义 去获取游戏源的id
                int gameId = 0;
                if (!TextUtils.isEmpty(gameSource)) {
                    if (gameSource.equals("hassvalley") && !Objects.isNull(gameBean.getValleyGameId())) {
                        gameId = gameBean.getValleyGameId();
                    } else if (gameSource.equals("zk") && !Objects.isNull(gameBean.getId())) {
                        gameId = gameBean.getId();
                    }
                }
                AppLogUtils.i(TAG + "openGame>>>gameId: " + gameId + ",gameType:" + gameType + ",gameName:" + gameBean.getName());
                if (gameId > 0) {
                    // Type 1 launches with the user id and types 0 and 2 without it; any other
                    // type starts nothing but still resets the hint after 2000 ms.
                    if (Objects.equals(gameType, "1")) {
                        registerGameConnListener();
                        SaHelper.getInstance().startGame(gameId, mPresenter.getUserId());
                    } else if (Objects.equals(gameType, "0") || Objects.equals(gameType, "2")) {
                        registerGameConnListener();
                        SaHelper.getInstance().startGame(gameId);
                    }
                    postResetStartHint(2000);
                } else {
                    showMessage("启动游戏失败");
                    postResetStartHint(500);
                }
            }
        } else {
            // A result not listed here shows nothing, but the hint is still reset after 500 ms.
            switch (checkResult) {
                case "not_vip": //未VIP用户， 需要跳转到充值界面
                    showMessage("该游戏需要VIP才可以畅玩");
                    startActivity(PaymentListActivity.class);
                    break;
                case "not_has_game": //未拥有该游戏
                    showMessage("暂未拥有该游戏，请先购买。");
                    break;
                case "not_finish": //上次游戏正在结算
                    showMessage("当前账号上次游戏正在结算，请稍后...");
                    break;
                case "others_exception": //其他异常
                    showMessage("启动游戏，抛出其他异常！");
                    break;
                case "not_login":
                    AppLogUtils.i(TAG + "checkCanOrNotPlayGame> 回调未登录账号.");
                    // Clearing the SDK login flag makes the next confirm press go to the QR login
                    // screen.
                    SPUtils.getInstance().putBoolean("hasLogin", false);
                    startActivity(QrCodeLoginActivity.class);
                    break;
                case "device_ws_offline": //盒子离线
                    showMessage("设备网络异常");
                    break;
            }
            // 延迟重置启动提示文案
            postResetStartHint(500);
        }
    }

    /**
     * The dialog is dismissed and dropped only while showing, so the next call builds a new one; a
     * hidden dialog is kept for reuse.
     */
    private void dialogDismiss() {
        try {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
                exitDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing all callbacks first stops the hint reset from running after mBinding is set to
        // null below.
        mainHandler.removeCallbacksAndMessages(null);
        SaHelper.getInstance().clearConnectListener();
        gameConnListenerDelegate = null;
        dialogDismiss();
        // The receiver exists only if initView reached registration.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        mBinding = null;
        super.onDestroy();
    }

    @Override
    public boolean useEvent() {
        return true;
    }
}
