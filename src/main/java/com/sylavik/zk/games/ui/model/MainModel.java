/*
 * Wraps three requests to API client 1 as Observables: device registration, user info and the
 * latest-APK check. The model keeps no state between calls.
 */
package com.sylavik.zk.games.ui.model;

import com.sylavik.zk.games.base.app.IModel;
import com.sylavik.zk.games.base.bean.LastApkInfoBean;
import com.sylavik.zk.games.base.bean.UserInfoBean;
import com.sylavik.zk.games.base.net.ApiClient;
import com.sylavik.zk.games.base.net.rxbase.RxSchedulers;
import com.sylavik.zk.games.bean.HomeDeviceBean;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Model behind the main screen: registration, user info and the update check. Every call returns
 * the response unchanged, composed with RxSchedulers.io_main().
 */
public class MainModel implements IModel {
    /**
     * Left empty: no resources are held.
     */
    @Override
    public void onDestroy() {

    }

    public Observable<HomeDeviceBean> initHomeDevice(HashMap<String, String> params) {
        // Same registration call as the launcher and hotel models, with the same parameter map.
        return ApiClient.getInstance(1).getApi().initHomeDevice(params)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    public Observable<UserInfoBean> getUserInfo() {
        // Takes no parameters; whatever identifies the user is left to the API client.
        return ApiClient.getInstance(1).getApi().getUserInfo()
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    public Observable<LastApkInfoBean> getLastApk(Map<String, String> params) {
        // The parameters are a Map, not the HashMap that initHomeDevice takes, and are passed
        // through as given.
        return ApiClient.getInstance(1).getApi().getLastApk(params)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }
}
