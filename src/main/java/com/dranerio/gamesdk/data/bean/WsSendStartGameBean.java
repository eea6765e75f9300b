/*
 * Start-game notification message. It takes the header fields and defaults from BaseWsSeqBean and
 * carries a nested Data payload with game, user and stream settings. A caller builds a Data, fills
 * it, attaches it with setData and sets type on the outer bean before the object is serialized.
 * data is null until setData is called, and toString then prints "null" for it.
 */
package com.dranerio.gamesdk.data.bean;

/**
 * version v1-sequence机器发送游戏启动通知
 * */
public class WsSendStartGameBean extends BaseWsSeqBean {
    /**
     * Has no SerializedName annotation, so Gson uses the field name "data" as the JSON key.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints only part of the header: code and message are left out. It shows the raw fields,
        // not the getter fallbacks, so an empty src_uuid appears as it is stored.
        return "WsSeqStartGameBean{" +
                "version='" + version + '\'' +
                ", type='" + type + '\'' +
                ", data=" + data +
                ", src_uuid='" + src_uuid + '\'' +
                ", dst_uuid='" + dst_uuid + '\'' +
                ", requestid='" + requestid + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * Plain holder whose field names become JSON keys; the initial values below act as defaults
     * when a caller sets only some of the fields.
     */
    public static class Data {
        /**
         * Primitive, so an id that is never set is sent as 0 rather than left out.
         */
        private int gameId;
        /**
         * Boxed Long, so it can be null. Gson leaves null fields out of the JSON by default, so an
         * unset level is omitted rather than sent as 0.
         */
        private Long gameLevelId;
        private int userId; //用户id
        /**
         * These string options start as "" rather than null, so Gson still writes them, as empty
         * strings, when the caller never sets them.
         */
        private String localAudioPlayMode = "";
        private String surroundAudioInfo = "";
        private String remoteControllersBitmap = "";
        private String gcmap = "";
        private String gcpersist = "";
        private String hdrMode = "";
        /**
         * The default stream is 1920 by 1080 at 60 frames per second, unless the setters override
         * it.
         */
        private int streamingWidth = 1920; //视频宽度
        private int streamingHeight = 1080;
        private int streamingFPS = 60;

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public String getLocalAudioPlayMode() {
            return localAudioPlayMode;
        }

        public void setLocalAudioPlayMode(String localAudioPlayMode) {
            this.localAudioPlayMode = localAudioPlayMode;
        }

        public String getSurroundAudioInfo() {
            return surroundAudioInfo;
        }

        public void setSurroundAudioInfo(String surroundAudioInfo) {
            this.surroundAudioInfo = surroundAudioInfo;
        }

        public String getRemoteControllersBitmap() {
            return remoteControllersBitmap;
        }

        public void setRemoteControllersBitmap(String remoteControllersBitmap) {
            this.remoteControllersBitmap = remoteControllersBitmap;
        }

        public String getGcmap() {
            return gcmap;
        }

        public void setGcmap(String gcmap) {
            this.gcmap = gcmap;
        }

        public String getGcpersist() {
            return gcpersist;
        }

        public void setGcpersist(String gcpersist) {
            this.gcpersist = gcpersist;
        }

        public String getHdrMode() {
            return hdrMode;
        }

        public void setHdrMode(String hdrMode) {
            this.hdrMode = hdrMode;
        }

        public int getStreamingWidth() {
            return streamingWidth;
        }

        public void setStreamingWidth(int streamingWidth) {
            this.streamingWidth = streamingWidth;
        }

        public int getStreamingHeight() {
            return streamingHeight;
        }

        public void setStreamingHeight(int streamingHeight) {
            this.streamingHeight = streamingHeight;
        }

        public int getStreamingFPS() {
            return streamingFPS;
        }

        public void setStreamingFPS(int streamingFPS) {
            this.streamingFPS = streamingFPS;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public Long getGameLevelId() {
            return gameLevelId;
        }

        public void setGameLevelId(Long gameLevelId) {
            this.gameLevelId = gameLevelId;
        }

        @Override
        public String toString() {
            // Lists every Data field; a null gameLevelId prints as "null".
            return "Data{" +
                    "gameId=" + gameId +
                    ", userId=" + userId +
                    ", localAudioPlayMode='" + localAudioPlayMode + '\'' +
                    ", surroundAudioInfo='" + surroundAudioInfo + '\'' +
                    ", remoteControllersBitmap='" + remoteControllersBitmap + '\'' +
                    ", gcmap='" + gcmap + '\'' +
                    ", gcpersist='" + gcpersist + '\'' +
                    ", hdrMode='" + hdrMode + '\'' +
                    ", streamingWidth=" + streamingWidth +
                    ", streamingHeight=" + streamingHeight +
                    ", streamingFPS=" + streamingFPS +
                    ", gameLevelId=" + gameLevelId +
                    '}';
        }
    }
}
