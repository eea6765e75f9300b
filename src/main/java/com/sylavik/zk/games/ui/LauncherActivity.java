/*
 * Runs the launcher screen: it reads the channel from assets, shows the privacy agreement and an
 * animated guide, requests storage permission, and moves on to MainActivity or closes. Work is
 * driven by onStart, which posts the UI step (300 ms) and the permission step (2000 ms) on the
 * handler and hands the window to ActivityMonitor. EventBus messages then steer the flow: 206
 * starts presenter data loading once, 207 carries the agreement choice, MONITOR_TIMEOUT either
 * skips to MainActivity or shows the UI again, and 225 re-runs service registration. The flags
 * initData and isStop, together with the stored "showPrivacyAgreement" value, are shared across
 * these paths.
 */
package com.sylavik.zk.games.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.alibaba.fastjson.JSON;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.sylavik.zk.games.BaseApplication;
import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseActivity;
import com.sylavik.zk.games.base.app.IView;
import com.sylavik.zk.games.base.bean.ChannelFileBean;
import com.sylavik.zk.games.base.bean.HostNetBean;
import com.sylavik.zk.games.base.constans.APPConstants;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.AssetsPathUtils;
import com.sylavik.zk.games.base.utils.EnhancedPermissionUtils;
import com.sylavik.zk.games.base.utils.KeyStoreUtils;
import com.sylavik.zk.games.base.utils.SpUtils;
import com.sylavik.zk.games.databinding.ActivityLauncherBinding;
import com.sylavik.zk.games.ui.dialog.PrivacyAgreementDialog;
import com.sylavik.zk.games.ui.model.LauncherModel;
import com.sylavik.zk.games.ui.presenter.LauncherPresenter;
import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.base.utils.SPUtils;
import com.dranerio.gamesdk.base.utils.ToastUtils;
import com.dranerio.gamesdk.utils.ActivityMonitor;
import com.dranerio.gamesdk.utils.NetWorkUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用程序入口Activity
 */
public class LauncherActivity extends BaseActivity<LauncherPresenter> implements IView {

    private static final int REQUEST_CODE_STORAGE = 1001; // 请求码：权限
    /**
     * True between onStop and the next onStart; a MONITOR_TIMEOUT arriving in that window is
     * ignored.
     */
    private boolean isStop = false;
    /**
     * Milliseconds handed to ActivityMonitor.inject on each onStart.
     */
    private long timeOutFinish = 10000L;
    /**
     * Makes presenter.initData run at most once per initView, however many 206 events arrive.
     */
    private boolean initData;
    private ActivityLauncherBinding mBinding;
    private PrivacyAgreementDialog agreementDialog;

    /**
     * Holds only the delayed showUI and permission posts; every lifecycle exit clears it, and
     * onDestroy also nulls it.
     */
    private SafeHandler handler; // 处理Handler

    @Override
    public ViewBinding getmBinding() {
        // Besides inflating, this registers for EventBus and creates the handler, so both exist
        // before onStart posts to it. The isRegistered check matters because EventBus throws when
        // the same subscriber registers twice.
        mBinding = ActivityLauncherBinding.inflate(getLayoutInflater());
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handler = new SafeHandler(this);
        return mBinding;
    }

    @Override
    public void initPresenter() {
        mPresenter = new LauncherPresenter(this, new LauncherModel());
    }

    @Override
    public void initView() {
        AppLogUtils.i(TAG + "initView>>>> ");
        // Resets the one-shot data guard and the shared device-init flag so that a fresh launch
        // starts loading again.
        initData = false;
        APPConstants.Code.INIT_DEVICE.set(false);
        // Before any probe answer (event 206) can start the registration, which sends the channel.
        readChannel();
    }

    /**
     * @Desc 显示入口界面和隐私政策
     * @Params
     * @Return
     **/
    private void showUI() {
        // Defaults to true, so the agreement shows until acceptance stores false.
        Boolean isShowAgreement = SpUtils.getInstance().getBoolean("showPrivacyAgreement", true);
        AppLogUtils.i(TAG + "showMainUI>> isShowAgreement: " + isShowAgreement);
        if (isShowAgreement) {
            // The dialog is reused until dismissAgreementDialog clears it. The isShowing check stops
            // a second show when showUI runs from both onStart and the event handler.
            if (agreementDialog == null) {
                agreementDialog = new PrivacyAgreementDialog(mActivity);
            }
            if (!agreementDialog.isShowing() && !isFinishing()) {
                agreementDialog.show();
            }
        }
        // 隐私协议弹框。显示操作指引
        APNGDrawable apngDrawable = APNGDrawable.fromAsset(mContext,"bg_novice_guide.png");
        // The guide animation is set every time showUI runs, whether or not the agreement is
        // shown.
        mBinding.ivNoviceGuide.setVisibility(View.VISIBLE);
        mBinding.ivNoviceGuide.setImageDrawable(apngDrawable);

        // Reading the channel again refreshes defaultMode on every showUI; the read only
        // overwrites it when the file parses.
        readChannel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping pending posts here means a pause within the first 300 ms or 2000 ms cancels
        // showUI or the permission request until the next onStart.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both steps are posted on every start: showUI at 300 ms and the permission request at
        // 2000 ms, so the dialog appears first. Each step re-checks finishing and destroyed state,
        // because the activity can close in between.
        isStop = false;
        
        // 统一调度：首先显示UI和隐私协议
        handler.postDelayed(() -> {
            if (!isFinishing() && !isDestroyed()) {
                showUI();
            }
        }, 300);
        
        // 在UI显示完成后开启权限检查流程
        handler.postDelayed(() -> {
            if (!isFinishing() && !isDestroyed()) {
                checkAndRequestStoragePermissions();
            }
        }, 2000);
        
        // Re-injected on every start to match the cancel in onStop.
        onKeyMonitorListener();
    }

