/*
 * Drives MainActivity: it supplies the three tabs and their pages, checks for a newer APK,
 * registers the TV with the server and refreshes the logged-in user. Each of the three requests
 * asks MainModel for an Observable, does nothing if that is null, and handles the answer in an
 * RxObserver bound to the activity. Results are written to the SpUtils keys bindHotel, deviceInfo,
 * hasLogin, AppToken and userInfo and to the shared APPConstants.Code.INIT_DEVICE flag. Other
 * screens learn of them through EventBus event 223, and event 224 from the me page starts a manual
 * update check.
 */
package com.sylavik.zk.games.ui.presenter;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseFragment;
import com.sylavik.zk.games.base.app.BasePresenter;
import com.sylavik.zk.games.base.bean.LastApkInfoBean;
import com.sylavik.zk.games.base.bean.UserInfoBean;
import com.sylavik.zk.games.base.constans.APPConstants;
import com.sylavik.zk.games.base.net.AppWsManager;
import com.sylavik.zk.games.base.net.rxbase.RxObserver;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.SpUtils;
import com.sylavik.zk.games.bean.HomeDeviceBean;
import com.sylavik.zk.games.bean.MainTitleBean;
import com.sylavik.zk.games.ui.MainActivity;
import com.sylavik.zk.games.ui.fragment.FragmentCdk;
import com.sylavik.zk.games.ui.fragment.FragmentMainGame;
import com.sylavik.zk.games.ui.fragment.FragmentMe;
import com.sylavik.zk.games.ui.model.MainModel;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.utils.UuidUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */
public class MainPresenter extends BasePresenter<MainActivity, MainModel> {

    public MainPresenter(MainActivity rootView, MainModel model) {
        super(rootView, model);
    }

