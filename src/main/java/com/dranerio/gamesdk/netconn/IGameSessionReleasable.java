package com.dranerio.gamesdk.netconn;

/**
 * Contract for releasable game session state.
 */
public interface IGameSessionReleasable {

    /**
     * HsWsListener cancels both session timers here and clears its pending speed hosts.
     */
    void releaseGameSession();
}
