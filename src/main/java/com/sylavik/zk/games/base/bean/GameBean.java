package com.sylavik.zk.games.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One game of the server's game lists; also handed to GameDetailsActivity in a Bundle.
 * itemViewType (1 = the trial placeholder slot) and focusPosition are set on the client.
 */
public class GameBean implements Serializable {
    private Integer id;
    private String name;
    private String desc;
    private Integer goodsId;
    /** "1" starts with the user id, "0"/"2" without. */
    private String gameType;
    /** "hassvalley" (started by valleyGameId) or "zk" (started by id). */
    private String gameSource;
    private Integer valleyGameId;
    private List<GameResourceListBean> gameResourceList;
    private List<TagResListBean> gameTagList;
    private int itemViewType;
    private int focusPosition;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getGoodsId() {
        return goodsId;
    }

    public String getGameType() {
        return gameType;
    }

    public String getGameSource() {
        return gameSource;
    }

    public Integer getValleyGameId() {
        return valleyGameId;
    }

    public List<GameResourceListBean> getGameResourceList() {
        return gameResourceList;
    }

    public List<TagResListBean> getGameTagList() {
        return gameTagList;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public int getFocusPosition() {
        return focusPosition;
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

    /**
     * A picture of the game: type "icon" (card), "bg" (hero / details background).
     */
    public static class GameResourceListBean implements Serializable {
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
