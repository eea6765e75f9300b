package com.dranerio.gamesdk.base.constant;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * State of the current game task, written by the socket listeners.
 */
public class GameConstant {

    /**
     * False once the server reports no free resource; queue frames are then ignored until a new
     * start ack (or the dialog's back key) sets it true again.
     */
    public static final AtomicBoolean hasGameResource = new AtomicBoolean(true);

    public static final AtomicBoolean finishGameTask = new AtomicBoolean(false);
}
