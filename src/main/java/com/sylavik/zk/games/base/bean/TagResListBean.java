package com.sylavik.zk.games.base.bean;

import java.io.Serializable;

/**
 * A tag of a game or goods. picUrl holds "unfocusUrl,focusUrl"; the adapters split it into the
 * two client-side urls.
 */
public class TagResListBean implements Serializable {
    private String picUrl;
    private String focusImgUrl;
    private String unFocusImgUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public String getFocusImgUrl() {
        return focusImgUrl;
    }

    public void setFocusImgUrl(String focusImgUrl) {
        this.focusImgUrl = focusImgUrl;
    }

    public String getUnFocusImgUrl() {
        return unFocusImgUrl;
    }

    public void setUnFocusImgUrl(String unFocusImgUrl) {
        this.unFocusImgUrl = unFocusImgUrl;
    }
}
