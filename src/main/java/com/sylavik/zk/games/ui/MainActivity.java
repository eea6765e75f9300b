/*
 * Runs the main screen of a remote- and gamepad-driven app: a vertical ViewPager2 of fragments
 * beside a column of three tabs, with key focus moved between that column and the current page.
 * Focus is held in focusIndex, either a tab position (0–2) or FOCUS_DATA_PAGE (4), and applied
 * through switchFocusUI, which posts a delayed Handler message whose what is that index. The
 * Handler then hides the tab labels and hands focus to the current fragment, or highlights a tab
 * and turns the pager to it. Key, D-pad and joystick input is debounced and routed either to the
 * current fragment or to tab navigation. EventBus events drive service registration, hiding the
 * loading overlay, user-info refreshes, tab selection and binding GamepadService. initView builds
 * the tabs and pages, takes a wake lock and queues default stream settings plus an update check,
 * and onDestroy releases these.
 */
package com.sylavik.zk.games.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.AppExitHelper;
import com.dranerio.gamesdk.base.app.AppManager;
import com.sylavik.zk.games.base.app.BaseActivity;
import com.sylavik.zk.games.base.app.BaseFragment;
import com.sylavik.zk.games.base.app.IView;
import com.sylavik.zk.games.base.bean.HostNetBean;
import com.sylavik.zk.games.base.bean.LastApkInfoBean;
import com.sylavik.zk.games.base.constans.APPConstants;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.PingNetUtils;
import com.sylavik.zk.games.base.utils.SpUtils;
import com.sylavik.zk.games.bean.MainTitleBean;
import com.sylavik.zk.games.databinding.ActivityMainBinding;
import com.sylavik.zk.games.ui.adapter.ViewPagerMainAdapter;
import com.sylavik.zk.games.ui.dialog.ApkUpdateDialog;
import com.sylavik.zk.games.ui.dialog.ExitDialog;
import com.sylavik.zk.games.ui.model.MainModel;
import com.sylavik.zk.games.ui.presenter.MainPresenter;
import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.invoke.SaHelper;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.GamepadService;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.VirControlHelper;
import com.dranerio.gamesdk.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity<MainPresenter> implements IView {

    /**
     * The tab constants 0–2 are also pager positions and Handler message codes, so FOCUS_DATA_PAGE
     * (4) and INIT_STEAM_SETTING (100) must stay outside that range or the Handler would read them
     * as a tab.
     */
    public static final int FOCUS_DATA_PAGE = 4;//数据界面
    public static final int FOCUS_TAB_GAME = 0;//游戏界面焦点
    public static final int FOCUS_TAB_CDK = 1;//兑换码界面焦点
    public static final int FOCUS_TAB_ME = 2;//我的界面焦点
    public static final int INIT_STEAM_SETTING = 100;//初始化系统配置
    /**
     * Minimum gap in milliseconds between joystick move events that onGenericMotionEvent lets
     * through.
     */
    private static final long KEY_EVENT_INTERVAL_MOVE = 200;

    /**
     * Tab the pager last showed; focus goes back here when it leaves the page with DPAD_LEFT.
     */
    private int tabIndex = 0;//0,1,2
    /**
     * Together with lastEndTime this counts back presses, so exiting takes two presses spaced
     * between 300 and 2000 ms.
     */
    private int lastEndCount = 0;
    private long lastEndTime;

    private ApkUpdateDialog apkUpdateDialog;
    private List<ConstraintLayout> tabList = new ArrayList<>();
    private List<MainTitleBean> titleList;
    private BaseFragment currentFragment;
    private List<BaseFragment> fragments;
    private ViewPagerMainAdapter pagerMainAdapter;
    /**
     * Either a tab position 0–2 or FOCUS_DATA_PAGE; dispatchKeyEvent and onKeyDown read it to
     * decide who gets a key.
     */
    private int focusIndex;
    private ExitDialog exitDialog;
    /**
     * Taken once in handlerInitDevice and held with no timeout until onDestroy releases it.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private GamepadService gamepadService;
    /**
     * True from a successful bindService request until onServiceDisconnected; onVirControlExit
     * unbinds only while it is true.
     */
    private boolean connGamepadService = false;
    private ActivityMainBinding mBinding;
    /**
     * True between onStart and onStop; hideLoadingWithRetry waits on it before touching the
     * loading group.
     */
    private AtomicBoolean isActStart = new AtomicBoolean(false);

    /**
     * Created in a field initializer, so it runs on the Looper of the thread that builds the
     * activity. what 4 moves focus into the page, 100 applies stream defaults, and any other value
     * is taken as a tab position.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == FOCUS_DATA_PAGE) {//数据界面
                AppLogUtils.d(TAG + "handleMessage>>> , FOCUS_DATA_PAGE: tabIndex>> " + tabIndex);
                hideTabName(tabIndex);
                mBinding.ivTabShadow.setVisibility(View.GONE);
                if (currentFragment != null) {
                    AppLogUtils.d(TAG + "handleMessage>>> , currentFragment: initFocus>> " + currentFragment.getClass().getSimpleName() + ",currentFragmentId:" + currentFragment);
                    // With no page selected yet, initFocusChange queues another FOCUS_DATA_PAGE
                    // message, which retries 100 ms later.
                    currentFragment.initFocus();
                } else {
                    initFocusChange();
                }
            } else if (msg.what == INIT_STEAM_SETTING) {
                // The defaults are written only while the user has not set a format by hand, so a
                // manual choice survives later launches.
                Boolean manuallyChange = SpUtils.getInstance().getBoolean("changeVideoFormat");//默认不手动选择
                AppLogUtils.d(TAG + "INIT_STEAM_SETTING, manuallyChange: " + manuallyChange);
                if (!manuallyChange) {
                    AppLogUtils.d(TAG + "INIT_STEAM_SETTING, 编码格式>>> H264 " );
                    // H264
                    SpUtils.getInstance().putString("videoFormat", "neverH265");
                    SaHelper.getInstance().setDefaultVideoFormat("neverH265");
                    String resolution = AppUtils.getScreenResolution(MainActivity.this);
                    LogUtil.i(TAG + "screenResolution>> " + resolution);
                    SaHelper.getInstance().setDefaultResolution(resolution);
                }

                // The update check runs on every INIT_STEAM_SETTING, whether or not the defaults
                // were written.
                mPresenter.checkApkUpdate(false);
            } else {
                // Tab branch: the shadow comes back and, for example, switchFocusUI(1) arrives
                // here after 100 ms and calls refreshTabSelect(1), which also turns the pager to
                // page 1.
                mBinding.ivTabShadow.setVisibility(View.VISIBLE);
                AppLogUtils.d(TAG + "handleMessage>>> , TAB_Index: tabIndex>> " + msg.what);
                refreshTabSelect(msg.what);
            }
            return false;
        }
    });

    @Override
    public ViewBinding getmBinding() {
        // Assigns mBinding as a side effect, so every view access in this class relies on the base
        // class calling this before initView.
        return mBinding = ActivityMainBinding.inflate(getLayoutInflater());
    }

    @Override
    public boolean useEvent() {
        return true;
    }

    @Override
    public void initPresenter() {
        mPresenter = new MainPresenter(this, new MainModel());
    }

    @Override
    public void initView() {
        AppLogUtils.d(TAG + "initView>>>>");
        // Tabs and their titles must exist before any focus message reaches refreshTabSelect or
        // hideTabName, which index both lists together.
        initTab();
        initFragments();
        tabIndex = 0;
        lastEndCount = 0;
        // Startup focus is on the page, not the tab column; onResume queues the matching
        // FOCUS_DATA_PAGE message.
        focusIndex = FOCUS_DATA_PAGE;

        mBinding.viewPager.setCurrentItem(tabIndex, false);

        // The first press only arms the counter. For example, a press at t=0 sets the count to 1,
        // and a press at t=1000 falls in the 300–2000 ms window and opens the exit dialog. A press
        // after 2000 ms only moves lastEndTime, so the next press must follow within the window.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                long curTime = System.currentTimeMillis();
                if ((curTime - lastEndTime > 300 && curTime - lastEndTime < 2000) || lastEndCount == 0) {
                    if (lastEndCount > 0) {
                        showExitAppDialog();
                        lastEndCount = 0;
                        return;
                    } else {
                        lastEndCount++;
                    }
                }
                // Skipped when the dialog opens, because the early return leaves the count at 0
                // and the next press starts a fresh pair.
                lastEndTime = curTime;

            }
        });
        // The stored hotel-bind flag drives the hotel icon at startup and triggers a first
        // user-info refresh.
        boolean isBindHotel = SpUtils.getInstance().getBoolean("bindHotel");
        updateHotelBind(isBindHotel);
        handlerInitDevice();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActStart.set(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActStart.set(false);
    }

    private void handlerInitDevice() {
        AppLogUtils.d(TAG + "handlerInitDevice>>> ");

        PowerManager powerManager;
        if (mWakeLock == null) {
            powerManager = (PowerManager) mContext.getSystemService(POWER_SERVICE);
            // FULL_WAKE_LOCK keeps the screen at full brightness while this activity lives.
            mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
            if (mWakeLock != null && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }

        // Stream defaults and the update check are delayed 3000 ms; onDestroy removes the message
        // if the activity goes first.
        mHandler.sendEmptyMessageDelayed(INIT_STEAM_SETTING, 3000);
    }

    private void hideLoading() {
        AppLogUtils.d(TAG + "hideLoading>>>");
        // Entry point for the 209 event; retries start at count 0.
        hideLoadingWithRetry(0);
    }

    private void hideLoadingWithRetry(int retryCount) {
        // Stops before posting, because a finishing activity would otherwise queue view work and
        // retries after teardown.
        if (isFinishing() || isDestroyed() || mBinding == null || mHandler == null) {
            AppLogUtils.w(TAG + "hideLoadingWithRetry>>> Activity not valid, skip");
            return;
        }

        mBinding.getRoot().post(() -> {
            try {
                if (mBinding.groupLoading == null) {
                    AppLogUtils.w(TAG + "hideLoadingWithRetry>>> groupLoading is null");
                    return;
                }

                // If the activity is not started, it retries every 2000 ms up to three times, so
                // the loading group gets at most four attempts (counts 0–3).
                if (!isActStart.get()) {
                    if (retryCount < 3) {  // 最多重试3次
                        AppLogUtils.d(TAG + "hideLoadingWithRetry>>> View not attached, retry " + (retryCount + 1));
                        // 延迟重试
                        mHandler.postDelayed(() -> hideLoadingWithRetry(retryCount + 1), 2000);
                    } else {
                        AppLogUtils.e(TAG + "hideLoadingWithRetry>>> Max retry reached, view still not attached");
                    }
                    return;
                }

                // 执行隐藏操作
                if (mBinding.groupLoading.getVisibility() == View.VISIBLE) {
                    mBinding.groupLoading.setVisibility(View.GONE);
                    AppLogUtils.i(TAG + "hideLoadingWithRetry>>> success after " + retryCount + " retries");
                }

            } catch (Exception e) {
                // Any exception inside the posted block uses the same budget of three delayed
                // retries.
                if (retryCount < 3) {
                    AppLogUtils.e(TAG + "hideLoadingWithRetry>>> error, retry " + (retryCount + 1) + ": " + e.getMessage());
                    mHandler.postDelayed(() -> hideLoadingWithRetry(retryCount + 1), 2000);
                } else {
                    AppLogUtils.e(TAG + "hideLoadingWithRetry>>> max retry error: " + e.getMessage());
                }
            }
        });
    }

    private void initTab() {
        // titleList is read by the same index as tabList, so entry i must describe the game, CDK
        // and me tabs in that order.
        titleList = mPresenter.getTitleList();
        tabList.add(mBinding.clTabGame);
        tabList.add(mBinding.clCdk);
        tabList.add(mBinding.clMe);
    }

    private void refreshTabSelect(int position) {
        AppLogUtils.d(TAG + "refreshTabSelect>>> , position>> " + position + ",focusIndex:" + focusIndex);
        // Does nothing while either list is empty, which leaves tabIndex and the pager unchanged.
        if (tabList != null && !tabList.isEmpty() && titleList != null && !titleList.isEmpty()) {
            tabIndex = position;
            for (int i = 0; i < tabList.size(); i++) {
                MainTitleBean titleBean = titleList.get(i);
                ConstraintLayout tabLayout = tabList.get(i);

                if (i == position) {
                    tabLayout.setBackgroundResource(R.mipmap.bg_tab_item_select);
                } else {
                    tabLayout.setBackground(null);
                }

                for (int j = 0; j < tabLayout.getChildCount(); j++) {
                    View view = tabLayout.getChildAt(j);
                    if (view instanceof ImageView) {
                        if (i == position) {
                            ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(mContext, titleBean.getIvFocusIcon()));
                        } else {
                            ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(mContext, titleBean.getIvUnFocusIcon()));
                        }
                    } else if (view instanceof TextView) {
                        TextView tvTabText = (TextView) view;
                        tvTabText.setVisibility(View.VISIBLE);
                        tvTabText.setText(titleBean.getName());
                        if (i == position) {
                            // Only the selected tab's label takes focus; the others clear theirs,
                            // so key input stays with the tab column.
                            tvTabText.requestFocus();
                            tvTabText.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF1D1F1E));
                        } else {
                            tvTabText.clearFocus();
                            tvTabText.setTextColor(ContextCompat.getColor(mContext, R.color.color_99FFFFFF));
                        }
                    }
                }
            }
            // The pager change is instant (no smooth scroll); onPageSelected then updates
            // currentFragment for the next focus move.
            mBinding.viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * Used when focus enters the page: every label is hidden, every background cleared, and only
     * the tab at position keeps its selected icon.
     */
    private void hideTabName(int position) {
        AppLogUtils.d(TAG + "hideTabName>>> , position>> " + position + ",focusIndex:" + focusIndex);
        for (int i = 0; i < tabList.size(); i++) {
            MainTitleBean titleBean = titleList.get(i);
            ConstraintLayout tabLayout = tabList.get(i);
            tabLayout.setBackground(null);
            for (int j = 0; j < tabLayout.getChildCount(); j++) {
                View view = tabLayout.getChildAt(j);
                if (view instanceof TextView) {
                    view.setVisibility(View.GONE);
                } else if (view instanceof ImageView) {
                    if (i == position) {
                        ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(mContext, titleBean.getIvSelectIcon()));
                    } else {
                        ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(mContext, titleBean.getIvUnFocusIcon()));
                    }
                }
            }
        }
    }

    private void initFragments() {
        fragments = mPresenter.getFragmentList();
        if (pagerMainAdapter == null) {
            // The adapter is built once; later calls would still add another page-change callback
            // on each run.
            mBinding.viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
            pagerMainAdapter = new ViewPagerMainAdapter(this, fragments);
            mBinding.viewPager.setAdapter(pagerMainAdapter);
        }
        mBinding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                AppLogUtils.d(TAG + "viewPager,registerOnPageChange,position： " + position);

                // The bounds check keeps currentFragment at its previous value when an
                // out-of-range position is reported.
                if (Objects.isNull(fragments) || position >= fragments.size())
                    return;
                currentFragment = fragments.get(position);
                AppLogUtils.d(TAG + "viewPager,registerOnPageChange,currentFragment： " + currentFragment.getClass().getSimpleName() + ",currentFragmentId:" + currentFragment);

            }
        });
        // The limit equals the page count, so all fragments stay created and keep their state
        // while the pager switches.
        mBinding.viewPager.setOffscreenPageLimit(fragments.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogUtils.i(TAG + "onResume... ");
        // Each resume resets focus to the current page through the delayed FOCUS_DATA_PAGE
        // message.
        initFocusChange();
    }

    private void initFocusChange() {
        AppLogUtils.i(TAG + "initFocusChange... ");
        switchFocusUI(FOCUS_DATA_PAGE);
    }

    private void switchFocusUI(int focusIndex) {
        AppLogUtils.d(TAG + "switchFocusUI...focusIndex: " + focusIndex);
        this.focusIndex = focusIndex;
        // The message what equals focusIndex, so the Handler picks the branch from the focus value
        // itself after 100 ms.
        mHandler.sendEmptyMessageDelayed(focusIndex, 100);

    }

    /**
     * EventBus delivers these on the main thread, so the handlers below may touch views and
     * presenter state directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg) {
        if (msg.getMsgId() == 206) {//网络变化
            HostNetBean status = (HostNetBean) msg.getObj();
            boolean netState = status.isNet();//接口是否可达
            boolean isNetConnected = NetWorkUtils.isNetConnected(mContext);//有没有网络
            boolean isInitialized = APPConstants.Code.INIT_DEVICE.get();
            // Service registration runs only when the host answered, the device has a network, and
            // device init has not finished yet.
            if (netState && isNetConnected) {
                if (!isInitialized) {
                    mPresenter.registerService();
                }
            } else {
                AppLogUtils.d("当前网络异常");
            }
        } else if (msg.getMsgId() == 209) {//游戏界面刷新
            List mainList = (List) msg.getObj();
            if (mainList != null && !mainList.isEmpty()) {
                AppLogUtils.i(TAG + "onEvent...游戏界面刷新: " + tabIndex + ",mainList:" + mainList.size());
                // The loading overlay is hidden 2000 ms after the first non-empty game list.
                mHandler.postDelayed(this::hideLoading, 2000);
            }
        } else if (msg.getMsgId() == 220) {//刷新用户的信息
            mPresenter.refreshUserInfo();
        } else if (msg.getMsgId() == 226) {
            mPresenter.registerService();
        } else if (msg.getMsgId() == 225) {
            mPresenter.registerService();
        } else if (msg.getMsgId() == EventIndex.BIND_VIR_SERVICE) { // a pairing QR is shown
            // GamepadService is bound only when VirControlHelper reports no server connection.
            // connGamepadService turns true once the bind is requested, so onDestroy unbinds even
            // before onServiceConnected gets a binder.
            boolean serverConn = VirControlHelper.getInstance().checkServerConn();
            LogUtil.i(TAG + " initVirControl... " + serverConn);
            if (!serverConn) {
                Intent gamepadIntent = new Intent(mContext, GamepadService.class);
                if (bindService(gamepadIntent, virConn, BIND_AUTO_CREATE)) {
                    connGamepadService = true;
                }
            }
        } else if (msg.getMsgId() == EventIndex.VIR_UDP_MSG) {
            showMessage((String) msg.getObj());
        } else if (msg.getMsgId() == 232) {
            // The payload is unboxed as an int and used as a tab position, the same 0–2 range as
            // the tab constants.
            int index = (int) msg.getObj();
            AppLogUtils.d(TAG + "onEvent setTabIndex>> " + index);
            setTabIndex(index);
        }
    }

    /**
     * The guard stops focus messages being queued once the activity is finishing or destroyed.
     */
    private void setTabIndex(int index) {
        tabIndex = index;
        focusIndex = tabIndex;
        if (!isFinishing() && !isDestroyed()) {
            switchFocusUI(focusIndex);
        }
    }

    /**
     * Sticky, so a deposit result posted before this activity registered is still delivered once
     * it does.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(EventMsg msg) {
        if (msg.getMsgId() == 214) {
            AppLogUtils.i(TAG + "event updateDeposit： " + msg.getObj());
            boolean depositSuccess = (boolean) msg.getObj();
            if (depositSuccess) mPresenter.refreshUserInfo();
        }
    }

    /**
     * Every call also refreshes user info, whether bindState is true or false.
     */
    public void updateHotelBind(boolean bindState) {
        AppLogUtils.i(TAG + "updateHotelBind： " + bindState);
        if (bindState) {
            mBinding.ivHotel.setVisibility(View.VISIBLE);
        } else {
            mBinding.ivHotel.setVisibility(View.GONE);
        }
        mPresenter.refreshUserInfo();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppLogUtils.d(TAG + "dispatchKeyEvent>> code:" + event.getKeyCode() + ",focusIndex:" + focusIndex + ",action:" + event.getAction());
        // Only ACTION_DOWN is inspected; key-up events go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // Every key-down within 300 ms of the previous one is swallowed, including D-pad
            // moves. lastDownTime is held outside this class.
            long timeSinceLastEvent = currentTime - lastDownTime;
            // 按键防抖
            if (timeSinceLastEvent <= 300) {
                return true;
            }

            lastDownTime = currentTime;

            // B and BACK go to the back dispatcher, so the double-press exit logic in initView
            // handles them.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                AppLogUtils.d(TAG + "dispatchKeyEvent>> KEYCODE_BUTTON_B, KEYCODE_BACK.. ");
                onBackPressed();
                return true;
            }

            // While loading is visible, confirm keys return false without default dispatch, so
            // they start nothing; other keys get normal handling.
            if (mBinding.groupLoading.getVisibility() == View.VISIBLE) {
                AppLogUtils.d(TAG + "dispatchKeyEvent>> 2222  groupLoading  :" + event.getKeyCode() + ",focusIndex:" + focusIndex);
                if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    return false;
                }
                return super.dispatchKeyEvent(event);
            }

            AppLogUtils.d(TAG + "dispatchKeyEvent>> 2222  code:" + event.getKeyCode() + ",focusIndex:" + focusIndex);

            // In page focus every key-down after the debounce is handed to the current fragment,
            // which decides whether it is consumed.
            if (focusIndex == FOCUS_DATA_PAGE) {
                return currentFragment.onKeyDown(event.getKeyCode(), event);
            } else {
                // In the tab column UP moves toward the game tab and DOWN toward the me tab; at
                // either end focus stays put but the tab message is sent again.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    if (focusIndex == FOCUS_TAB_GAME) {//游戏
                    } else if (focusIndex == FOCUS_TAB_CDK) {//CDK
                        focusIndex = FOCUS_TAB_GAME;
                    } else if (focusIndex == FOCUS_TAB_ME) {
                        focusIndex = FOCUS_TAB_CDK;
                    }
                    switchFocusUI(focusIndex);
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (focusIndex == FOCUS_TAB_GAME) {
                        focusIndex = FOCUS_TAB_CDK;
                    } else if (focusIndex == FOCUS_TAB_CDK) {
                        focusIndex = FOCUS_TAB_ME;
                    }
                    switchFocusUI(focusIndex);
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // A showing update dialog takes LEFT and RIGHT first, so its buttons can be
                    // moved between without tab focus changing.
                    if (apkUpdateDialog != null && apkUpdateDialog.isShowing()) {
                        apkUpdateDialog.dispatchKeyEvent(event);
                        return true;
                    }
                    if (focusIndex == FOCUS_TAB_GAME || focusIndex == FOCUS_TAB_CDK || focusIndex == FOCUS_TAB_ME) {
                        return true;
                    } else if (focusIndex == FOCUS_DATA_PAGE) {
                        focusIndex = tabIndex;
                        switchFocusUI(focusIndex);
                        return true;
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (apkUpdateDialog != null && apkUpdateDialog.isShowing()) {
                        apkUpdateDialog.dispatchKeyEvent(event);
                        return true;
                    }
                    // RIGHT from any tab moves focus into the current page, which then gets
                    // initFocus via the Handler.
                    if (focusIndex == FOCUS_TAB_GAME || focusIndex == FOCUS_TAB_CDK || focusIndex == FOCUS_TAB_ME) {
                        focusIndex = FOCUS_DATA_PAGE;
                        switchFocusUI(focusIndex);
                    }
                    return true;
                }

            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Same tab navigation as dispatchKeyEvent, except that UP on the game tab and DOWN on the me
     * tab return true without sending a focus message again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLogUtils.i(TAG + "onKeyDown...keyCode: 000" + keyCode);
        AppLogUtils.i(TAG + "onKeyDown...keyCode: 111 " + keyCode + ",focusIndex:" + focusIndex + ",pageIndex:" + mBinding.viewPager.getCurrentItem());
        if (focusIndex == FOCUS_DATA_PAGE) {
            return currentFragment.onKeyDown(keyCode, event);
        } else {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (focusIndex == FOCUS_TAB_GAME) {//游戏
                    return true;
                } else if (focusIndex == FOCUS_TAB_CDK) {//CDK
                    focusIndex = FOCUS_TAB_GAME;
                } else if (focusIndex == FOCUS_TAB_ME) {
                    focusIndex = FOCUS_TAB_CDK;
                }
                switchFocusUI(focusIndex);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (focusIndex == FOCUS_TAB_GAME) {
                    focusIndex = FOCUS_TAB_CDK;
                } else if (focusIndex == FOCUS_TAB_CDK) {
                    focusIndex = FOCUS_TAB_ME;
                } else if (focusIndex == FOCUS_TAB_ME) {
                    return true;
                }
                switchFocusUI(focusIndex);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (focusIndex == FOCUS_TAB_GAME || focusIndex == FOCUS_TAB_CDK || focusIndex == FOCUS_TAB_ME) {
                    return true;
                } else if (focusIndex == FOCUS_DATA_PAGE) {
                    focusIndex = tabIndex;
                    switchFocusUI(focusIndex);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (focusIndex == FOCUS_TAB_GAME || focusIndex == FOCUS_TAB_CDK || focusIndex == FOCUS_TAB_ME) {
                    focusIndex = FOCUS_DATA_PAGE;
                    switchFocusUI(focusIndex);
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    private long lastMoveTime = 0;

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Joystick moves are throttled to one per 200 ms and passed on only past 0.6 deflection.
        // For example, stickX 0.7 arriving 250 ms after the last passes on, while 0.4 is dropped
        // but still restarts the interval.
        if (event.isFromSource(InputDevice.SOURCE_JOYSTICK) && event.getAction() == MotionEvent.ACTION_MOVE) {
            final float stickX = event.getAxisValue(MotionEvent.AXIS_X);
            final float stickY = event.getAxisValue(MotionEvent.AXIS_Y);
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastMoveTime > KEY_EVENT_INTERVAL_MOVE) {
                lastMoveTime = currentTime;
                if (Math.abs(stickX) > 0.6 || Math.abs(stickY) > 0.6) {
                    return super.onGenericMotionEvent(event);
                }
                return false;
            } else {
                return false;
            }

        }

        return super.onGenericMotionEvent(event);
    }

    /**
     * Calls the superclass onKeyDown directly, skipping this class's focus routing, so callers get
     * default handling for a key.
     */
    public void setSuperOnKeyDown(int keyCode, KeyEvent event) {
        AppLogUtils.d(TAG + "setSuperOnKeyDown>> " + keyCode);
        super.onKeyDown(keyCode, event);
    }

    public int getMainFocusIndex() {
        return focusIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * The dialog is reused when it exists, with type 4 set again and focus reset; confirming
     * dismisses it and finishes this activity.
     */
    private void showExitAppDialog() {
        if (exitDialog == null) {
            exitDialog = new ExitDialog(mActivity);
            exitDialog.setType(4);
        } else {
            exitDialog.setType(4);
            exitDialog.initFocus();
        }
        exitDialog.setOnConfirmListener(() -> {
            dismissExitDialog();
            AppLogUtils.i(TAG + "showExitAppDialog>> finish...");
            finish();
        });
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }


    /**
     * The reference is cleared only when the dialog was showing and the activity is not finishing;
     * otherwise it is kept for reuse.
     */
    private void dismissExitDialog() {
        try {
            if (exitDialog != null) {
                if (exitDialog.isShowing() && !isFinishing()) {
                    exitDialog.dismiss();
                    exitDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissUpdateDialog() {
        try {
            if (apkUpdateDialog != null) {
                if (apkUpdateDialog.isShowing() && !isFinishing()) {
                    apkUpdateDialog.dismiss();
                    apkUpdateDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new dialog and replaces the reference, so dismissUpdateDialog only
     * reaches the latest one.
     */
    public void showUpdateApkDialog(LastApkInfoBean.DataBean dataBean) {
        apkUpdateDialog = new ApkUpdateDialog(mActivity);
        apkUpdateDialog.setData(dataBean);
        if (!apkUpdateDialog.isShowing() && !isFinishing()) {
            apkUpdateDialog.show();
        }
    }

    /**
     * Clearing virConn after unbinding makes a repeat call skip unbindService;
     * VirControlHelper.onExit runs on every call.
     */
    public void onVirControlExit() {
        LogUtil.i(TAG + " onVirControlExit connGamepadService:" + connGamepadService);
        if (connGamepadService && virConn != null) {
            LogUtil.i(TAG + " onVirControlExit virConn:" + virConn);
            unbindService(virConn);
            virConn = null;
            if (gamepadService != null) {
                gamepadService = null;
            }
        }

        VirControlHelper.getInstance().onExit();
    }

    private ServiceConnection virConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A non-null binder is cast to GamepadService.MyBinder to reach the service instance.
            if (service != null) {
                connGamepadService = true;
                GamepadService.MyBinder binder = (GamepadService.MyBinder) service;
                gamepadService = binder.getService();
                LogUtil.d(TAG + " virConn : " + gamepadService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connGamepadService = false;
            if (gamepadService != null) {
                gamepadService = null;
            }
        }
    };

    @Override
    public void onDestroy() {
        AppLogUtils.i(TAG + "onDestroy---000---");
        // Dialogs are dismissed first; super.onDestroy still runs from finally if either dismissal
        // throws.
        try {
            dismissExitDialog();
            dismissUpdateDialog();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
            AppLogUtils.i(TAG + "onDestroy---111---");
            if (mHandler != null) {
                // Clearing all messages stops queued focus, stream-setting and loading callbacks
                // from running against destroyed views.
                mHandler.removeCallbacksAndMessages(null);
            }

            // Releases the lock taken in handlerInitDevice; nulling it keeps a second release from
            // being attempted.
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }

            onVirControlExit();
            PingNetUtils.getInstance().exit();
            // 当Activity真正销毁时才释放资源
            if (isFinishing()) {
                AppExitHelper.releaseOnAppExit();
            }
            // Destroying this activity also finishes every activity that AppManager tracks.
            AppManager.getAppManager().finishAllActivity();
        }
    }
}
