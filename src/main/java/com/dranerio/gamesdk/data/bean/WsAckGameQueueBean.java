package com.dranerio.gamesdk.data.bean;

/**
 * Queue state, "data" of "tvsdk/game/task/queue" (Hs) and "tvsdk/game/queue" (Zk); also the
 * payload of UI event 4 for every game dialog.
 */
public class WsAckGameQueueBean {
    private int gameId;
    private String gameTaskUuid;
    /** Queue position, null when not sent */
    private Integer index;
    /** Client only: which dialog to show (-2, -1, 2, 3, 4, 5) */
    private int dialogType;
    /** Client only: the dialog text */
    private String otherMsg;

    public WsAckGameQueueBean() {
    }

    public WsAckGameQueueBean(int dialogType, String otherMsg) {
        this.dialogType = dialogType;
        this.otherMsg = otherMsg;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameTaskUuid() {
        return gameTaskUuid;
    }

    public void setGameTaskUuid(String gameTaskUuid) {
        this.gameTaskUuid = gameTaskUuid;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public String getOtherMsg() {
        return otherMsg;
    }

    public void setOtherMsg(String otherMsg) {
        this.otherMsg = otherMsg;
    }

    @Override
    public String toString() {
        return "WsAckGameQueueBean{" + "gameId=" + gameId
            + ", gameTaskUuid='" + gameTaskUuid + '\''
            + ", index=" + index
            + ", dialogType=" + dialogType
            + ", otherMsg='" + otherMsg + '\''
            + '}';
    }
}
