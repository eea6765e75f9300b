package com.sylavik.zk.games.base.constans;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * App-wide constants and the few shared flags the screens read.
 */
public class APPConstants {
    /**
     * Base URL of the app's REST server (NetServiceApi paths are relative to it). The same host
     * carries the app WebSocket ("/front/websocket/") and answers the network probe.
     */
    public static final String BASE_URL = "https://api.games-host.example/";

    /**
     * Id of the game whose details page was opened last; a pushed game update (event 210) only
     * refreshes that page when the ids match.
     */
    public static final AtomicReference<Integer> selectGameId = new AtomicReference<>();

    public static class Code {
        /**
         * True once initHomeDevice has succeeded and the app WebSocket was opened.
         */
        public static final AtomicBoolean INIT_DEVICE = new AtomicBoolean(false);
    }

    public static class Flavors {
        /**
         * Channel id sent as channelId on registration; read from assets/channel.json.
         */
        public static int defaultMode = 0;
    }
}
