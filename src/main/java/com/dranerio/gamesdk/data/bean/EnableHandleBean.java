package com.dranerio.gamesdk.data.bean;

/**
 * One item of the enabled gamepad list (ApiConstant.ENABLE_HANDLE).
 */
public class EnableHandleBean {
    /** Gamepad code */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
