/*
 * Registers this device with the server from the room-binding screen and records whether a room is
 * bound. registerService sends the device id, app version, brand, model and channel id through
 * HotelModel. On a 200 reply it opens the websocket the first time, stores the binding state in
 * SpUtils and reports it to HotelBindActivity through refreshBind. A non-200 reply clears the
 * shared INIT_DEVICE flag and shows the server message.
 */
package com.sylavik.zk.games.ui.presenter;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sylavik.zk.games.base.app.BasePresenter;
import com.sylavik.zk.games.base.constans.APPConstants;
import com.sylavik.zk.games.base.net.AppWsManager;
import com.sylavik.zk.games.base.net.rxbase.RxObserver;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.SpUtils;
import com.sylavik.zk.games.bean.HomeDeviceBean;
import com.sylavik.zk.games.ui.HotelBindActivity;
import com.sylavik.zk.games.ui.model.HotelModel;
import com.dranerio.gamesdk.utils.UuidUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;

/**
 * 功能描述  绑定房间
 */

public class HotelPresenter extends BasePresenter<HotelBindActivity, HotelModel> {
    public HotelPresenter(HotelBindActivity rootView, HotelModel model) {
        super(rootView, model);
    }


    /**
     * 获取相关信息，注册当前服务
     */
    public void registerService() {
        AppLogUtils.i(TAG + "initData... registerService ");
        HashMap<String, String> params = new HashMap<>();
        // Every parameter is a string, so the numeric version code and channel id are converted
        // with String.valueOf.
        params.put("tvFlag", UuidUtils.getDeviceId());
        params.put("appVersionCode", String.valueOf(AppUtils.getAppVersionCode(mRootView)));
        params.put("appVersionName", AppUtils.getAppVersionName(mRootView));
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("channelId", String.valueOf(APPConstants.Flavors.defaultMode));
        Observable<HomeDeviceBean> request = mModel.initHomeDevice(params);
        // A null Observable from the model means no request and no callback to the activity.
        if (request != null)
            request.subscribeWith(new RxObserver<HomeDeviceBean>(mRootView) {
                @Override
                protected void _onNext(HomeDeviceBean homeBean) {
                    if (homeBean == null) {
                        return;
                    }
                    if (homeBean.getCode().equals(200)) {
                        // INIT_DEVICE is a static flag that LauncherPresenter's registration also
                        // uses, so whichever registration succeeds first opens the websocket and
                        // later successes skip that step.
                        if (!APPConstants.Code.INIT_DEVICE.get()) {
                            APPConstants.Code.INIT_DEVICE.set(true);
                            //开启 websock 链接
                            AppWsManager.getInstance().connWs(mRootView.getApplicationContext(), "https://api.games-host.example/front/websocket/");
                        }
                        HomeDeviceBean.DataBean dataBean = homeBean.getData();
                        if (dataBean != null) {
                            Long hotelId = dataBean.getHotelId();
                            // hotelId -1 or null means no room is bound. Only bindHotel is set to
                            // false, and deviceInfo, hasLogin and AppToken keep their previous values.
                            if (hotelId != null && hotelId != -1) {
                                // A bound room stores the whole device data as Gson JSON and sets
                                // hasLogin. The token is saved only when it is non-empty, so an
                                // empty token never overwrites a saved one.
                                SpUtils.getInstance().putBoolean("bindHotel", true);
                                String json = new Gson().toJson(dataBean);
                                SpUtils.getInstance().putString("deviceInfo", json);
                                SpUtils.getInstance().putBoolean("hasLogin", true);
                                if (!TextUtils.isEmpty(dataBean.getToken())) {
                                    SpUtils.getInstance().putString("AppToken", dataBean.getToken());
                                }
                            } else {
                                SpUtils.getInstance().putBoolean("bindHotel", false);
                            }
                            // refreshBind receives the same bound test used above; it is not
                            // called at all when the reply carries no data.
                            mRootView.refreshBind(hotelId != null && hotelId != -1);
                        }


                    } else {
                        // Clearing the flag lets the next successful registration open the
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
