/*
 * Loads the home screen's recommended game list and a trial game list in parallel and merges them
 * into one update for FragmentGameHead. getRecommendGameList resets the shared pending fields,
 * then starts both requests. Each observer stores its result and sets its loaded flag on success
 * or error, then calls mergeAndUpdateIfReady. That method acts only once both flags are set. The
 * merged main list holds at most three recommended games plus a placeholder item when trial games
 * exist, and it is also posted through EventBusHelper.
 */
package com.sylavik.zk.games.ui.presenter;

import com.sylavik.zk.games.base.app.BasePresenter;
import com.sylavik.zk.games.base.bean.GameBean;
import com.sylavik.zk.games.base.bean.GameListBean;
import com.sylavik.zk.games.base.net.rxbase.RxObserver;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.ui.MainActivity;
import com.sylavik.zk.games.ui.fragment.FragmentGameHead;
import com.sylavik.zk.games.ui.model.MainGameModel;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.SPUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 游戏列表
 */

public class GameHeadPresenter extends BasePresenter<FragmentGameHead, MainGameModel> {
    /**
     * The cast requires the fragment's host to be a MainActivity; both observers are bound to this
     * activity rather than to the fragment.
     */
    private MainActivity activity;
    
    // 游戏列表槽位数：3个正常游戏 + 1个提示
    private static final int RECOMMEND_SLOT_COUNT = 4;
    
    // 待合并的数据，等两个接口都返回后再合并更新
    private GameListBean pendingGameListBean;
    /**
     * These pending results and loaded flags are shared by both request observers.
     * resetPendingData clears them before each new pair of requests so results from the previous
     * refresh are dropped.
     */
    private List<GameBean> pendingTrialList = new ArrayList<>();
    private boolean gameListLoaded = false;
    private boolean trialListLoaded = false;

    public GameHeadPresenter(FragmentGameHead rootView, MainGameModel model) {
        super(rootView, model);
        activity = (MainActivity) rootView.getActivity();
    }

    public void initData() {
        AppLogUtils.d(TAG + "initData>> ");
        getRecommendGameList();
    }

    public void getRecommendGameList() {
        AppLogUtils.d(TAG + "getRecommendGameList>> ");

        resetPendingData();
        fetchRecommendGameList(buildGameListParams());
        fetchTrialGameList();
    }

    /**
     * 重置待处理的数据状态
     */
    private void resetPendingData() {
        gameListLoaded = false;
        trialListLoaded = false;
        pendingGameListBean = null;
        pendingTrialList = new ArrayList<>();
    }

    /**
     * 构建游戏列表请求参数
     */
    private HashMap<String, String> buildGameListParams() {
        // When hasLogin is set, the request carries the user id; otherwise null is returned, which
        // makes fetchRecommendGameList call the parameterless getGameList.
        if (SPUtils.getInstance().getBoolean("hasLogin")) {
            int userId = getUserId();
            if (!Objects.isNull(userId)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("userId", String.valueOf(userId));
                return params;
            }
        }
        return null;
    }

    /**
     * 获取推荐游戏列表
     */
    private void fetchRecommendGameList(HashMap<String, String> params) {
        if (Objects.isNull(params)) {
            mModel.getGameList().subscribeWith(createGameListObserver());
        } else {
            AppLogUtils.d(TAG + "fetchRecommendGameList>> " + params);
            mModel.getGameList(params).subscribeWith(createGameListObserver());
        }
    }

    /**
     * 创建游戏列表观察者
     */
    private RxObserver<GameListBean> createGameListObserver() {
        return new RxObserver<GameListBean>(activity) {
            @Override
            protected void _onNext(GameListBean gameListBean) {
                pendingGameListBean = gameListBean;
                gameListLoaded = true;
                mergeAndUpdateIfReady();
            }

            @Override
            protected void _onSubscribe(Disposable d) {
                addDispose(d);
            }

            @Override
            public void onError(Throwable e) {
                // 即使失败也要标记为已加载，以便合并另一个接口的数据
                gameListLoaded = true;
                pendingGameListBean = null;
                mergeAndUpdateIfReady();
                // The parent's error handling still runs, after the merge attempt.
                super.onError(e);
            }
        };
    }

