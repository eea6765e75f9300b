/*
 * Sends the device-registration parameters through API client 1 and returns the HomeDeviceBean
 * response, with threading set by RxSchedulers.io_main().
 */
package com.sylavik.zk.games.ui.model;

import com.sylavik.zk.games.base.app.IModel;
import com.sylavik.zk.games.base.net.ApiClient;
import com.sylavik.zk.games.base.net.rxbase.RxSchedulers;
import com.sylavik.zk.games.bean.HomeDeviceBean;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;

/**
 * Model behind the launcher: device registration only.
 */
public class LauncherModel implements IModel {
    /**
     * Left empty because the model keeps no state.
     */
    @Override
    public void onDestroy() {

    }

    public Observable<HomeDeviceBean> initHomeDevice(HashMap<String, String> params) {
        // The parameters go to the API as given, and the response passes through unchanged.
        return ApiClient.getInstance(1).getApi().initHomeDevice(params)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }
}
