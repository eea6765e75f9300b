/*
 * Builds the outgoing stop request: the inherited type, dst_uuid and requestid fields route it,
 * and the nested Data carries the task to stop and the reason. Data is built and set before the
 * request is sent; until then it is null.
 */
package com.dranerio.gamesdk.data.bean;

/**
 * Stop request, "tvsdk/game/stop".
 */
public class WsSendGameStopBean extends BaseWsSeqBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Reads the inherited fields directly; Data prints through its own toString, or as null
        // when unset.
        return "WsSendGameStopBean{" + "type='" + type + '\'' + ", dst_uuid='" + dst_uuid + '\''
            + ", requestid='" + requestid + '\'' + ", data=" + data + '}';
    }

    /**
     * Static payload class; every field is a nullable String set without checks.
     */
    public static class Data {
        private String stopReason;
        private String stopType;
        /**
         * Names the task to stop, the same key as gameTaskUuid in the queue and finish beans.
         */
        private String gameTaskUuid;

        public String getStopReason() {
            return stopReason;
        }

        public void setStopReason(String stopReason) {
            this.stopReason = stopReason;
        }

        public String getStopType() {
            return stopType;
        }

        public void setStopType(String stopType) {
            this.stopType = stopType;
        }

        public String getGameTaskUuid() {
            return gameTaskUuid;
        }

        public void setGameTaskUuid(String gameTaskUuid) {
            this.gameTaskUuid = gameTaskUuid;
        }

        @Override
        public String toString() {
            return "Data{" + "stopReason='" + stopReason + '\''
                + ", stopType='" + stopType + '\''
                + ", gameTaskUuid='" + gameTaskUuid + '\''
                + '}';
        }
    }
}
