package com.sylavik.zk.games.bean;

/**
 * Plain answer whose data is a single string, e.g. the url of a payment QR code.
 */
public class BaseBean {
    private Integer code;
    private String msg;
    private String data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
