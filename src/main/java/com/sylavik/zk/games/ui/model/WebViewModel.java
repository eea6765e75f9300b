package com.sylavik.zk.games.ui.model;

import com.sylavik.zk.games.base.app.IModel;
import com.sylavik.zk.games.base.bean.WebLinkBean;
import com.sylavik.zk.games.base.net.ApiClient;
import com.sylavik.zk.games.base.net.rxbase.RxSchedulers;

import io.reactivex.rxjava3.core.Observable;

/**
 * Model behind the about / help pages: the link buttons of one agreement key.
 */
public class WebViewModel implements IModel {
    @Override
    public void onDestroy() {

    }

    public Observable<WebLinkBean> getWebLinkInfo(String path) {
        return ApiClient.getInstance(1).getApi().getWebLinkInfo(path)
                .map(bean -> bean).compose(RxSchedulers.io_main());
    }
}
