/*
 * Read-only answer for a single game: code, msg and the GameBean in data have getters only, so the
 * fields are filled from outside.
 */
package com.sylavik.zk.games.bean;

import com.sylavik.zk.games.base.bean.GameBean;

/**
 * One game by id (apk/public/getFreeGameById).
 */
public class GameDetailsBean {
    private Integer code;
    private String msg;
    private GameBean data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public GameBean getData() {
        return data;
    }
}
