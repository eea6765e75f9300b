package com.sylavik.zk.games.base.bean;

/**
 * WeChat payment order for a VIP price (apk/deposit).
 */
public class VipDepositBean {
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
        /** Content of the payment QR code. */
        private String payUrl;

        public String getPayUrl() {
            return payUrl;
        }
    }
}
