/*
 * Builds the network requests for the main game screen: game tags, game lists, archive list, game
 * details, the game-open check, user info and banners. Each method calls one endpoint on the API
 * from ApiClient.getInstance(1), passes each response through unchanged and applies
 * RxSchedulers.io_main(). Subscribing is left to the caller, and so is disposing of the
 * subscription. The class keeps no fields, so onDestroy is empty and calls can be made in any
 * order.
 */
package com.sylavik.zk.games.ui.model;

import com.sylavik.zk.games.base.app.IModel;
import com.sylavik.zk.games.base.bean.BannerBean;
import com.sylavik.zk.games.base.bean.CheckGameOpenBean;
import com.sylavik.zk.games.base.bean.GameListBean;
import com.sylavik.zk.games.base.bean.TabListBean;
import com.sylavik.zk.games.base.bean.UserInfoBean;
import com.sylavik.zk.games.base.net.ApiClient;
import com.sylavik.zk.games.base.net.rxbase.RxSchedulers;
import com.sylavik.zk.games.bean.GameDetailsBean;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;

public class MainGameModel implements IModel {
    @Override
    public void onDestroy() {

    }

    public Observable<TabListBean> getGameTag() {
        return ApiClient.getInstance(1).getApi().getGameTags()
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    public Observable<GameListBean> getGameList() {
        // The method without arguments sends an empty query map, so it hits the same endpoint as
        // the getGameList(params) overload, only with no query parameters.
        HashMap<String, String> map = new HashMap<>();
        return ApiClient.getInstance(1).getApi().getAllGameList(map)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    public Observable<GameListBean> getArchiveGameList() {
        return ApiClient.getInstance(1).getApi().getArchiveGameList()
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    /**
     * The caller's map is sent without copying or filtering, so any key in it becomes part of the
     * query.
     */
    public Observable<GameListBean> getGameList(HashMap<String, String> params) {
        return ApiClient.getInstance(1).getApi().getAllGameList(params)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    public Observable<GameDetailsBean> getGameDetails(String id) {
        return ApiClient.getInstance(1).getApi().getGameDetails(id)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    /**
     * Same endpoint and argument order as CdkModel.hasOpenGame: user id, then game id, then the
     * flag map.
     */
    public Observable<CheckGameOpenBean> hasOpenGame(String userId, String gameId, HashMap<String, Boolean> params) {
        return ApiClient.getInstance(1).getApi().checkOpenGame(userId, gameId, params)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    public Observable<UserInfoBean> getUserInfo() {
        return ApiClient.getInstance(1).getApi().getUserInfo()
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    /**
     * The page key picks which banner set comes back; CdkPresenter asks CdkModel for "goods_page"
     * through an identical call.
     */
    public Observable<BannerBean> getBannerInfo(String page) {
        return ApiClient.getInstance(1).getApi().getBanner(page)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

}
