/*
 * Holds the user-info answer and the user record itself. The envelope is only read. DataBean has a
 * setter for each field, so the record can be rebuilt from the stored JSON text as well as from
 * the server answer. AppWsManager's login push builds the same DataBean from the push's user
 * object and stores it, so both routes yield records of one shape.
 */
package com.sylavik.zk.games.base.bean;

/**
 * The logged-in user (apk/getUesInfo). DataBean is stored as Gson JSON under "userInfo" and read
 * back with fastjson, so its field names and accessors must agree.
 */
public class UserInfoBean {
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
        /**
         * Integer rather than int, so a record without an id keeps null through a save and reload,
         * because Gson omits null fields by default.
         */
        private Integer id;
        private String nickname;
        private String account;
        private String phoneNumber;
        /** "0" means VIP. */
        private String isVip;
        private String vipEndTime;
        private String loginTvFlag;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        /**
         * Returns the raw text, so a VIP check must compare it to "0" with equals rather than
         * treat it as a boolean.
         */
        public String getIsVip() {
            return isVip;
        }

        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }

        public String getVipEndTime() {
            return vipEndTime;
        }

        public void setVipEndTime(String vipEndTime) {
            this.vipEndTime = vipEndTime;
        }

        public String getLoginTvFlag() {
            return loginTvFlag;
        }

        public void setLoginTvFlag(String loginTvFlag) {
            this.loginTvFlag = loginTvFlag;
        }
    }
}
