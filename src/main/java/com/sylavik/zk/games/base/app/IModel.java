package com.sylavik.zk.games.base.app;

/**
 * Model side of the MVP pairs; released by BasePresenter.onDestroy.
 */
public interface IModel {
    void onDestroy();
}
