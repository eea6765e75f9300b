/*
 * Runs the "me" tab page for remote-control use: a login or logout button, VIP, settings, update
 * check, virtual controller, about and help buttons, plus a banner. Each button is tagged with a
 * focus slot number, and onKeyDown moves the inherited currentFocus between slots by D-pad
 * direction. switchHandler then posts that slot as a delayed Handler message, and switchBtnList
 * enables and focuses only the matching visible button. Login and hotel-binding flags read from
 * SPUtils decide which login group and top-row buttons show, and the center key in switchCenterKey
 * opens the page for the focused slot. mVisible, set only between onResume and onPause, gates key
 * handling and focus messages.
 */
package com.sylavik.zk.games.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseFragment;
import com.sylavik.zk.games.base.app.IView;
import com.sylavik.zk.games.base.bean.BannerBean;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.databinding.FragmentMeBinding;
import com.sylavik.zk.games.ui.MainActivity;
import com.sylavik.zk.games.ui.PaymentListActivity;
import com.sylavik.zk.games.ui.QrCodeLoginActivity;
import com.sylavik.zk.games.ui.SettingChangeActivity;
import com.sylavik.zk.games.ui.VirControlActivity;
import com.sylavik.zk.games.ui.WebViewLinkActivity;
import com.sylavik.zk.games.ui.adapter.PageBannerAdapter;
import com.sylavik.zk.games.ui.dialog.ExitDialog;
import com.sylavik.zk.games.ui.model.MeModel;
import com.sylavik.zk.games.ui.presenter.MePresenter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.RectangleIndicator;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.SPUtils;
import com.dranerio.gamesdk.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class FragmentMe extends BaseFragment<MePresenter> implements IView, View.OnClickListener {

    /**
     * Assigned in getBinding, so it is null until the view is inflated; switchLoginUser is public
     * and checks it for null first.
     */
    private FragmentMeBinding mBinding;
    private PageBannerAdapter bannerAdapter;
    private ExitDialog exitDialog;
    private MainActivity activity;


    /**
     * Each slot value is also used as a Handler message "what", so it must stay between 1 and 98
     * or handleMessage ignores it. The values must also differ from -1 and FOCUS_PARENT_ACTIVITY,
     * which initFocus treats as "no slot here".
     */
    private int FOCUS_LOGIN = 41;  //未登录或已登录：退出网游登录
    private int FOCUS_OPEN_VIP = 42; //"开通会员";
    private int FOCUS_SETTING = 43;  //"设置与更换";
    private int FOCUS_CHECK_UPDATE = 44;  //检测版本
    private int FOCUS_VIR_CONTROL = 45;  //虚拟控制器
    private int FOCUS_ABOUT_US = 46;  //"关于我们";
    private int FOCUS_HELP = 47;  //"帮助与反馈";

    /**
     * Holds every tagged button for switchBtnList. Both login buttons share FOCUS_LOGIN, so a
     * FOCUS_LOGIN message lands on whichever of the two is visible.
     */
    private List<Button> btnList = new ArrayList<>();

    /**
     * When false, onKeyDown returns false at once and switchHandler sends nothing, so no focus
     * change happens while the page is paused.
     */
    private boolean mVisible;


    @Override
    public ViewBinding getBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        mBinding = FragmentMeBinding.inflate(inflater, container, attachToRoot);
        return mBinding;
    }

    @Override
    public void initPresenter() {
        mPresenter = new MePresenter(this, new MeModel());
    }

    @Override
    protected void initView() {
        AppLogUtils.d(TAG + "initView>>>>");

        // The banner list is taken later by updateBannerInfo, which builds the adapter lazily, so
        // this request can run before initBanner sets the indicator.
        mPresenter.getBannerInfo();

        mBinding.btnUnLogin.setTag(FOCUS_LOGIN);
        btnList.add(mBinding.btnUnLogin);
        mBinding.btnLogin.setTag(FOCUS_LOGIN);
        btnList.add(mBinding.btnLogin);

        mBinding.btnOpenVip.setTag(FOCUS_OPEN_VIP);
        btnList.add(mBinding.btnOpenVip);

        mBinding.btnSetting.setTag(FOCUS_SETTING);
        btnList.add(mBinding.btnSetting);

        mBinding.btnCheckUpdate.setTag(FOCUS_CHECK_UPDATE);
        btnList.add(mBinding.btnCheckUpdate);

        mBinding.btnVirControl.setTag(FOCUS_VIR_CONTROL);
        btnList.add(mBinding.btnVirControl);

        mBinding.btnAboutUs.setTag(FOCUS_ABOUT_US);
        btnList.add(mBinding.btnAboutUs);

        mBinding.btnHelpFeedback.setTag(FOCUS_HELP);
        btnList.add(mBinding.btnHelpFeedback);
        // Stays false until onResume, so focus messages are not sent during setup.
        mVisible = false;

        initListener();
        initBanner();
        // The stored version defaults to 110 when nothing is saved. It is overwritten only when it
        // differs and the current code is positive. Example: stored 110, app 120 stores 120; app
        // code 0 stores nothing.
        int appVersionCode = AppUtils.getAppVersionCode(mContext);

        Integer lastVersion = SPUtils.getInstance().getInt("app_last_version", 110);
        AppLogUtils.i(TAG + "initView,1111> lastVersion：" + appVersionCode + ",cacheVersion:" + lastVersion);
        if (lastVersion != appVersionCode && appVersionCode > 0) {
            SPUtils.getInstance().putInt("app_last_version", appVersionCode);
        }
    }

    /**
     * onClick only logs, so touch clicks trigger no action; actions run through switchCenterKey
     * from onKeyDown. btnVirControl gets no listener here.
     */
    private void initListener() {
        mBinding.btnLogin.setOnClickListener(this);
        mBinding.btnUnLogin.setOnClickListener(this);
        mBinding.btnSetting.setOnClickListener(this);
        mBinding.btnOpenVip.setOnClickListener(this);
        mBinding.btnHelpFeedback.setOnClickListener(this);
        mBinding.btnAboutUs.setOnClickListener(this);
        mBinding.btnCheckUpdate.setOnClickListener(this);
    }

    /**
     * Selected and normal dots use the same white, so they are told apart only by width: dp_11
     * when selected and dp_4 otherwise.
     */
    private void initBanner() {
        RectangleIndicator headerIndicator = new RectangleIndicator(mContext);
        IndicatorConfig config = headerIndicator.getIndicatorConfig();
        config.setSelectedWidth((int) mContext.getResources().getDimension(R.dimen.dp_11));
        config.setNormalWidth((int) mContext.getResources().getDimension(R.dimen.dp_4));
        config.setRadius((int) mContext.getResources().getDimension(R.dimen.dp_5));
        config.setSelectedColor(ContextCompat.getColor(mContext, R.color.white));
        config.setNormalColor(ContextCompat.getColor(mContext, R.color.white));
        mBinding.banner.setIndicator(headerIndicator);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogUtils.d(TAG + "onAttach>>>  ");

        // Caches the host only if it is a MainActivity that is not finishing or destroyed.
        // Otherwise activity stays null, and switchCenterKey then builds the exit dialog without
        // showing it.
        getMainAct();
    }

    private void getMainAct() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (activity instanceof MainActivity) {
                this.activity = (MainActivity) activity;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogUtils.d(TAG + "onResume... ");

        // Set before switchLoginUser so that focus messages sent after resume are not dropped.
        mVisible = true;
        switchLoginUser();
    }

    @Override
    public void onPause() {
        super.onPause();

        mVisible = false;
        AppLogUtils.d(TAG + "onPause... ");

    }

    /**
     * Shows the logged-in or logged-out group from the "hasLogin" flag, fills the VIP text and
     * icon from the presenter, and prefixes the user name with the hotel name when "bindHotel" is
     * set. It hides the logout button in that case, which is why defFocus then starts on the VIP
     * slot. If the login slot has focus, the visible login button is refocused; otherwise it is
     * disabled so it cannot take focus.
     */
    public void switchLoginUser() {
        if (!Objects.isNull(mBinding)) {

            Boolean hasLogin = SPUtils.getInstance().getBoolean("hasLogin");
            AppLogUtils.i(TAG + "switchLoginUser... " + hasLogin);
            if (hasLogin) {
                mBinding.groupLogin.setVisibility(View.VISIBLE);
                mBinding.groupUnLogin.setVisibility(View.GONE);

                if (mPresenter.getUserHasVip()) {
                    mBinding.tvValidity.setText(getResources().getString(R.string.validity));
                    mBinding.tvValidityValue.setText(mPresenter.getUserVipEndTime());
                    mBinding.ivUserVipState.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_user_has_vip));
                } else {
                    mBinding.tvValidity.setText(getResources().getString(R.string.not_has_vip));
                    mBinding.tvValidityValue.setText("");
                    mBinding.ivUserVipState.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_user_no_vip));
                }

                if (SPUtils.getInstance().getBoolean("bindHotel")) {
                    mBinding.tvUserName.setText(mPresenter.getHotelName() +
                            "-" +
                            mPresenter.getUserName());

                    mBinding.btnUnLogin.setVisibility(View.INVISIBLE);
                } else {
                    mBinding.tvUserName.setText(mPresenter.getUserName());
                    mBinding.btnUnLogin.setVisibility(View.VISIBLE);
                }

                if (currentFocus == FOCUS_LOGIN) {
                    switchBtn(mBinding.btnUnLogin);
                } else {
                    mBinding.btnUnLogin.setEnabled(false);
                }

            } else {
                mBinding.btnUnLogin.setVisibility(View.INVISIBLE);

                mBinding.groupUnLogin.setVisibility(View.VISIBLE);
                mBinding.groupLogin.setVisibility(View.GONE);
                if (currentFocus == FOCUS_LOGIN) {
                    switchBtn(mBinding.btnLogin);
                } else {
                    mBinding.btnLogin.setEnabled(false);
                }
            }
        }
    }

    /**
     * A null or empty list is ignored, so the banner keeps its previous items. The adapter is
     * created once and later lists are pushed into it.
     */
    public void updateBannerInfo(List<BannerBean.DataBean> banners) {
        if (!Objects.isNull(banners) && !banners.isEmpty()) {
            if (bannerAdapter == null) {
                bannerAdapter = new PageBannerAdapter(banners, mContext);
                mBinding.banner.setAdapter(bannerAdapter);
            } else {
                bannerAdapter.setDatas(banners);
            }
        }
    }


    @Override
    public void initFocus() {
        super.initFocus();

        AppLogUtils.i(TAG + "initFocus... mVisible:" + mVisible + ",focusIndex:" + currentFocus);
        // -1 and FOCUS_PARENT_ACTIVITY mean no slot on this page holds focus, so a default is
        // picked before refocusing.
        if (currentFocus == -1 || currentFocus == FOCUS_PARENT_ACTIVITY) {
            defFocus();
        }
        switchHandler(currentFocus);
    }

    /**
     * The slot travels as the message "what". With the further 200 ms post in switchBtnList, the
     * focus lands about 400 ms after the key press.
     */
    private void switchHandler(int focusIndex) {
        AppLogUtils.i(TAG + "switchHandler,mVisible： " + mVisible + ",focusIndex:" + currentFocus);
        if (mVisible && handler != null) {
            handler.sendEmptyMessageDelayed(focusIndex, 200L);
        }
    }


    /**
     * Built with the Callback-only constructor, so it uses the looper of the thread that creates
     * the fragment. Returning false lets Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The login slot first re-runs switchLoginUser, so the correct one of the two login
            // buttons is visible before the list is matched.
            if (msg.what > 0 && msg.what < 99) {  //仍在当前tab页：联动左侧栏目切换
                if (msg.what == FOCUS_LOGIN) {
                    switchLoginUser();
                }
                switchBtnList(msg.what);
            }
            return false;
        }

    });

    /**
     * Exactly the visible button whose tag equals focusIndex is focused after a further 200 ms.
     * Every other button is made disabled and non-clickable. Example: 43 focuses btnSetting and
     * disables the other seven. For 41, the hidden login button falls to the else branch.
     */
    private void switchBtnList(int focusIndex) {
        AppLogUtils.d(TAG + "switchBtnList>>" + focusIndex);
        for (Button button : btnList) {
            int btnCurrentFocus = (int) button.getTag();
            if (!Objects.isNull(btnCurrentFocus)) {
                if (Objects.equals(focusIndex, btnCurrentFocus) && button.getVisibility() == View.VISIBLE) {
                    AppLogUtils.d(TAG + "switchBtn>>" + focusIndex);
                    handler.postDelayed(() -> switchBtn(button), 200);
                } else {
                    button.setClickable(false);
                    button.setEnabled(false);
                }
            }

        }
    }

    /**
     * The button is re-enabled and made focusable and clickable before requestFocus, because
     * switchBtnList or switchLoginUser may have disabled it. The window-focus call updates its
     * focus state before the request.
     */
    public void switchBtn(Button button) {
        AppLogUtils.d(TAG + "switchBtn>>" + button.getTag().toString().trim());
        button.setEnabled(true);
        button.setFocusable(true);
        button.setClickable(true);
        button.onWindowFocusChanged(true);
        button.requestFocus();
    }

    /**
     * Delivered on the main thread, so it may update views. Only message id 223 re-reads the login
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg event) {
        if (event.getMsgId() == 223) {
            switchLoginUser();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys within 300 ms of the last accepted key are dropped, and only accepted keys reset
        // the timer. Example: presses at 0, 250 and 320 ms accept the first and third, since 320
        // is more than 300 after 0.
        long timeInMillis = System.currentTimeMillis();
        if ((timeInMillis - lastKeyDownTime) <= 300 || !mVisible) {
            return false;
        }
        lastKeyDownTime = timeInMillis;

        AppLogUtils.i(TAG + "onKeyDown>>> " + keyCode + ",focusIndex:" + currentFocus);
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Left from the first item of either row leaves the page: focus becomes
            // FOCUS_PARENT_ACTIVITY and event 232 with the me tab is posted to move focus outside
            // this page. With a hotel binding the logout button is hidden, so the vip button is the
            // first item of the top row.
            if (currentFocus == FOCUS_LOGIN) {
                currentFocus = FOCUS_PARENT_ACTIVITY;
                EventBusHelper.postEvent(232, MainActivity.FOCUS_TAB_ME);
                return true;
            } else if (currentFocus == FOCUS_OPEN_VIP) {
                if (SPUtils.getInstance().getBoolean("bindHotel")) {
                    currentFocus = FOCUS_PARENT_ACTIVITY;
                    EventBusHelper.postEvent(232, MainActivity.FOCUS_TAB_ME);
                    return true;
                } else {
                    currentFocus = FOCUS_LOGIN;
                }
            } else if (currentFocus == FOCUS_SETTING) {
                currentFocus = FOCUS_PARENT_ACTIVITY;
                EventBusHelper.postEvent(232, MainActivity.FOCUS_TAB_ME);
                return true;
            } else if (currentFocus == FOCUS_CHECK_UPDATE) {
                currentFocus = FOCUS_SETTING;
            } else if (currentFocus == FOCUS_VIR_CONTROL) {
                currentFocus = FOCUS_CHECK_UPDATE;
            } else if (currentFocus == FOCUS_ABOUT_US) {
                currentFocus = FOCUS_VIR_CONTROL;
            } else if (currentFocus == FOCUS_HELP) {
                currentFocus = FOCUS_ABOUT_US;
            }
            switchHandler(currentFocus);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (currentFocus == FOCUS_OPEN_VIP || currentFocus == FOCUS_LOGIN) {
                return true;
            } else if (currentFocus == FOCUS_SETTING || currentFocus == FOCUS_CHECK_UPDATE ||
                    currentFocus == FOCUS_ABOUT_US || currentFocus == FOCUS_HELP ||
                    currentFocus == FOCUS_VIR_CONTROL) {
                defFocus();
            }
            switchHandler(currentFocus);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (currentFocus != FOCUS_LOGIN && currentFocus != FOCUS_OPEN_VIP) {
                if (currentFocus == FOCUS_SETTING || currentFocus == FOCUS_CHECK_UPDATE ||
                        currentFocus == FOCUS_ABOUT_US || currentFocus == FOCUS_HELP ||
                        currentFocus == FOCUS_VIR_CONTROL) {
                    defFocus();
                    switchHandler(currentFocus);
                    return true;
                }
            } else {
                currentFocus = FOCUS_SETTING;
                switchHandler(currentFocus);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (currentFocus == FOCUS_LOGIN) {
                currentFocus = FOCUS_OPEN_VIP;
            } else if (currentFocus == FOCUS_SETTING) {
                currentFocus = FOCUS_CHECK_UPDATE;
            } else if (currentFocus == FOCUS_CHECK_UPDATE) {
                currentFocus = FOCUS_VIR_CONTROL;
            } else if (currentFocus == FOCUS_VIR_CONTROL) {
                currentFocus = FOCUS_ABOUT_US;
            } else if (currentFocus == FOCUS_ABOUT_US) {
                currentFocus = FOCUS_HELP;
            }
            switchHandler(currentFocus);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER | keyCode == KeyEvent.KEYCODE_ENTER
                | keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER | keyCode == KeyEvent.KEYCODE_BUTTON_A) {
            switchCenterKey(currentFocus);
        }
        return false;
    }

    /**
     * With a hotel binding the logout button is hidden, so the VIP button is the default top slot;
     * otherwise the login slot is.
     */
    private void defFocus() {
        if (SPUtils.getInstance().getBoolean("bindHotel")) {
            currentFocus = FOCUS_OPEN_VIP;
        } else {
            currentFocus = FOCUS_LOGIN;
        }
    }

    /**
     * For the login slot, the login page opens if btnLogin is visible; otherwise, if btnUnLogin is
     * visible, a confirm dialog is shown. Its listener dismisses the dialog and then calls logout.
     * The listener is attached after show(), and a dialog built with a null activity is never
     * shown.
     */
    private void switchCenterKey(int focusIndex) {
        AppLogUtils.i(TAG + "switchCenterKey" + (focusIndex));
        if (focusIndex == FOCUS_LOGIN) {
            if (mBinding.btnLogin.getVisibility() == View.VISIBLE) {
                startActivity(QrCodeLoginActivity.class);
            } else if (mBinding.btnUnLogin.getVisibility() == View.VISIBLE) {
                exitDialog = new ExitDialog(activity);
                exitDialog.setType(6);
                if (activity != null && !activity.isFinishing()) {
                    exitDialog.show();
                }
                exitDialog.setOnConfirmListener(() -> {

                    dismissDialog();
                    mPresenter.logout();
                });
            }
        } else if (focusIndex == FOCUS_OPEN_VIP) {
            startActivity(PaymentListActivity.class);
        } else if (focusIndex == FOCUS_SETTING) {
            startActivity(SettingChangeActivity.class);
        } else if (focusIndex == FOCUS_CHECK_UPDATE) {
            EventBusHelper.postEvent(224);
        } else if (focusIndex == FOCUS_ABOUT_US) {
            // About and help open the same web activity and differ only by the "type" extra, 0 for
            // about and 1 for help.
            Intent intent = new Intent(mContext, WebViewLinkActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        } else if (focusIndex == FOCUS_HELP) {
            Intent intent = new Intent(mContext, WebViewLinkActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (focusIndex == FOCUS_VIR_CONTROL) {
            startActivity(new Intent(mContext, VirControlActivity.class));
        }
    }


    private void dismissDialog() {
        try {
            // The dialog is dismissed only while it is showing and the fragment has its activity,
            // also when that activity finishes. The reference is cleared only after a real dismiss,
            // and any exception from dismiss is logged and swallowed.
            if (exitDialog != null && exitDialog.isShowing() && !Objects.isNull(getActivity())) {
                exitDialog.dismiss();
                exitDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Null or empty messages are skipped, so no blank toast appears.
     */
    @Override
    public void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(message);
        }
    }

    @Override
    public void onClick(View v) {
        AppLogUtils.d(TAG + "onClick>>000 " + v.getId());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected boolean useEvent() {
        return true;
    }

    /**
     * Passing null removes every pending message and posted runnable, so delayed focus work cannot
     * touch views after destroy. The dialog is dismissed before super runs.
     */
    @Override
    public void onDestroy() {
        dismissDialog();
        if (!Objects.isNull(handler)) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
