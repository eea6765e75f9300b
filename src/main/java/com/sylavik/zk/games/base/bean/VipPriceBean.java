package com.sylavik.zk.games.base.bean;

import java.util.List;

/**
 * VIP price list (apk/selectVipPrice).
 */
public class VipPriceBean {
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
        /** Price id, sent back when the payment order is made. */
        private Integer id;
        /** Name of the card, e.g. its duration. */
        private String name;
        /** Price in yuan. */
        private String amount;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAmount() {
            return amount;
        }
    }
}
