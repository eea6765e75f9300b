/*
 * Holds the data for one game launch: name, game and user ids, host ComputerDetails, start
 * message, launch data, cloud-save id, task id and a state value. Most members are plain getters
 * and setters. getGameName turns null into an empty string. The state lives in an AtomicInteger,
 * so each single get or set of it is atomic. Serialization succeeds only if the referenced bean
 * types are serializable too.
 */
package com.dranerio.gamesdk.moonlight.bean;

import com.dranerio.gamesdk.data.bean.LaunchGameBean;
import com.dranerio.gamesdk.data.bean.WsSendStartGameBean;
import com.dranerio.gamesdk.moonlight.nvstream.http.ComputerDetails;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 功能描述：游戏客户端信息
 */
public class SteamGameBean implements Serializable {

    private String gameName;//游戏名称
    private int gameId;//游戏id
    private int userId;//用户id

    private ComputerDetails details;

    private Long gameArchiveId;//游戏云存档

    private WsSendStartGameBean wsSendBean;

    private LaunchGameBean.DataBean steamBean; //游戏信息

    /**
     * The default is empty rather than null, but the setter accepts null.
     */
    private String gameTaskUUID = ""; //游戏任务id

    /**
     * The state starts at 0.
     */
    private AtomicInteger state = new AtomicInteger(0);//游戏任务状态

    public ComputerDetails getDetails() {
        return details;
    }

    public void setDetails(ComputerDetails details) {
        this.details = details;
    }

    public WsSendStartGameBean getWsSendBean() {
        return wsSendBean;
    }

    public void setWsSendBean(WsSendStartGameBean wsSendBean) {
        this.wsSendBean = wsSendBean;
    }

    public int getState() {
        return state.get();
    }

    public void setState(int state) {
        this.state.set(state);
    }

    public String getGameTaskUUID() {
        return gameTaskUUID;
    }

    public void setGameTaskUUID(String gameTaskUUID) {
        this.gameTaskUUID = gameTaskUUID;
    }

    public LaunchGameBean.DataBean getSteamBean() {
        return steamBean;
    }

    public void setSteamBean(LaunchGameBean.DataBean steamBean) {
        this.steamBean = steamBean;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /**
     * Replaces the counter object itself, so code that still holds the old AtomicInteger no longer
     * sees changes made through this bean.
     */
    public void setState(AtomicInteger state) {
        this.state = state;
    }

    public String getGameName() {
        return gameName == null ? "" : gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Long getGameArchiveId() {
        return gameArchiveId;
    }

    /**
     * The value is stored as the archive id, and toString prints it under the label gameLevelId.
     */
    public void setGameArchiveId(Long gameLevelId) {
        this.gameArchiveId = gameLevelId;
    }

    @Override
    public String
    toString() {
        // state prints through AtomicInteger's toString, which gives its current number.
        return "SteamGameBean{" +
                "gameName='" + gameName + '\'' +
                ", gameId=" + gameId +
                ", userId=" + userId +
                ", details=" + details +
                ", gameLevelId=" + gameArchiveId +
                ", wsSendBean=" + wsSendBean +
                ", steamBean=" + steamBean +
                ", gameTaskUUID='" + gameTaskUUID + '\'' +
                ", state=" + state +
                '}';
    }
}
