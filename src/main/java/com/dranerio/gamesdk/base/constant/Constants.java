package com.dranerio.gamesdk.base.constant;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide state shared between the sockets, the game screen and the input routers.
 */
public class Constants {

    /**
     * True while the stream is shown; virtual-pad input then goes to the stream.
     */
    public static final AtomicBoolean steamGaming = new AtomicBoolean(false);

    /**
     * Game id of the last startGame call, used to build Zk request ids.
     */
    public static final AtomicInteger startGameId = new AtomicInteger(0);

    /**
     * Set once each socket has received its "online_success" frame.
     */
    public static final AtomicBoolean wsOnline_ZK = new AtomicBoolean(false);
    public static final AtomicBoolean wsOnline_HS = new AtomicBoolean(false);
}
