/*
 * Runs the CDK details screen for CdkDetailsActivity. Each public method gets an Observable from
 * CdkModel and subscribes with an RxObserver bound to the activity. The Disposable goes to
 * BasePresenter through addDispose. A response code of 200 sends the data into the activity, and
 * any other code sends the server message there. Every _onNext returns early if mRootView is null,
 * so a late response after the view is gone does nothing. checkOpenArchiveGame reads the cached
 * user info from SPUtils under "userInfo" to get the user id before it asks whether the archive
 * game is open.
 */
package com.sylavik.zk.games.ui.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sylavik.zk.games.base.app.BasePresenter;
import com.sylavik.zk.games.base.bean.ArchiveGameListBean;
import com.sylavik.zk.games.base.bean.CdkGoodsBean;
import com.sylavik.zk.games.base.bean.CheckGameOpenBean;
import com.sylavik.zk.games.base.bean.UserInfoBean;
import com.sylavik.zk.games.base.net.rxbase.RxObserver;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.bean.BaseBean;
import com.sylavik.zk.games.ui.CdkDetailsActivity;
import com.sylavik.zk.games.ui.model.CdkModel;
import com.dranerio.gamesdk.base.utils.SPUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.Objects;

/**
 * mRootView and mModel come from BasePresenter, typed here as CdkDetailsActivity and CdkModel.
 */
public class CDKActPresenter extends BasePresenter<CdkDetailsActivity, CdkModel> {

    public CDKActPresenter(CdkDetailsActivity rootView,CdkModel model) {
        super(rootView,model);
    }

    /**
     * The goods id is sent with the V3 QR request, whose mode is fixed.
     */
    public void getRechargeQrCode(int goodsId) {
        AppLogUtils.d(TAG + "getRechargeQrCode id："+ goodsId);
        Observable<BaseBean> request = mModel.getGoodsQrCodeV3(goodsId);
        // The model never returns null in the code shown, so this guard only protects against
        // other model implementations.
        if (request != null) {
            request.subscribeWith(new RxObserver<BaseBean>(mRootView) {
                @Override
                protected void _onNext(BaseBean baseBean) {
                    AppLogUtils.d(TAG + "getRechargeQrCode _onNext ");
                    if(mRootView ==null){
                        return;
                    }
                    if(baseBean!=null){
                        if(baseBean.getCode() ==200){
                            // A 200 response with an empty data string changes nothing on screen;
                            // no QR url and no error reach the view.
                            if(!TextUtils.isEmpty(baseBean.getData())){
                                mRootView.updateQrUrl(baseBean.getData());
                            }
                        }else {
                            // A non-200 response is reported only if it carries a message; with an
                            // empty msg the view gets no call at all.
                            if(!TextUtils.isEmpty(baseBean.getMsg())){
                                mRootView.updateQrError(baseBean.getMsg());
                                AppLogUtils.e(TAG+"getRechargeQrCode>> ERROR: "+baseBean.getMsg());
                            }
                        }
                    }
                }

                @Override
                protected void _onSubscribe(Disposable d) {
                    // Every subscription in this presenter is handed to addDispose in the same
                    // way, so BasePresenter keeps all of them together.
                    addDispose(d);
                }
            });
        }
    }

