package com.sylavik.zk.games.bean;

/**
 * Answer of the device registration (apk/public/initHomeDevice). DataBean is stored as Gson JSON
 * under "deviceInfo" and read back with fastjson.
 */
public class HomeDeviceBean {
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
        /** -1 when the device is bound to no hotel. */
        private Long hotelId;
        private String hotelName;
        /** Room of the device. */
        private String name;
        /** App token of a hotel-bound device (stored as "AppToken"). */
        private String token;

        public Long getHotelId() {
            return hotelId;
        }

        public void setHotelId(Long hotelId) {
            this.hotelId = hotelId;
        }

        public String getHotelName() {
            return hotelName;
        }

        public void setHotelName(String hotelName) {
            this.hotelName = hotelName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getToken() {
            return token;
        }
    }
}
