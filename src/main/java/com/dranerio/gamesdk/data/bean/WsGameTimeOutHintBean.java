/*
 * Wraps the in-game time warning: the outer class declares only data, so nothing else in the frame
 * is kept, and the nested DataBean holds the task uuid, the seconds left and the text. Readers go
 * through getData first, then the nested getters.
 */
package com.dranerio.gamesdk.data.bean;

/**
 * In-game time warning, "tvsdk/game/ingame/timeout/notify" (whole frame); its data is the
 * payload of UI event 11.
 */
public class WsGameTimeOutHintBean {
    /**
     * Null when the frame has no data; check it before reading getRemainTime.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an outer instance.
     */
    public static class DataBean {
        private String gameTaskUuid;
        /** Seconds of play left */
        private int remainTime;
        /** Text to show */
        private String message;

        public String getGameTaskUuid() {
            return gameTaskUuid;
        }

        public void setGameTaskUuid(String gameTaskUuid) {
            this.gameTaskUuid = gameTaskUuid;
        }

        /**
         * Returns 0 both when the frame omits remainTime and when no seconds remain.
         */
        public int getRemainTime() {
            return remainTime;
        }

        public void setRemainTime(int remainTime) {
            this.remainTime = remainTime;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return "DataBean{" + "gameTaskUuid='" + gameTaskUuid + '\''
                + ", remainTime=" + remainTime
                + ", message='" + message + '\''
                + '}';
        }
    }
}