    /**
     * 获取试玩游戏列表
     */
    private void fetchTrialGameList() {
        mModel.getArchiveGameList().subscribeWith(new RxObserver<GameListBean>(activity) {
            @Override
            protected void _onNext(GameListBean gameListBean) {
                pendingTrialList = parseTrialGameList(gameListBean);
                trialListLoaded = true;
                mergeAndUpdateIfReady();
            }

            @Override
            protected void _onSubscribe(Disposable d) {
                addDispose(d);
            }

            @Override
            public void onError(Throwable e) {
                // 即使失败也要标记为已加载
                trialListLoaded = true;
                // A failed trial request counts as an empty list, so the main list then gets no
                // placeholder.
                pendingTrialList = new ArrayList<>();
                mergeAndUpdateIfReady();
                super.onError(e);
            }
        });
    }

    /**
     * 当两个接口都返回后，合并数据并更新UI
     */
    private void mergeAndUpdateIfReady() {
        // 只有当两个接口都返回后才进行合并
        if (!gameListLoaded || !trialListLoaded) {
            return;
        }

        // Example: five recommended games and two trial games give three games plus a placeholder,
        // four items in all; two recommended games and no trial games give two items.
        List<GameBean> trialList = pendingTrialList != null ? pendingTrialList : new ArrayList<>();
        List<GameBean> mainList = buildMainList(pendingGameListBean, trialList);

        // The trial list is always pushed to the view, even when empty. The main list and its
        // event are skipped when it is empty, for example after a failed or non-200 recommend
        // request.
        AppLogUtils.i(TAG + "mergeAndUpdateIfReady>>> trialList: " + trialList.size() + ", mainList: " + mainList.size());

        // 先更新试玩列表数据
        mRootView.updateTrialGameList(trialList);
        // 主列表一次性绑定
        if (!mainList.isEmpty()) {
            mRootView.updateGame(mainList);
            // 发送事件通知游戏列表更新
            EventBusHelper.postEvent(209, mainList);
        }
    }

    /**
     * 解析试玩游戏列表
     */
    private List<GameBean> parseTrialGameList(GameListBean gameListBean) {
        List<GameBean> gameBeans = new ArrayList<>();
        // A null reply or a non-200 code yields an empty list instead of null, so the merge never
        // receives null from here.
        if (gameListBean == null || gameListBean.getCode() != 200) {
            return gameBeans;
        }
        List<GameBean> data = gameListBean.getData();
        if (data != null && !data.isEmpty()) {
            gameBeans.addAll(data);
        }
        return gameBeans;
    }

    /**
     * 构建主列表数据
     * 包含3个正常游戏槽位 + 1个提示槽位（如果有试玩游戏）
     */
    private List<GameBean> buildMainList(GameListBean gameListBean, List<GameBean> trialList) {
        List<GameBean> mainList = new ArrayList<>();
        if (gameListBean == null || gameListBean.getCode() != 200) {
            return mainList;
        }

        List<GameBean> data = gameListBean.getData();
        if (data == null || data.isEmpty()) {
            return mainList;
        }

        // 添加正常游戏列表（前3个）
        int slots = Math.min(RECOMMEND_SLOT_COUNT - 1, data.size());
        // Using RECOMMEND_SLOT_COUNT - 1 keeps the last slot free for the placeholder, so at most
        // three real games are copied, in the order the server sent them.
        for (int i = 0; i < slots; i++) {
            mainList.add(data.get(i));
        }

        // 添加提示槽位（如果有试玩游戏）
        if (!trialList.isEmpty()) {
            mainList.add(createTrialPlaceholder());
        }

        return mainList;
    }

    /**
     * 创建试玩提示占位槽
     * 使用类型1表示这是"试玩提示"槽
     */
    private GameBean createTrialPlaceholder() {
        // Only the item view type is set, to 1; the other fields keep GameBean's defaults, so the
        // placeholder is told apart from real games by that type.
        GameBean placeholder = new GameBean();
        placeholder.setItemViewType(1);
        return placeholder;
    }
}
