package com.sylavik.zk.games.base.utils;

import com.sylavik.zk.games.base.bean.HostNetBean;
import com.dranerio.gamesdk.base.utils.EventBusHelper;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Probes the app server every few seconds until exit() and posts each answer as event 206 with a
 * HostNetBean. The screens act on the first answer that finds them ready (launcher, device
 * registration, game list), so the answer is repeated rather than sent once.
 */
public class PingNetUtils {
    private static final int PORT = 443;
    private static final int TIMEOUT_MS = 3000;
    private static final long PERIOD_MS = 3000;
    private static final PingNetUtils instance = new PingNetUtils();
    private ScheduledExecutorService executor;
    private volatile String host;

    public static PingNetUtils getInstance() {
        return instance;
    }

    /**
     * Starts the probe of host, or points the running probe at it.
     */
    public synchronized void checkNet(String host) {
        this.host = host;
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "PingNet");
                thread.setDaemon(true);
                return thread;
            });
            executor.scheduleWithFixedDelay(this::probe, 0, PERIOD_MS, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void exit() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private void probe() {
        boolean reachable;
        // A TCP connect to the server's https port: it needs the name to resolve and the host to
        // answer.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, PORT), TIMEOUT_MS);
            reachable = true;
        } catch (Exception e) {
            AppLogUtils.w("PingNetUtils>> " + host + " not reachable: " + e);
            reachable = false;
        }
        EventBusHelper.postEvent(206, new HostNetBean(reachable));
    }
}
