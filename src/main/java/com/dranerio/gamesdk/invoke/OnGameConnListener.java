package com.dranerio.gamesdk.invoke;

import com.dranerio.gamesdk.data.bean.GameStateBean;

/**
 * Host callback for game sessions, set with {@link SaHelper#setConnectListener}. Both methods run
 * on the main thread.
 */
public interface OnGameConnListener {

    /**
     * A state change of the running game (1 started, 3 queuing, 4 queued, 6 playing, 7 stopped).
     */
    void onGameStateChange(int state, GameStateBean bean);

    /**
     * A start failure; the reason code (100, 101, 106) is in {@link GameStateBean#getCode()}.
     */
    void onConnError(int state, GameStateBean bean);
}
