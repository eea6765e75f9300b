/*
 * Drives the game details screen: it loads one game's details, refreshes the cached user profile
 * and asks the server whether the current user may open a game, passing each outcome back to
 * GameDetailsActivity. Each method builds an Observable from MainGameModel and subscribes with an
 * RxObserver bound to the activity. It then hands the subscription to addDispose. refreshUserInfo
 * writes a userInfo key through SpUtils, while checkOpenGame reads a userInfo key through SPUtils
 * and does nothing when that string is empty.
 */
package com.sylavik.zk.games.ui.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.sylavik.zk.games.BaseApplication;
import com.sylavik.zk.games.base.bean.CheckGameOpenBean;
import com.sylavik.zk.games.base.bean.GameBean;
import com.sylavik.zk.games.base.bean.UserInfoBean;
import com.sylavik.zk.games.base.net.rxbase.RxObserver;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.PingNetUtils;
import com.sylavik.zk.games.base.utils.SpUtils;
import com.sylavik.zk.games.bean.GameDetailsBean;
import com.sylavik.zk.games.ui.GameDetailsActivity;
import com.sylavik.zk.games.ui.model.MainGameModel;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.SPUtils;
import com.dranerio.gamesdk.base.utils.ToastUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.Objects;

/**
 * 游戏详情页
 */

public class GameDetailsPresenter extends VirConnBasePresenter<GameDetailsActivity, MainGameModel> {
    public GameDetailsPresenter(GameDetailsActivity rootView, MainGameModel model) {
        super(rootView, model);
        // Logging setup and the host probe run only while the application flag reports that
        // logging is not set up yet; once it is set, this constructor skips both steps.
        if (!BaseApplication.hasLogInit) {
            AppLogUtils.initLog(mRootView);
            //判断网络环境通不同
            if (!TextUtils.isEmpty("api.games-host.example")) {
                PingNetUtils.getInstance().checkNet("api.games-host.example");
            }
        }
    }

    /**
     * 检查是否开启游戏
     *
     * @param dataBean dataBean
     */
    public void checkOpenGame(GameBean dataBean) {
        AppLogUtils.d(TAG + "checkOpenGame");
        String userInfo = SPUtils.getInstance().getString("userInfo");
        //没有登录，不开启游戏
        if (TextUtils.isEmpty(userInfo) || Objects.isNull(dataBean)) {
            return;
        }
        // The stored string is parsed with fastjson into the profile data. If parsing gives null,
        // or the profile or the game has no id, the request is never sent and the view gets no
        // callback.
        UserInfoBean.DataBean userInfoBean = JSONObject.parseObject(userInfo, UserInfoBean.DataBean.class);
        if (Objects.isNull(userInfoBean))
            return;

        Integer userId = userInfoBean.getId();

        if (Objects.isNull(userId) || Objects.isNull(dataBean.getId())) {
            return;
        }
        // Both ids travel as strings; for example user 42 and game 7 are sent as "42" and "7",
        // with the extra parameter isArchiveGame set to false.
        String gameId = String.valueOf(dataBean.getId());

        AppLogUtils.d(TAG + "checkOpenGame, userId:" + userId + ",gameId:" + gameId);
        HashMap<String, Boolean> params = new HashMap<>();
        params.put("isArchiveGame", false);
        Observable<CheckGameOpenBean> request = mModel.hasOpenGame(String.valueOf(userId), gameId, params);
        // When the model returns no Observable, nothing is subscribed and the activity never hears
        // back.
        if (request != null)
            request.subscribeWith(new RxObserver<CheckGameOpenBean>(mRootView) {
                @Override
                protected void _onNext(CheckGameOpenBean data) {
                    if (data == null) {
                        return;
                    }
                    // Only code 200 with a data object and a non-empty flag reaches the view;
                    // every other code is dropped without a log or a message.
                    if (data.getCode() == 200) {
                        //成功
                        CheckGameOpenBean.DataBean dataBeans = data.getData();
                        if (dataBeans == null) {
                            return;
                        }
                        String flag = dataBeans.getFlag();
                        if (TextUtils.isEmpty(flag)) {
                            return;
                        }
                        // The flag is returned together with the same GameBean the caller passed
                        // in, so the activity acts on the game it asked about.
                        mRootView.openGameResult(flag, dataBean);
                    }
                }

                @Override
                protected void _onSubscribe(Disposable d) {
                    // The subscription is registered with the presenter through addDispose.
                    addDispose(d);
                }
            });
    }


    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        Observable<UserInfoBean> request = mModel.getUserInfo();
        if (request != null)
            request.subscribeWith(new RxObserver<UserInfoBean>(mRootView) {
                @Override
                protected void _onNext(UserInfoBean userInfoBean) {
                    if (userInfoBean == null) {
                        return;
                    }
                    // Code 200 marks the user as logged in, stores the profile as Gson JSON under
                    // userInfo and posts it through EventBusHelper. Code 401 marks the login as
                    // expired and blanks userInfo. Any other code only shows the server message as
                    // a short toast.
                    if (userInfoBean.getCode() == 200) {
                        SpUtils.getInstance().putBoolean("hasLogin", true);
                        //登录成功
                        UserInfoBean.DataBean dataBean = userInfoBean.getData();
                        AppLogUtils.i(TAG + "用户信息： " + dataBean.toString());
                        String json = new Gson().toJson(dataBean);
                        SpUtils.getInstance().putString("userInfo", json);
                        //发送用户信息更新事件
                        EventBusHelper.postEvent(211, dataBean);
                    } else if (userInfoBean.getCode() == 401) {
                        AppLogUtils.i(TAG + "登录过期 ");
                        SpUtils.getInstance().putBoolean("hasLogin", false);
                        SpUtils.getInstance().putString("userInfo", "");
                    } else {
                        ToastUtils.showShort(userInfoBean.getMsg());
                    }
                }

                @Override
                protected void _onSubscribe(Disposable d) {
                    addDispose(d);
                }
            });
    }

    /**
     * Loads one game's details by id and hands the GameBean to updateUI. A non-200 code is only
     * logged, and a 200 reply without data is ignored, so the screen keeps what it showed before.
     */
    public void getDetailsForId(String gameId) {
        Observable<GameDetailsBean> request = mModel.getGameDetails(gameId);
        if (request != null)
            request.subscribeWith(new RxObserver<GameDetailsBean>(mRootView) {
                @Override
                protected void _onNext(GameDetailsBean gameDetailsBean) {
                    if (gameDetailsBean == null) {
                        return;
                    }
                    if (gameDetailsBean.getCode() == 200) {
                        GameBean gameBean = gameDetailsBean.getData();
                        if (null == gameBean) return;
                        AppLogUtils.i(TAG + " updateUI,gameBean：" + gameBean.getName());
                        //请求成功
                        mRootView.updateUI(gameBean);
                    } else {
                        AppLogUtils.e(TAG + "getDetailsForId>> ERROR: " + gameDetailsBean.getMsg());
                    }
                }

                @Override
                protected void _onSubscribe(Disposable d) {
                    addDispose(d);
                }
            });
    }
}