    /**
     * Registered for event 224, the "check update" button of the me page.
     */
    @Override
    public boolean useEvent() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg event) {
        // Every other event id that reaches this subscriber is ignored; 224 runs the check as
        // manual, so the user also sees "already latest" or the server's error.
        if (event.getMsgId() == 224) {
            checkApkUpdate(true);
        }
    }

    /**
     * Tab column entries, in the order of MainActivity's FOCUS_TAB_* values: game, CDK, me.
     */
    public List<MainTitleBean> getTitleList() {
        List<MainTitleBean> list = new ArrayList<>();
        list.add(new MainTitleBean("游戏", R.mipmap.icon_tab_game_focus, R.mipmap.icon_tab_game_unfocus, R.mipmap.icon_tab_game_select));
        list.add(new MainTitleBean("兑换码", R.mipmap.icon_tab_cdk_focus, R.mipmap.icon_tab_cdk_unfocus, R.mipmap.icon_tab_cdk_select));
        list.add(new MainTitleBean("我的", R.mipmap.icon_tab_me_focus, R.mipmap.icon_tab_me_unfocus, R.mipmap.icon_tab_me_select));
        return list;
    }

    /**
     * Pages in the same order as the tabs; the fragments post event 232 with these indexes.
     */
    public List<BaseFragment> getFragmentList() {
        List<BaseFragment> list = new ArrayList<>();
        list.add(new FragmentMainGame());
        list.add(new FragmentCdk());
        list.add(new FragmentMe());
        return list;
    }

    /**
     * 检查新版本
     *
     * @param manual true when the user asked for it; only then "already latest" is shown.
     */
    public void checkApkUpdate(boolean manual) {
        HashMap<String, String> params = new HashMap<>();
        // The channel constant from APPConstants.Flavors decides which channel's newest APK the
        // server compares against.
        params.put("channelId", String.valueOf(APPConstants.Flavors.defaultMode));
        Observable<LastApkInfoBean> request = mModel.getLastApk(params);
        // When the model gives no Observable, nothing is requested and no message is shown, even
        // for a manual check.
        if (request != null)
            request.subscribeWith(new RxObserver<LastApkInfoBean>(mRootView) {
                @Override
                protected void _onNext(LastApkInfoBean apkInfoBean) {
                    if (apkInfoBean == null) {
                        return;
                    }
                    // Objects.equals with the boxed code is false for a null code, so a missing
                    // code takes the error branch.
                    if (Objects.equals(200, apkInfoBean.getCode())) {
                        // The dialog is offered only for an APK newer than the running one.
                        LastApkInfoBean.DataBean dataBean = apkInfoBean.getData();
                        // The null check comes first so the comparison never unboxes a null
                        // versionCode. Example: server 12 against installed 11 opens the dialog;
                        // server 11 against installed 11 only shows "already latest", and only
                        // when manual.
                        if (dataBean != null && !Objects.isNull(dataBean.getVersionCode())
                                && dataBean.getVersionCode() > AppUtils.getAppVersionCode(mRootView)) {
                            AppLogUtils.i(TAG + "checkApkUpdate>> " + dataBean);
                            mRootView.showUpdateApkDialog(dataBean);
                        } else if (manual) {
                            mRootView.showMessage("当前已是最新版本");
                        }
                    } else if (manual) {
                        // A failing code stays silent for the automatic check; only a manual check
                        // shows the server's msg.
                        mRootView.showMessage(apkInfoBean.getMsg());
                    }
                }

                @Override
                protected void _onSubscribe(Disposable d) {
                    // The subscription goes to BasePresenter.addDispose, as every request in these
                    // presenters does.
                    addDispose(d);
                }
            });
    }

    /**
     * 获取相关信息，注册当前服务
     * The same registration as LauncherPresenter; the result also updates the hotel badge.
     */
    public void registerService() {
        AppLogUtils.i(TAG + "registerService ");
        HashMap<String, String> params = new HashMap<>();
        // tvFlag is the SDK device id, the same value QrCodeLoginPresenter sends with its login
        // request.
        params.put("tvFlag", UuidUtils.getDeviceId());
        params.put("appVersionCode", String.valueOf(AppUtils.getAppVersionCode(mRootView)));
        params.put("appVersionName", AppUtils.getAppVersionName(mRootView));
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("channelId", String.valueOf(APPConstants.Flavors.defaultMode));
        Observable<HomeDeviceBean> request = mModel.initHomeDevice(params);
        if (request != null)
            request.subscribeWith(new RxObserver<HomeDeviceBean>(mRootView) {
                @Override
                protected void _onNext(HomeDeviceBean homeBean) {
                    if (homeBean == null) {
                        return;
                    }
                    if (homeBean.getCode().equals(200)) {
                        // The websocket is opened only by the first successful registration.
                        if (!APPConstants.Code.INIT_DEVICE.get()) {
                            // INIT_DEVICE is a shared flag that is set before connWs, so later
                            // successful registrations skip the connect; a failed registration
                            // clears it below, so the next success connects again.
                            APPConstants.Code.INIT_DEVICE.set(true);
                            //开启 websock 链接
                            AppWsManager.getInstance().connWs(mRootView.getApplicationContext(), "https://api.games-host.example/front/websocket/");
                        }
                        HomeDeviceBean.DataBean dataBean = homeBean.getData();
                        if (dataBean != null) {
                            Long hotelId = dataBean.getHotelId();
                            // A hotelId of null or -1 counts as unbound. For example, 37 is bound
                            // and stores the device; -1 only writes bindHotel false and leaves
                            // deviceInfo, hasLogin and AppToken as they were.
                            boolean bound = !Objects.isNull(hotelId) && hotelId != -1;
                            if (bound) {
                                SpUtils.getInstance().putBoolean("bindHotel", true);
                                String json = new Gson().toJson(dataBean);
                                SpUtils.getInstance().putString("deviceInfo", json);
                                SpUtils.getInstance().putBoolean("hasLogin", true);
                                // An empty token leaves the previously stored AppToken in place.
                                if (!TextUtils.isEmpty(dataBean.getToken())) {
                                    SpUtils.getInstance().putString("AppToken", dataBean.getToken());
                                }
                            } else {
                                SpUtils.getInstance().putBoolean("bindHotel", false);
                            }
                            // The badge is updated for both bound and unbound devices, but not
                            // when data is null.
                            mRootView.updateHotelBind(bound);
                        }
                    } else {
                        APPConstants.Code.INIT_DEVICE.set(false);
                        // 服务端错误信息，提示用户
                        mRootView.showMessage(homeBean.getMsg());
                    }
                }

                @Override
                protected void _onSubscribe(Disposable d) {
                    addDispose(d);
                }
            });
    }

    /**
     * 刷新用户信息
     * Stores the answer like GameDetailsPresenter.refreshUserInfo and posts 223, so the me page
     * and an open payment screen show the new state.
     */
    public void refreshUserInfo() {
        Observable<UserInfoBean> request = mModel.getUserInfo();
        if (request != null)
            request.subscribeWith(new RxObserver<UserInfoBean>(mRootView) {
                @Override
                protected void _onNext(UserInfoBean userInfoBean) {
                    if (userInfoBean == null) {
                        return;
                    }
                    // Only 200 and 401 change the stored login; any other code shows the server's
                    // msg and keeps hasLogin and userInfo as they were.
                    if (userInfoBean.getCode() == 200) {
                        SpUtils.getInstance().putBoolean("hasLogin", true);
                        UserInfoBean.DataBean dataBean = userInfoBean.getData();
                        AppLogUtils.i(TAG + "用户信息： " + dataBean);
                        SpUtils.getInstance().putString("userInfo", new Gson().toJson(dataBean));
                        EventBusHelper.postEvent(223);
                    } else if (userInfoBean.getCode() == 401) {
                        AppLogUtils.i(TAG + "登录过期 ");
                        SpUtils.getInstance().putBoolean("hasLogin", false);
                        // An empty userInfo string is what this code stores for "no user", here
                        // and in MePresenter.logout.
                        SpUtils.getInstance().putString("userInfo", "");
                        EventBusHelper.postEvent(223);
                    } else {
                        mRootView.showMessage(userInfoBean.getMsg());
                    }
                }

                @Override
                protected void _onSubscribe(Disposable d) {
                    addDispose(d);
                }
            });
    }
}
