/*
 * Carries the end-of-task notice: which task ended, a reason tag and free text, all nullable
 * Strings set through setters with no checks.
 */
package com.dranerio.gamesdk.data.bean;

/**
 * "data" of "tvsdk/game/task/finish"; payload of UI event 13.
 */
public class WsAckGameTaskFinishBean {
    private String gameTaskUuid;
    /** Why it ended, e.g. "error:play_game", "timeout:steaming" */
    private String childType;
    /**
     * Free text that goes with childType; nothing here parses or limits it.
     */
    private String childMessage;

    public String getGameTaskUuid() {
        return gameTaskUuid;
    }

    public void setGameTaskUuid(String gameTaskUuid) {
        this.gameTaskUuid = gameTaskUuid;
    }

    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public String getChildMessage() {
        return childMessage;
    }

    public void setChildMessage(String childMessage) {
        this.childMessage = childMessage;
    }

    @Override
    public String toString() {
        // Quotes all three fields, so an unset one shows as 'null' inside quotes.
        return "WsAckGameTaskFinishBean{" + "gameTaskUuid='" + gameTaskUuid + '\''
            + ", childType='" + childType + '\''
            + ", childMessage='" + childMessage + '\''
            + '}';
    }
}
