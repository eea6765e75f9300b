/*
 * Loads the CDK fragment. getBannerData fetches banners on its own. getCdkList subscribes to two
 * requests, the CDK goods list and the archive (trial) game list, then merges their results.
 * Partial results wait in pendingCdkList and pendingTrialGame, with one loaded flag for each
 * request. Every completion path, success or error, sets its flag and calls mergeAndPostIfReady,
 * so whichever request finishes second posts a CdkRefreshPayload through EventBusHelper with event
 * code 228. getCdkList resets these fields before it starts the requests.
 */
package com.sylavik.zk.games.ui.presenter;

import androidx.recyclerview.widget.RecyclerView;

import com.sylavik.zk.games.base.app.BasePresenter;
import com.sylavik.zk.games.base.bean.BannerBean;
import com.sylavik.zk.games.base.bean.CdkBean;
import com.sylavik.zk.games.base.bean.CdkDataBean;
import com.sylavik.zk.games.base.bean.CdkRefreshPayload;
import com.sylavik.zk.games.base.bean.GameBean;
import com.sylavik.zk.games.base.bean.GameListBean;
import com.sylavik.zk.games.base.net.rxbase.RxObserver;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.ui.fragment.FragmentCdk;
import com.sylavik.zk.games.ui.model.CdkModel;
import com.dranerio.gamesdk.base.utils.EventBusHelper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CdkPresenter extends BasePresenter<FragmentCdk, CdkModel> {

    /**
     * Must never be null, because mergeAndPostIfReady calls isEmpty on it. Every assignment
     * (reset, error path, a non-null response list) keeps it non-null.
     */
    private List<CdkDataBean> pendingCdkList = new ArrayList<>();
    /**
     * Null when the archive request failed or returned no games; the payload then carries a null
     * trial game.
     */
    private GameBean pendingTrialGame;
    private boolean cdkListLoaded;
    private boolean trialListLoaded;
    public CdkPresenter(FragmentCdk fragment, CdkModel model) {
        super(fragment, model);
    }

    public void getBannerData() {
        Observable<BannerBean> request = mModel.getBannerInfo("goods_page");
        if (!Objects.isNull(request)) {
            // Unlike CDKActPresenter, the observer here is built from the fragment's context, not
            // from the view itself.
            request.subscribeWith(new RxObserver<BannerBean>(mRootView.getContext()) {
                @Override
                protected void _onNext(BannerBean bannerBean) {
                    if (!Objects.isNull(bannerBean)) {
                        if (Objects.equals(200, bannerBean.getCode())) {
                            List<BannerBean.DataBean> bannerList = bannerBean.getData();
                            // A null or empty banner list leaves the current banners on screen.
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

    public void getCdkList() {
        // The flags must be cleared before either request starts; otherwise an old true flag could
        // let the first new response post a half-merged payload.
        resetPendingData();
        fetchCdkList();
        fetchArchiveGameList();
    }

    private void resetPendingData() {
        cdkListLoaded = false;
        trialListLoaded = false;
        pendingCdkList = new ArrayList<>();
        pendingTrialGame = null;
    }

    private void fetchCdkList() {
        mModel.getCdkList().subscribeWith(new RxObserver<CdkBean>(mRootView.getContext()) {
            @Override
            protected void _onNext(CdkBean cdkBean) {
                // On a non-200 code or null data, pendingCdkList stays the empty list from the
                // reset. The loaded flag is still set below, so the merge can finish.
                if (cdkBean != null && cdkBean.getCode().intValue() == 200) {
                    List<CdkDataBean> list = cdkBean.getData();
                    if (list != null) {
                        pendingCdkList = list;
                        AppLogUtils.d(TAG + "fetchCdkList, size:" + list.size());
                    }
                }
                cdkListLoaded = true;
                mergeAndPostIfReady();
            }

            @Override
            public void onError(Throwable e) {
                // A failed CDK request counts as finished with an empty list. The merge then posts
                // nothing; for example, if the CDK request fails and the archive request succeeds,
                // both flags become true but no event is sent.
                cdkListLoaded = true;
                pendingCdkList = new ArrayList<>();
                mergeAndPostIfReady();
                super.onError(e);
            }

            @Override
            protected void _onSubscribe(Disposable d) {
                addDispose(d);
            }
        });
    }

    private void fetchArchiveGameList() {
        mModel.getArchiveGameList().subscribeWith(new RxObserver<GameListBean>(mRootView.getContext()) {
            @Override
            protected void _onNext(GameListBean gameListBean) {
                pendingTrialGame = parseTrialGame(gameListBean);
                trialListLoaded = true;
                mergeAndPostIfReady();
            }

            @Override
            public void onError(Throwable e) {
                // A failed archive request does not block the CDK list; the payload is still
                // posted, with no trial game.
                trialListLoaded = true;
                pendingTrialGame = null;
                mergeAndPostIfReady();
                super.onError(e);
            }

            @Override
            protected void _onSubscribe(Disposable d) {
                addDispose(d);
            }
        });
    }

    private GameBean parseTrialGame(GameListBean gameListBean) {
        if (gameListBean == null || gameListBean.getCode().intValue() != 200) {
            return null;
        }
        List<GameBean> list = gameListBean.getData();
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Only the first game in the archive list is used as the trial game; any others are
        // ignored.
        return list.get(0);
    }

    // Posts the combined result only once both requests have finished.
    private void mergeAndPostIfReady() {
        // If the CDK response comes first, cdkListLoaded is true and trialListLoaded is false, so
        // this returns. The archive response then makes both true, and the payload is posted.
        if (!cdkListLoaded || !trialListLoaded) {
            return;
        }
        // With no CDK goods, no event is sent, even if a trial game was found.
        if (pendingCdkList.isEmpty()) {
            return;
        }
        CdkRefreshPayload payload = new CdkRefreshPayload();
        payload.setAllCdkList(pendingCdkList);
        payload.setTrialGame(pendingTrialGame);
        EventBusHelper.postEvent(228, payload);
    }

    public boolean checkHasData(RecyclerView.Adapter adapter) {
        // True only for a non-null adapter holding at least one item; a null adapter counts as
        // having no data.
        return adapter != null && adapter.getItemCount() > 0;
    }
}
