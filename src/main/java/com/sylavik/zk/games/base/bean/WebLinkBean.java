/*
 * Gson target of the agreement-link list: the envelope plus one DataBean per link button, holding
 * the page url and the two button pictures.
 */
package com.sylavik.zk.games.base.bean;

import java.util.List;

/**
 * Link buttons of the about / help pages (apk/public/selectAgreementDataList).
 */
public class WebLinkBean {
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
        /** Page url shown in the WebView. */
        private String dictValue;
        private String imgButtonFocus;
        /**
         * The lowercase "un" in imgButtonunFocus must match the JSON key, because Gson maps fields
         * by their exact names.
         */
        private String imgButtonunFocus;

        public String getDictValue() {
            return dictValue;
        }

        public String getImgButtonFocus() {
            return imgButtonFocus;
        }

        public String getImgButtonunFocus() {
            return imgButtonunFocus;
        }
    }
}
