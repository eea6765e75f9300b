package com.sylavik.zk.games.base.bean;

/**
 * Payload of event 206: whether the app's server host answered the network probe.
 */
public class HostNetBean {
    private final boolean net;

    public HostNetBean(boolean net) {
        this.net = net;
    }

    public boolean isNet() {
        return net;
    }
}
