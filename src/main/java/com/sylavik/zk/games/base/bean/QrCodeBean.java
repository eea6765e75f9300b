package com.sylavik.zk.games.base.bean;

/**
 * Login QR of this device (apk/public/createQrcodePath).
 */
public class QrCodeBean {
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
        /** Content of the QR code the phone scans. */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
