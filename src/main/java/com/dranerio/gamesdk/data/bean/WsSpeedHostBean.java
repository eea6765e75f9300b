package com.dranerio.gamesdk.data.bean;

/**
 * "data" of the Hs "tvsdk/speed": a host to probe.
 */
public class WsSpeedHostBean {
    private String host;
    private int port;
    /** Client only: the requestid of the speed frame, echoed in the answer */
    private String requestId;
    /** Client only: the three probe delays */
    private int[] speedValue = new int[3];

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int[] getSpeedValue() {
        return speedValue;
    }

    public void setSpeedValue(int[] speedValue) {
        this.speedValue = speedValue;
    }

    /**
     * Stores one probe result; idx 0..2 become delay1..delay3.
     */
    public void addSpeedValue(int value, int idx) {
        speedValue[idx] = value;
    }

    @Override
    public String toString() {
        return "WsSpeedHostBean{" + "host='" + host + '\''
            + ", port=" + port
            + ", requestId='" + requestId + '\''
            + ", speedValue=" + java.util.Arrays.toString(speedValue)
            + '}';
    }
}
