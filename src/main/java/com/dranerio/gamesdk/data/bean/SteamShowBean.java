/*
 * Keeps only the task uuid from the show frame's data; it stays null when the frame lacks one.
 */
package com.dranerio.gamesdk.data.bean;

/**
 * "data" of the Hs "tvsdk/steaming/show".
 */
public class SteamShowBean {
    private String gameTaskUuid;

    public String getGameTaskUuid() {
        return gameTaskUuid;
    }

    public void setGameTaskUuid(String gameTaskUuid) {
        this.gameTaskUuid = gameTaskUuid;
    }
}
