package com.sylavik.zk.games.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One CDK goods of the store list. focusPosition is set on the client.
 */
public class CdkDataBean {
    /** Goods id. */
    private Integer id;
    private String name;
    private List<GoodsResourceListBean> goodsResourceList;
    private List<TagResListBean> goodsTagList;
    private int focusPosition;

    /**
     * Card of the trial game in the recommend row: its goods id, name, pictures and tags.
     */
    public static CdkDataBean fromGameBean(GameBean game) {
        if (game == null) {
            return null;
        }
        CdkDataBean bean = new CdkDataBean();
        bean.id = game.getGoodsId();
        bean.name = game.getName();
        bean.goodsTagList = game.getGameTagList();
        if (game.getGameResourceList() != null) {
            bean.goodsResourceList = new ArrayList<>();
            for (GameBean.GameResourceListBean res : game.getGameResourceList()) {
                GoodsResourceListBean item = new GoodsResourceListBean();
                item.type = res.getType();
                item.url = res.getUrl();
                bean.goodsResourceList.add(item);
            }
        }
        return bean;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<GoodsResourceListBean> getGoodsResourceList() {
        return goodsResourceList;
    }

    public List<TagResListBean> getGoodsTagList() {
        return goodsTagList;
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

    /**
     * A picture of the goods; type "icon" is the card picture.
     */
    public static class GoodsResourceListBean {
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
