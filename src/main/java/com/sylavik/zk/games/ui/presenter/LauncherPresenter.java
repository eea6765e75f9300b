/*
 * Runs the launch screen's startup work. onStart sets up logging when the application flag says it
 * is not done yet, and it probes the server host. initData registers the device, sending the same
 * fields as HotelPresenter. On a 200 reply it opens the websocket once per INIT_DEVICE flag and
 * records the room-binding state, device JSON, login flag and token in SpUtils. It does not report
 * the binding result back to LauncherActivity.
 */
package com.sylavik.zk.games.ui.presenter;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sylavik.zk.games.BaseApplication;
import com.sylavik.zk.games.base.app.BasePresenter;
import com.sylavik.zk.games.base.constans.APPConstants;
import com.sylavik.zk.games.base.net.AppWsManager;
import com.sylavik.zk.games.base.net.rxbase.RxObserver;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.PingNetUtils;
import com.sylavik.zk.games.base.utils.SpUtils;
import com.sylavik.zk.games.bean.HomeDeviceBean;
import com.sylavik.zk.games.ui.LauncherActivity;
import com.sylavik.zk.games.ui.model.LauncherModel;
import com.dranerio.gamesdk.utils.UuidUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.Objects;

/**
 * 功能描述  启动页
 */

public class LauncherPresenter extends BasePresenter<LauncherActivity, LauncherModel> {
    public LauncherPresenter(LauncherActivity rootView, LauncherModel model) {
        super(rootView, model);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!BaseApplication.hasLogInit) {
            AppLogUtils.initLog(mRootView);
        }
        //判断网络环境通不同
        if (!TextUtils.isEmpty("api.games-host.example")) {
            // The host probe here runs on every onStart, not only while logging is uninitialized
            // as in GameDetailsPresenter.
            PingNetUtils.getInstance().checkNet("api.games-host.example");
        }
    }


    public void initData() {
        AppLogUtils.i(TAG + "initData... ");
        // initData only delegates to registerService, so both entry points send the same request.
        registerService();
    }

    /**
     * 获取相关信息，注册当前服务
     */
    public void registerService() {
        AppLogUtils.i(TAG + "initData... registerService ");
        HashMap<String, String> params = new HashMap<>();
        // All values are sent as strings; the numeric version code and channel id go through
        // String.valueOf.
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
                    // The websocket is opened only while the static INIT_DEVICE flag is unset, and
                    // that flag is shared with HotelPresenter's registration, so a second success
                    // in either presenter does not reconnect.
                    if (homeBean.getCode().equals(200)) {
                        if (!APPConstants.Code.INIT_DEVICE.get()) {
                            APPConstants.Code.INIT_DEVICE.set(true);
                            //开启 websock 链接
                            AppWsManager.getInstance().connWs(mRootView.getApplicationContext(), "https://api.games-host.example/front/websocket/");
                        }
                        HomeDeviceBean.DataBean dataBean = homeBean.getData();
                        if (dataBean != null) {
                            Long hotelId = dataBean.getHotelId();
                            // A hotelId such as 15 counts as bound and stores the device JSON, the
                            // login flag and possibly the token. A null or -1 id writes only
                            // bindHotel as false, and the earlier deviceInfo, hasLogin and
                            // AppToken values stay in place.
                            if (!Objects.isNull(hotelId) && hotelId != -1) {
                                SpUtils.getInstance().putBoolean("bindHotel", true);
                                String json = new Gson().toJson(dataBean);
                                SpUtils.getInstance().putString("deviceInfo", json);
                                SpUtils.getInstance().putBoolean("hasLogin", true);
                                // An empty token is not written, so a previously saved AppToken
                                // survives.
                                if (!TextUtils.isEmpty(dataBean.getToken())) {
                                    SpUtils.getInstance().putString("AppToken", dataBean.getToken());
                                }
                            } else {
                                SpUtils.getInstance().putBoolean("bindHotel", false);
                            }
                        }
                    } else {
                        // Clearing the flag lets a later successful registration open the
                        // websocket again.
                        APPConstants.Code.INIT_DEVICE.set(false);
                        // 服务端错误信息，提示用户
                        mRootView.showMessage(homeBean.getMsg());
                    }
                }

                @Override
                protected void _onSubscribe(Disposable d) {
                    // The subscription is registered with the presenter through addDispose.
                    addDispose(d);
                }
            });
    }
}
