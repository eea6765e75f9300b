package com.dranerio.gamesdk.invoke;

import com.dranerio.gamesdk.base.constant.Constants;
import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.moonlight.bean.SteamGameBean;
import com.dranerio.gamesdk.netconn.HsWsClientManager;
import com.dranerio.gamesdk.netconn.ZkWsClientManager;
import com.dranerio.gamesdk.ui.GameActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Tracks {@link GameActivity} lifecycle and centralizes game session teardown.
 */
public final class GameSessionManager {

    public static final String TAG = "GameSessionManager";

    public static final GameSessionManager INSTANCE = new GameSessionManager();

    public static GameSessionManager getInstance() {
        return INSTANCE;
    }

    public final AtomicBoolean gameSessionActive = new AtomicBoolean(false);

    public void onGameActivityStarted() {
        gameSessionActive.set(true);
    }

    public boolean isGameSessionActive() {
        return gameSessionActive.get();
    }

    public void onGameActivityDestroyed(GameActivity gameActivity) {
        // Cleared first, so isGameSessionActive() already reports false during the teardown below.
        gameSessionActive.set(false);

        HsWsClientManager.getInstance().releaseGameSessionState();
        ZkWsClientManager.getInstance().releaseGameSessionState();
        clearGameStickyEvents();
        resetInGameBeanState();

        // A null activity still gets the shared socket state and sticky events released.
        if (gameActivity != null) {
            gameActivity.releaseStreamingSession();
        }
    }

    public final void resetInGameBeanState() {
        SteamGameBean bean = SaHelper.getInstance().getGameBean();
        if (bean == null) {
            return;
        }
        int state = bean.getState();
        // an in-game bean (state 6) is moved to state 7
        if (state >= 6 && state < 7) {
            bean.setState(7);
        }
        // Cleared for any non-null bean, e.g. a bean at state 3 keeps 3 but the flag still goes
        // false. With no bean it is left untouched.
        Constants.steamGaming.set(false);
    }

    /**
     * Removes the sticky game events so later subscribers don't receive stale state.
     */
    public void clearGameStickyEvents() {
        int[] indices = new int[]{EventIndex.STEAM_LAUNCH, EventIndex.SHOW_GAME_STEAM,
                EventIndex.SHOW_GAME_DIALOG, EventIndex.SHOW_GAME_TIMEOUT_HINT,
                EventIndex.FINISH_GAME_TASK_UI, EventIndex.START_GAME_ERROR_UI,
                EventIndex.SEND_STOP_GAME, EventIndex.GAME_STOP_SUCCESS};
        for (int msgId : indices) {
            // EventBus keeps one sticky EventMsg and removes it only when given that same object,
            // so the stored one is removed when it carries one of these ids. A failure is
            // swallowed so the remaining ids are still tried.
            EventMsg sticky = EventBus.getDefault().getStickyEvent(EventMsg.class);
            try {
                if (sticky != null && sticky.getMsgId() == msgId) {
                    EventBus.getDefault().removeStickyEvent(sticky);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
