/*
 * Wraps two requests to API client 1 as Observables: the VIP price list and the deposit QR for one
 * price. Each response passes through unchanged under RxSchedulers.io_main().
 */
package com.sylavik.zk.games.ui.model;

import com.sylavik.zk.games.base.app.IModel;
import com.sylavik.zk.games.base.bean.VipDepositBean;
import com.sylavik.zk.games.base.bean.VipPriceBean;
import com.sylavik.zk.games.base.net.ApiClient;
import com.sylavik.zk.games.base.net.rxbase.RxSchedulers;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

/**
 * Model behind the VIP purchase screen: the price list and the WeChat deposit QR of one price.
 */
public class PaymentModel implements IModel {
    /**
     * Left empty: the model keeps no state.
     */
    @Override
    public void onDestroy() {

    }

    public Observable<VipPriceBean> getVipPriceData() {
        // Takes no parameters: the price list request carries nothing from the caller.
        return ApiClient.getInstance(1).getApi().getVipPriceData()
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    public Observable<VipDepositBean> getVipDepositQrcode(Map<String, Object> params) {
        // The values are Objects, so mixed value types can go into one request; the map is passed
        // on as given.
        return ApiClient.getInstance(1).getApi().getVipDepositQrcode(params)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }
}
