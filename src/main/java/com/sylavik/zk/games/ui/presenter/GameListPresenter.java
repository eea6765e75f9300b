/*
 * Fetches the full game list through MainGameModel for FragmentGameList. A 200 response with data
 * goes to updateGameList; any other response shows its message; a null response does nothing.
 */
package com.sylavik.zk.games.ui.presenter;

import com.sylavik.zk.games.base.app.BasePresenter;
import com.sylavik.zk.games.base.bean.GameListBean;
import com.sylavik.zk.games.base.net.rxbase.RxObserver;
import com.sylavik.zk.games.ui.fragment.FragmentGameList;
import com.sylavik.zk.games.ui.model.MainGameModel;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.Objects;

/**
 * 全部游戏列表
 */
public class GameListPresenter extends BasePresenter<FragmentGameList, MainGameModel> {

    public GameListPresenter(FragmentGameList fragment, MainGameModel model) {
        super(fragment, model);
    }

    /**
     * Same request as the game head's: the user id goes along once logged in.
     */
    public void getGameList() {
        HashMap<String, String> params = new HashMap<>();
        // userId is added only when logged in; otherwise the request is sent with an empty map.
        if (checkLogin()) {
            params.put("userId", String.valueOf(getUserId()));
        }
        mModel.getGameList(params).subscribeWith(new RxObserver<GameListBean>(mRootView.getContext()) {
            @Override
            protected void _onNext(GameListBean gameListBean) {
                if (!Objects.isNull(gameListBean)) {
                    // Objects.equals keeps a null code from throwing; it just counts as a failure.
                    // A 200 response with null data also takes the message branch.
                    if (Objects.equals(200, gameListBean.getCode()) && !Objects.isNull(gameListBean.getData())) {
                        mRootView.updateGameList(gameListBean.getData());
                    } else {
                        mRootView.showMessage(gameListBean.getMsg());
                    }
                }
            }

            @Override
            protected void _onSubscribe(Disposable d) {
                // The subscription is handed to the base presenter's dispose list.
                addDispose(d);
            }
        });
    }
}
