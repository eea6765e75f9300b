/*
 * The outer class has no fields and serves only as a namespace for two nested types. DataBean
 * holds the stream endpoint (IP and port) and a GameLaunchBean with the launch parameters. Both
 * implement Serializable, so a DataBean serializes together with its GameLaunchBean; any new field
 * must also be Serializable or a primitive, or writing fails with NotSerializableException. Each
 * type has a toString that lists all its fields for logging.
 */
package com.dranerio.gamesdk.data.bean;

import java.io.Serializable;

/**
 * Stream launch data. DataBean is "data" of the Hs "tvsdk/steaming/game", is built from
 * SteamLaunchBean on Zk, is kept in SteamGameBean and is the payload of UI event 7.
 */
public class LaunchGameBean {

    /**
     * Static nested, so it can be created and serialized without an instance of LaunchGameBean.
     */
    public static class DataBean implements Serializable {
        private String streamingIp;
        /**
         * An int port, which stays 0 when the data has no port.
         */
        private int streamingPort;
        /**
         * Null until set; toString then prints "gameLaunch=null".
         */
        private GameLaunchBean gameLaunch;

        public String getStreamingIp() {
            return streamingIp;
        }

        public void setStreamingIp(String streamingIp) {
            this.streamingIp = streamingIp;
        }

        public int getStreamingPort() {
            return streamingPort;
        }

        public void setStreamingPort(int streamingPort) {
            this.streamingPort = streamingPort;
        }

        public GameLaunchBean getGameLaunch() {
            return gameLaunch;
        }

        public void setGameLaunch(GameLaunchBean gameLaunch) {
            this.gameLaunch = gameLaunch;
        }

        /**
         * The nested bean is added by string concatenation, which calls its toString, so the
         * output nests, for example DataBean{streamingIp='...', streamingPort=0,
         * gameLaunch=GameLaunchBean{...}}.
         */
        @Override
        public String toString() {
            return "DataBean{" + "streamingIp='" + streamingIp + '\''
                + ", streamingPort=" + streamingPort
                + ", gameLaunch=" + gameLaunch
                + '}';
        }

        /**
         * Every launch parameter except rikeyid is kept as the text it was set with; this class
         * parses none of them, so "1920x1080x60" stays a single string in mode.
         */
        public static class GameLaunchBean implements Serializable {
            private String gcmap;
            private String gcpersist;
            private String hdrMode;
            private String localAudioPlayMode;
            private String remoteControllersBitmap;
            /** Remote-input AES key, hex */
            private String rikey;
            /**
             * The only numeric launch field, 0 when never set.
             */
            private int rikeyid;
            /** Stream mode, e.g. "1920x1080x60" */
            private String mode;
            private String uniqueid;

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

            public String getLocalAudioPlayMode() {
                return localAudioPlayMode;
            }

            public void setLocalAudioPlayMode(String localAudioPlayMode) {
                this.localAudioPlayMode = localAudioPlayMode;
            }

            public String getRemoteControllersBitmap() {
                return remoteControllersBitmap;
            }

            public void setRemoteControllersBitmap(String remoteControllersBitmap) {
                this.remoteControllersBitmap = remoteControllersBitmap;
            }

            public String getRikey() {
                return rikey;
            }

            public void setRikey(String rikey) {
                this.rikey = rikey;
            }

            public int getRikeyid() {
                return rikeyid;
            }

            public void setRikeyid(int rikeyid) {
                this.rikeyid = rikeyid;
            }

            public String getMode() {
                return mode;
            }

            public void setMode(String mode) {
                this.mode = mode;
            }

            public String getUniqueid() {
                return uniqueid;
            }

            public void setUniqueid(String uniqueid) {
                this.uniqueid = uniqueid;
            }

            /**
             * Lists all nine fields in declaration order; a null string field prints inside
             * quotes, so an unset gcmap shows as gcmap='null'.
             */
            @Override
            public String toString() {
                return "GameLaunchBean{" + "gcmap='" + gcmap + '\''
                    + ", gcpersist='" + gcpersist + '\''
                    + ", hdrMode='" + hdrMode + '\''
                    + ", localAudioPlayMode='" + localAudioPlayMode + '\''
                    + ", remoteControllersBitmap='" + remoteControllersBitmap + '\''
                    + ", rikey='" + rikey + '\''
                    + ", rikeyid=" + rikeyid
                    + ", mode='" + mode + '\''
                    + ", uniqueid='" + uniqueid + '\''
                    + '}';
            }
        }
    }
}