    /**
     * 读取渠道
     * 从assets/channel.json文件读取
     */
    public void readChannel() {
        System.out.println(TAG + "readChannel...");
        // An empty or missing file only logs a warning and leaves defaultMode unchanged; a file
        // without a "channel" object does the same silently.
        String jsonText = AssetsPathUtils.readJson(BaseApplication.getInstance(), "channel.json");
        if (!TextUtils.isEmpty(jsonText)) {
            ChannelFileBean channelFile = JSON.parseObject(jsonText, ChannelFileBean.class);
            if (!Objects.isNull(channelFile)) {
                System.out.println(TAG + "channel bean>>  " + channelFile.toString());
                ChannelFileBean.ChannelBean bean = channelFile.getChannel();
                if (!Objects.isNull(bean)) {
                    // Shared static that later code reads as the channel.
                    APPConstants.Flavors.defaultMode = bean.getValue();
                    LogUtil.i(TAG + "readChannel>>> defaultMode: " + APPConstants.Flavors.defaultMode);
                }
            }
        } else {
            LogUtil.w(TAG + "readChannel> Failed to load AssetsJsonReader JSON");
        }
    }

    /**
     * @Desc 检查并请求存储权限
     * @Params
     * @Return
     **/
    private void checkAndRequestStoragePermissions() {
        // All four outcomes end in updatePermissionStatus, which re-checks the real state instead
        // of trusting the callback lists.
        EnhancedPermissionUtils.requestStoragePermissions(this, false,
            new EnhancedPermissionUtils.PermissionCallback() {
                @Override
                public void onAllGranted(java.util.List<String> granted) {
                    // 权限已授予，更新权限状态
                    updatePermissionStatus();
                    LogUtil.d(TAG + "访问文件权限以允许");
                }

                @Override
                public void onPartialGranted(java.util.List<String> granted, java.util.List<String> denied) {
                    updatePermissionStatus();
                }

                @Override
                public void onDenied(java.util.List<String> denied) {
                    updatePermissionStatus();
                }

                @Override
                public void onPermanentlyDenied(java.util.List<String> permanentlyDenied) {
                    updatePermissionStatus();
                }
            }
        );
    }


    /**
     * @Desc 更新权限状态显示
     * @Params
     * @Return
     **/
    private void updatePermissionStatus() {
        // Posted to the UI thread because the callbacks may arrive off it. A toast appears only
        // when storage is still not granted.
        runOnUiThread(() -> {
            StringBuilder messageBuilder = new StringBuilder();
            // 检查存储权限（使用增强权限管理器）
            boolean isStorageGranted = EnhancedPermissionUtils.isStorageGranted(this);
            if (!isStorageGranted) {
                messageBuilder.append("存储权限：获取权限失败\n");
                ToastUtils.showShort(messageBuilder.toString());
            }
        });
    }

