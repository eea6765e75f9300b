package com.dranerio.gamesdk.data.bean;

/**
 * Payload of UI event 6: stop the game with this type and stop type.
 */
public class StopGameType {
    /** Message type of the stop, "tvsdk/game/stop" */
    private String type;
    /** Stop type, e.g. "tvsdk/queue/cancel" */
    private String childType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }
}