    public void getCdkDetails(String id) {
        AppLogUtils.d(TAG + "getCdkDetails start id="+id);
        Observable<CdkGoodsBean> request = mModel.getGoodsDetails(id);
        if (request != null) {
            request.subscribeWith(new RxObserver<CdkGoodsBean>(mRootView) {
                @Override
                protected void _onNext(CdkGoodsBean cdkGoodsBean) {
                    AppLogUtils.d(TAG + "getCdkDetails _onNext ");
                    if(mRootView ==null){
                        return;
                    }
                    if(cdkGoodsBean!=null){
                        if(cdkGoodsBean.getCode() ==200){
                            CdkGoodsBean.DataBean dataBean = cdkGoodsBean.getData();
                            // If a 200 response has null data, the view stays as it was and no
                            // message is shown.
                            if(dataBean !=null){
                                mRootView.updateUI(dataBean);
                            }
                        }else {
                            if(!TextUtils.isEmpty(cdkGoodsBean.getMsg())){
                                // Failures here use the generic showMessage, while the QR request
                                // uses the separate updateQrError callback.
                                mRootView.showMessage(cdkGoodsBean.getMsg());
                                AppLogUtils.e(TAG+"getCdkDetails>> ERROR: "+cdkGoodsBean.getMsg());
                            }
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


    public void getArchiveListDetails(String id) {
        AppLogUtils.d(TAG + "getArchiveListDetails start id="+id);

        Observable<ArchiveGameListBean> request = mModel.getArchiveGameLevelDetails(id);
        if (request != null) {
            request.subscribeWith(new RxObserver<ArchiveGameListBean>(mRootView) {
                @Override
                protected void _onNext(ArchiveGameListBean archiveGameListBean) {
                    AppLogUtils.d(TAG + "getArchiveListDetails _onNext");
                    if(mRootView ==null){
                        return;
                    }
                    if(archiveGameListBean!=null){
                        if(archiveGameListBean.getCode() ==200){
                            // getData() is passed on without a null check, unlike getCdkDetails,
                            // so updateArchiveUI must accept null.
                            mRootView.updateArchiveUI(archiveGameListBean.getData());
                        }else {
                            // This is called even when the message is null or empty, so the view
                            // always learns that a non-200 response came back.
                            mRootView.onArchiveListError(archiveGameListBean.getMsg());
                            AppLogUtils.e(TAG+"getArchiveListDetails>> ERROR: "+archiveGameListBean.getMsg());
                        }

                    }
                }

                // A network or parse failure also reaches onArchiveListError, here with a null
                // message. That lets the view tell it apart from a server error only by the
                // missing text. super.onError still runs afterwards for the shared handling.
                @Override
                public void onError(Throwable t) {
                    if(mRootView !=null){
                        mRootView.onArchiveListError(null);
                    }
                    super.onError(t);
                }

                @Override
                protected void _onSubscribe(Disposable d) {
                    addDispose(d);
                }
            });
        }
    }

    /**
     * Every precondition fails silently: with no view, a null bean, or a null game id or level id,
     * no request is sent and nothing is shown.
     */
    public void checkOpenArchiveGame(ArchiveGameListBean.DataBean bean) {
        if(mRootView ==null){
            return;
        }
        if(Objects.isNull(bean)  ||  Objects.isNull(bean.getGameId())
         || Objects.isNull(bean.getId()) ){
            return;
        };
        AppLogUtils.d(TAG + "checkOpenArchiveGame>> gameId:"+bean.getGameId()+
                ", levelId:"+bean.getId());
        // The user is taken from the JSON cached under "userInfo" and parsed with fastjson into
        // UserInfoBean.DataBean. If the cache is missing or the parsed user has no id, the method
        // stops before any network call.
        String userInfo = SPUtils.getInstance().getString("userInfo");
        if(TextUtils.isEmpty(userInfo)){
            return;
        }
        UserInfoBean.DataBean dataBean = JSONObject.parseObject(userInfo,UserInfoBean.DataBean.class);
        if(dataBean ==null || dataBean.getId() ==null){
            AppLogUtils.d(TAG + "checkOpenArchiveGame>> userInfo== NULL!");
            return ;
        }else{
            HashMap<String, Boolean> params = new HashMap<>();
            params.put("isArchiveGame",true);
            // Both ids are turned into strings with String.valueOf; for example, user id 42 and
            // game id 7 are sent as "42" and "7".
            Observable<CheckGameOpenBean>  request=  mModel.hasOpenGame(String.valueOf(dataBean.getId() ),String.valueOf(bean.getGameId()),params);
            if (request!=null){
                request.subscribeWith(new RxObserver<CheckGameOpenBean>(mRootView) {
                    @Override
                    protected void _onNext(CheckGameOpenBean checkGameOpenBean) {
                        if(mRootView ==null){
                            return;
                        }
                        if(checkGameOpenBean!=null&& checkGameOpenBean.getCode() ==200){
                            // This local dataBean hides the outer user dataBean; inside this
                            // callback it holds the open-check result, not the user.
                            CheckGameOpenBean.DataBean dataBean = checkGameOpenBean.getData();
                            if(dataBean!=null){
                                if(!TextUtils.isEmpty(dataBean.getFlag()) ){
                                    // The original level bean is passed back along with the flag,
                                    // so the activity knows which archive level the result belongs
                                    // to. An empty flag sends nothing.
                                    mRootView.openArchiveGameResult(dataBean.getFlag(),dataBean,bean);
                                }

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

    }
}
