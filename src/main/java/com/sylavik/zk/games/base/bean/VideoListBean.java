package com.sylavik.zk.games.base.bean;

/**
 * Answer of a list request nothing reads yet; only the envelope is kept.
 */
public class VideoListBean {
    private Integer code;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