    /**
     * 事件处理：
     * <p>
     * 网络获取结果刷新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg event) {
        // 206 carries a HostNetBean. Loading is skipped with a toast only when both the bean and a
        // live connectivity check say there is no network.
        if (event.getMsgId() == 206) {// 网络监听到切换完成后。重新获取内容数据
            HostNetBean chooseBean = (HostNetBean) event.getObj();
            /**
             * 无网络时停止获取数据。提示：当前网络不给力
             */
            if (!chooseBean.isNet() && !NetWorkUtils.isNetConnected(mContext)) {
                AppLogUtils.d(TAG + "onEvent " + mContext, getString(R.string.wrongNet));
                ToastUtils.showShort(mContext, getString(R.string.wrongNet));
            } else {
                // Setting the flag before the call stops repeated 206 events from loading twice.
                if (!initData) {
                    initData = true;
                    mPresenter.initData();
                }
            }
        } else if (event.getMsgId() == 207) { // 弹框选择，是否同意隐私条款
            // The payload is true when the user declined; declining just closes the launcher.
            Boolean declined = (boolean) event.getObj();
            AppLogUtils.d("event>> 隐私协议：" + declined);
            // The dialog is dismissed before finish().
            dismissAgreementDialog();
            if (declined) { //退出启动页面
                finish();
            } else {
                // Stores acceptance so showUI and the back key treat the agreement as done from
                // now on.
                SPUtils.getInstance().putBoolean("showPrivacyAgreement", false);
                finish();//关闭当前页面进入首页
                startActivity(MainActivity.class);
            }
        } else if (event.getMsgId() == EventIndex.MONITOR_TIMEOUT) {//初始化加载带新
            // With acceptance stored (false), the timeout goes straight to MainActivity. Otherwise
            // the monitor is refreshed and the agreement UI is shown again.
            Boolean isNotAgree = SPUtils.getInstance().getBoolean("showPrivacyAgreement", true);
            AppLogUtils.d(TAG + "event... isNotAgree " + isNotAgree + ",isFinishing:" + isFinishing() + ",isStop:" + isStop);
            if (!isFinishing() && !isStop) {
                if (!isNotAgree) {//不显示隐私协议，进入首页
                    finish();//关闭当前页面进入首页
                    startActivity(MainActivity.class);
                } else {
                    ActivityMonitor.getInstance().update();
                    showUI();
                }
            }
        } else if (event.getMsgId() == 225) {
            AppLogUtils.d(TAG + "event... REFRESH_INIT_DEVICE ");
            // 225 asks the presenter to register with the service again.
            mPresenter.registerService();
        }
    }

    public void onKeyMonitorListener() {
        AppLogUtils.d(TAG + "onKeyMonitorListener ");
        // Gives the monitor this class, window and the 10000 ms value; onStop cancels it and
        // onDestroy detaches this class.
        ActivityMonitor.getInstance().inject(this.getClass(), getWindow(), timeOutFinish);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppLogUtils.d(TAG + "dispatchKeyEvent>> getAction:" + event.getAction() + ",code:" + event.getKeyCode());
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Every key press is passed to KeyStoreUtils first, before the back/B handling.
            KeyStoreUtils.showSetting(mContext, event.getKeyCode());

            //监听back,b 键
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Back or B goes to MainActivity only after acceptance; otherwise it just closes
                // the launcher.
                Boolean showAgreement = SPUtils.getInstance().getBoolean("showPrivacyAgreement", true);
                AppLogUtils.d(TAG + "dispatchKeyEvent>> hasAgree, " + showAgreement);
                if (!showAgreement && !isFinishing()) {
                    finish();//关闭当前页面进入首页
                    startActivity(MainActivity.class);
                } else {
                    finish();
                }
                // Consumed, so the default back handling never runs as well.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        isStop = true;
        
        // 安全取消ActivityMonitor
        try {
            // Guarded so a monitor error cannot stop the handler cleanup below it.
            ActivityMonitor.getInstance().cancel();
        } catch (Exception e) {
            AppLogUtils.e(TAG + "onStop: ActivityMonitor.cancel error: " + e.getMessage());
        }
        
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * @Desc 回调处理：权限回调
     * @Params
     * @Return
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with code 1001 (REQUEST_CODE_STORAGE) starts the whole permission request
        // again.
        super.onActivityResult(requestCode, resultCode, data);
        
        // 处理权限请求回调
        if (requestCode == REQUEST_CODE_STORAGE) {
            // 重新检查存储权限
            checkAndRequestStoragePermissions();
        }
    }

    @Override
    public void onDestroy() {
        // 清理Handler
        if (handler != null) {
            // Cleanup runs in this order: handler, monitor, EventBus, dialog, drawable.
            // super.onDestroy comes last so the binding is still available while it is cleared.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        
        try {
            ActivityMonitor.getInstance().onDestroy(this.getClass());
        } catch (Exception e) {
            AppLogUtils.e(TAG + "onDestroy: ActivityMonitor.onDestroy error: " + e.getMessage());
        }
        
        // Registered in getmBinding while useEvent() stays false, so BaseActivity does not
        // unregister it: a finished launcher must not get 206/225 on its destroyed presenter.
        EventBus.getDefault().unregister(this);
        // 隐藏 Dialog
        dismissAgreementDialog();
        // 释放Binding和图片资源
        if (mBinding != null) {
            if (mBinding.ivNoviceGuide != null) {
                // 清理ImageView的drawable资源
                mBinding.ivNoviceGuide.setImageDrawable(null);
                mBinding.ivNoviceGuide.setImageBitmap(null);
            }
            mBinding = null;
        }
        super.onDestroy();
    }

    private void dismissAgreementDialog() {
        try {
            // The reference is cleared only when the dialog was showing; a hidden dialog stays
            // cached and showUI reuses it.
            if (agreementDialog != null && agreementDialog.isShowing()) {
                agreementDialog.dismiss();
                agreementDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 安全的Handler实现，避免内存泄漏
     */
    private static class SafeHandler extends Handler {
        /**
         * Weak so a queued message never keeps a finished activity in memory.
         */
        private final WeakReference<LauncherActivity> activityRef;
        
        SafeHandler(LauncherActivity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            LauncherActivity activity = activityRef.get();
            // Drops messages once the activity is gone or closing; there is no other handling.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            
            // 目前没有特定的消息处理
        }
    }
}
