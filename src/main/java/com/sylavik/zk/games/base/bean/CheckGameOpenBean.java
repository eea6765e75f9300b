package com.sylavik.zk.games.base.bean;

/**
 * Answer of apk/checkCanOrNotPlayGame: flag is "open_game" or the reason the game may not start
 * ("not_vip", "not_has_game", "not_finish", "not_login", "device_ws_offline", "others_exception").
 */
public class CheckGameOpenBean {
    private Integer code;
    private String msg;
    private DataBean data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String flag;
        private String message;

        public String getFlag() {
            return flag;
        }

        public String getMessage() {
            return message;
        }
    }
}
