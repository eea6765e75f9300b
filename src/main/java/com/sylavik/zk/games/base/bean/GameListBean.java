/*
 * Envelope of a game list answer: code, message and the games as GameBean entries, filled by Gson.
 */
package com.sylavik.zk.games.base.bean;

import java.util.List;

public class GameListBean {
    private Integer code;
    private String msg;
    private List<GameBean> data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<GameBean> getData() {
        return data;
    }
}
