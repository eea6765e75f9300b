package com.sylavik.zk.games.base.app;

/**
 * View side of the MVP pairs: activities and fragments that a presenter talks to.
 */
public interface IView {
    void showMessage(String message);
}
