/*
 * Backs FragmentMe with two server calls: the banner stored under the "me_page" key and logout.
 * Both ask MeModel for an Observable, do nothing if it is null, and receive the answer through an
 * RxObserver built on the fragment's context. A successful logout clears hasLogin and userInfo and
 * posts event 223, the same signal MainPresenter posts after refreshing the user.
 */
package com.sylavik.zk.games.ui.presenter;

import com.sylavik.zk.games.base.app.BasePresenter;
import com.sylavik.zk.games.base.bean.BannerBean;
import com.sylavik.zk.games.base.net.rxbase.RxObserver;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.SpUtils;
import com.sylavik.zk.games.bean.BaseBean;
import com.sylavik.zk.games.ui.fragment.FragmentMe;
import com.sylavik.zk.games.ui.model.MeModel;
import com.dranerio.gamesdk.base.utils.EventBusHelper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Presenter for FragmentMe: its banner and logging out. The account texts come from the
 * BasePresenter helpers.
 */
public class MePresenter extends BasePresenter<FragmentMe, MeModel> {

    public MePresenter(FragmentMe fragment, MeModel model) {
        super(fragment, model);
    }

    public void getBannerInfo() {
        Observable<BannerBean> request = mModel.getBannerInfo("me_page");
        if (!Objects.isNull(request)) {
            // RxObserver is given the fragment's context, because the root view here is a Fragment
            // and not an activity.
            request.subscribeWith(new RxObserver<BannerBean>(mRootView.getContext()) {
                @Override
                protected void _onNext(BannerBean bannerBean) {
                    if (!Objects.isNull(bannerBean)) {
                        if (Objects.equals(200, bannerBean.getCode())) {
                            List<BannerBean.DataBean> bannerList = bannerBean.getData();
                            // A null or empty list keeps whatever banner is already shown; only a
                            // non-200 code shows a message.
                            if (!Objects.isNull(bannerList) && bannerList.size() > 0) {
                                mRootView.updateBannerInfo(bannerList);
                            }
                        } else {
                            mRootView.showMessage(bannerBean.getMsg());
                        }
                    }
                }

                @Override
                protected void _onSubscribe(Disposable d) {
                    addDispose(d);
                }
            });
        }
    }

    /**
     * Logs this TV's account out on the server. On success the stored login is cleared and event
     * 223 makes the screens show the logged-out state.
     */
    public void logout() {
        HashMap<String, String> params = new HashMap<>();
        // The tvFlag comes from BasePresenter.getLoginTvFlag, not from UuidUtils as in
        // MainPresenter.registerService.
        params.put("tvFlag", getLoginTvFlag());
        Observable<BaseBean> request = mModel.logout(params);
        if (!Objects.isNull(request)) {
            request.subscribeWith(new RxObserver<BaseBean>(mRootView.getContext()) {
                @Override
                protected void _onNext(BaseBean baseBean) {
                    if (Objects.isNull(baseBean)) {
                        return;
                    }
                    // Any code other than 200 leaves the local login untouched and only shows the
                    // server's msg.
                    if (Objects.equals(200, baseBean.getCode())) {
                        AppLogUtils.i(TAG + "logout>> success");
                        SpUtils.getInstance().putBoolean("hasLogin", false);
                        SpUtils.getInstance().putString("userInfo", "");
                        EventBusHelper.postEvent(223);
                    } else {
                        mRootView.showMessage(baseBean.getMsg());
                    }
                }

                @Override
                protected void _onSubscribe(Disposable d) {
                    addDispose(d);
                }
            });
        }
    }
}
