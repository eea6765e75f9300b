package com.sylavik.zk.games.base.app;

/**
 * Presenter side of the MVP pairs, held by BaseActivity and BaseFragment.
 */
public interface IPresenter {
    void onStart();

    void onDestroy();
}
