/*
 * Gson target for one CDK goods' details. The envelope's code and message wrap a DataBean holding
 * the id, name, description, price, game id, trial flags, pictures and tags. Every field has only
 * a getter, so values come from deserialization alone, and a field absent from the JSON stays
 * null.
 */
package com.sylavik.zk.games.base.bean;

import java.util.List;

/**
 * Details of one CDK goods (apk/public/getGoodsById).
 */
public class CdkGoodsBean {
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
        /** Goods id. */
        private Integer id;
        private String name;
        private String description;
        /**
         * Price is a boxed Double, so it is null when the JSON omits it, and unboxing it without a
         * check throws a NullPointerException.
         */
        private Double price;
        private Integer gameId;
        /** True when the goods' game has trial (archive) levels. */
        private Boolean archiveDemo;
        /** Trial count shown on the archive page. */
        private Integer archiveTimes;
        private List<GoodsResourceListBean> goodsResourceList;
        /**
         * Tags reuse TagResListBean, the same type games use, so one adapter path can show the
         * tags of both goods and games.
         */
        private List<TagResListBean> goodsTagList;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public Double getPrice() {
            return price;
        }

        public Integer getGameId() {
            return gameId;
        }

        /**
         * Returns the boxed flag as it is, so a missing archiveDemo gives null rather than false
         * and must be checked before unboxing.
         */
        public Boolean getArchiveDemo() {
            return archiveDemo;
        }

        public Integer getArchiveTimes() {
            return archiveTimes;
        }

        public List<GoodsResourceListBean> getGoodsResourceList() {
            return goodsResourceList;
        }

        public List<TagResListBean> getGoodsTagList() {
            return goodsTagList;
        }

        /**
         * A picture of the goods; type "details" is the page background.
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
}
