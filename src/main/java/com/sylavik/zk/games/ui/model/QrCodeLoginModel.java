/*
 * Requests this device's login QR from API client 1 and returns the QrCodeBean response unchanged,
 * under RxSchedulers.io_main().
 */
package com.sylavik.zk.games.ui.model;

import com.sylavik.zk.games.base.app.IModel;
import com.sylavik.zk.games.base.bean.QrCodeBean;
import com.sylavik.zk.games.base.net.ApiClient;
import com.sylavik.zk.games.base.net.rxbase.RxSchedulers;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

/**
 * Model behind the QR login screen: the login QR of this device.
 */
public class QrCodeLoginModel implements IModel {
    /**
     * Left empty: nothing to release.
     */
    @Override
    public void onDestroy() {

    }

    public Observable<QrCodeBean> getQrcodeUrl(Map<String, String> params) {
        // The parameters are passed to getQrcodeUrl as given.
        return ApiClient.getInstance(1).getApi().getQrcodeUrl(params)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }
}
