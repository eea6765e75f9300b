/*
 * Holds the launch parameters for one streaming session as a flat, mutable bean: an instance is
 * created empty, each field is filled through its setter and read back through its getter, and
 * nothing is checked or converted on the way. String fields that are never set stay null, while
 * the two int fields stay 0, so a reader cannot tell a missing port or key id from a real 0.
 * toString joins every field into one line.
 */
package com.dranerio.gamesdk.data.bean;

/**
 * "data" of the Zk "tvsdk/game/show": the stream host and its launch parameters, flat.
 */
public class SteamLaunchBean {
    /**
     * The same key as gameTaskUuid in the show, queue, finish and timeout beans, so this launch
     * can be matched to its task.
     */
    private String gameTaskUuid;
    private String streamingIp;
    /**
     * Primitive int: a frame without a port leaves 0 here, never null, so check for 0 before
     * connecting.
     */
    private int streamingPort;
    private String gcmap;
    private String gcpersist;
    private String hdrMode;
    private String localAudioPlayMode;
    private String remoteControllersBitmap;
    /** Remote-input AES key, hex */
    private String rikey;
    /**
     * Primitive int, unlike rikey, so an omitted id reads as 0 while an omitted key reads as null.
     */
    private int rikeyid;
    /** Stream mode, e.g. "1920x1080x60" */
    private String mode;
    private String uniqueid;

    public String getGameTaskUuid() {
        return gameTaskUuid;
    }

    public void setGameTaskUuid(String gameTaskUuid) {
        this.gameTaskUuid = gameTaskUuid;
    }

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

    @Override
    public String toString() {
        // Strings are quoted and ints are not; with streamingIp unset and streamingPort unset this
        // yields streamingIp='null', streamingPort=0.
        return "SteamLaunchBean{" + "gameTaskUuid='" + gameTaskUuid + '\''
            + ", streamingIp='" + streamingIp + '\''
            + ", streamingPort=" + streamingPort
            + ", gcmap='" + gcmap + '\''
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
