/*
 * Builds the network requests used by the CDK screens: banner, CDK goods list, archive game list
 * and level details, goods details, two recharge QR code requests, and the game-open check. Each
 * method takes the API from ApiClient.getInstance(1), calls one endpoint, passes each response
 * through unchanged and applies RxSchedulers.io_main() before returning the Observable. Nothing is
 * subscribed here, so a request only runs once a caller such as CdkPresenter or CDKActPresenter
 * subscribes and keeps the Disposable. The class holds no state, so onDestroy has nothing to
 * release.
 */
package com.sylavik.zk.games.ui.model;

import com.sylavik.zk.games.base.app.IModel;
import com.sylavik.zk.games.base.bean.ArchiveGameListBean;
import com.sylavik.zk.games.base.bean.BannerBean;
import com.sylavik.zk.games.base.bean.CdkBean;
import com.sylavik.zk.games.base.bean.CdkGoodsBean;
import com.sylavik.zk.games.base.bean.CheckGameOpenBean;
import com.sylavik.zk.games.base.bean.GameListBean;
import com.sylavik.zk.games.base.net.ApiClient;
import com.sylavik.zk.games.base.net.rxbase.RxSchedulers;
import com.sylavik.zk.games.bean.BaseBean;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;

public class CdkModel implements IModel {
    @Override
    public void onDestroy() {

    }

    public Observable<BannerBean> getBannerInfo(String page) {
        return ApiClient.getInstance(1).getApi().getBanner(page)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    public Observable<CdkBean> getCdkList() {
        // The goods category is fixed to "game_cdk", so this list only ever asks for CDK goods;
        // other categories need a new method or parameter.
        return ApiClient.getInstance(1).getApi().getGoodsList("game_cdk")
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    public Observable<GameListBean> getArchiveGameList() {
        return ApiClient.getInstance(1).getApi().getArchiveGameList()
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    /**
     * The id is forwarded as given; CDKActPresenter.getArchiveListDetails passes its id straight
     * through without checking it.
     */
    public Observable<ArchiveGameListBean> getArchiveGameLevelDetails(String id) {
        return ApiClient.getInstance(1).getApi().getArchiveGameLevelDetails(id)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    public Observable<CdkGoodsBean> getGoodsDetails(String id) {
        return ApiClient.getInstance(1).getApi().getGoodsById(id)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    /**
     * Takes both a mode and a goods id.
     */
    public Observable<BaseBean> getGoodsQrCode(String mode, int goodsId) {
        // Both the mode string and the goods id are forwarded unchanged, so the caller must supply
        // a mode the server accepts.
        return ApiClient.getInstance(1).getApi().getGoodsRechargeQrcode(mode, goodsId)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    /**
     * Sends only the goods id; the mode is fixed in the path. CDKActPresenter.getRechargeQrCode
     * calls this one.
     */
    public Observable<BaseBean> getGoodsQrCodeV3(int goodsId) {
        return ApiClient.getInstance(1).getApi().getGoodsRechargeQrcodeV3(goodsId)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

    public Observable<CheckGameOpenBean> hasOpenGame(String userId, String gameId, HashMap<String, Boolean> params) {

        // The params map goes to the server as is, next to the user and game ids; CDKActPresenter
        // fills it with "isArchiveGame" set to true.
        return ApiClient.getInstance(1).getApi().checkOpenGame(userId, gameId, params)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }

}
