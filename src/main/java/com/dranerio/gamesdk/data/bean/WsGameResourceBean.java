/*
 * Reports host usage as two counters, both primitive ints that read 0 when the frame omits them.
 */
package com.dranerio.gamesdk.data.bean;

/**
 * "data" of "tvsdk/game/resource".
 */
public class WsGameResourceBean {
    /** Hosts in use */
    private int inGameResourceCount;
    /**
     * The difference from inGameResourceCount is the number of hosts not in use, e.g. 10 total and
     * 7 in use leave 3.
     */
    private int totalResourceCount;

    public int getInGameResourceCount() {
        return inGameResourceCount;
    }

    public void setInGameResourceCount(int inGameResourceCount) {
        this.inGameResourceCount = inGameResourceCount;
    }

    public int getTotalResourceCount() {
        return totalResourceCount;
    }

    public void setTotalResourceCount(int totalResourceCount) {
        this.totalResourceCount = totalResourceCount;
    }

    @Override
    public String toString() {
        return "WsGameResourceBean{" + "inGameResourceCount=" + inGameResourceCount
            + ", totalResourceCount=" + totalResourceCount
            + '}';
    }
}
