/*
 * Wraps two requests to API client 1 as Observables: the banner of a page and the logout. Each
 * response passes through unchanged under RxSchedulers.io_main().
 */
package com.sylavik.zk.games.ui.model;

import com.sylavik.zk.games.base.app.IModel;
import com.sylavik.zk.games.base.bean.BannerBean;
import com.sylavik.zk.games.base.net.ApiClient;
import com.sylavik.zk.games.base.net.rxbase.RxSchedulers;
import com.sylavik.zk.games.bean.BaseBean;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;

/**
 * Model behind the "me" page: its banner and the logout request.
 */
public class MeModel implements IModel {
    /**
     * Left empty: nothing is held.
     */
    @Override
    public void onDestroy() {

    }

    public Observable<BannerBean> getBannerInfo(String page) {
        // The page string is passed to getBanner as given and selects which banner comes back.
        return ApiClient.getInstance(1).getApi().getBanner(page)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    public Observable<BaseBean> logout(HashMap<String, String> params) {
        // The logout parameters go through as given; the BaseBean reply is passed on for the
        // caller to read.
        return ApiClient.getInstance(1).getApi().logout(params)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }
}
