package com.dranerio.gamesdk.data.bean;

/**
 * State reported to the host (events 10, 12, 15) and to the game screen (event 14).
 */
public class GameStateBean {
    private int gameId;
    /** Session state (1..7), -2 failure, -4 bad start parameters */
    private int state;
    /** Failure reason: 100 no time left, 101 start failed, 106 stopped by the back office */
    private int code;
    private String message;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
