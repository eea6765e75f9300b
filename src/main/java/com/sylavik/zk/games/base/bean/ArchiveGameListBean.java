/*
 * Holds the server's answer listing one game's trial levels as Gson fills it: the envelope's code
 * and message, and data, a list of levels that each carry their own id, their game's id, a name, a
 * description and a sort value.
 */
package com.sylavik.zk.games.base.bean;

import java.util.List;

/**
 * Trial (archive) levels of one game (apk/public/selectArchiveGameLevelList).
 */
public class ArchiveGameListBean {
    private Integer code;
    private String msg;
    private List<DataBean> data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * No setters exist, so Gson's reflection is the only thing that sets these fields, and a key
     * missing from the JSON leaves its field null.
     */
    public static class DataBean {
        /** Level id. */
        private Integer id;
        private Integer gameId;
        private String name;
        private String description;
        private Integer sort;

        public Integer getId() {
            return id;
        }

        public Integer getGameId() {
            return gameId;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public Integer getSort() {
            return sort;
        }
    }
}
