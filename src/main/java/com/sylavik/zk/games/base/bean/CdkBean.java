/*
 * Envelope of the CDK goods list answer: code, message and the goods as CdkDataBean entries,
 * filled by Gson.
 */
package com.sylavik.zk.games.base.bean;

import java.util.List;

public class CdkBean {
    private Integer code;
    private String msg;
    private List<CdkDataBean> data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<CdkDataBean> getData() {
        return data;
    }
}
