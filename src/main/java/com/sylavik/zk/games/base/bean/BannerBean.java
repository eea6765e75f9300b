package com.sylavik.zk.games.base.bean;

import java.util.List;

/**
 * Rotation (banner) list of one page, e.g. "goods_page".
 */
public class BannerBean {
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

    public static class DataBean {
        /** Picture of the banner, absolute or relative to the file host. */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
