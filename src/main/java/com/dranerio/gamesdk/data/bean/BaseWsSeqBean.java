/*
 * Message header shared by the sequence-style socket messages; Gson's SerializedName maps each
 * field to its JSON key. The no-argument constructor fills the source id, request id and send time
 * from UuidUtils, and sets a fixed destination and version "v1". Subclasses add a payload and set
 * type. Some getters return a fresh UuidUtils value when the stored one is empty or not positive,
 * but never store it. toString and Gson read the fields directly, so they can still show the empty
 * value.
 */
package com.dranerio.gamesdk.data.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dranerio.gamesdk.utils.UuidUtils;

import java.util.Objects;

/**
 * version v1-sequence消息基类
 */
public class BaseWsSeqBean {
    @SerializedName("src_uuid")
    protected String src_uuid;

    @SerializedName("dst_uuid")
    protected String dst_uuid;

    @SerializedName("requestid")
    protected String requestid;

    @SerializedName("timestamp")
    protected long timestamp;

    @SerializedName("version")
    protected String version;

    @SerializedName("code")
    protected int code;

    @SerializedName("message")
    protected String message;

    @SerializedName("type")
    protected String type;

    /**
     * Every subclass runs this through its implicit super() call; code, message and type stay at 0
     * and null until set.
     */
    public BaseWsSeqBean() {
        this.src_uuid = UuidUtils.getUuid();
        this.dst_uuid = "hassvalley-schedule";
        this.requestid = UuidUtils.getRequestId();
        this.timestamp = UuidUtils.getSendTime();
        this.version = "v1";
    }
    public String getSrc_uuid() {
        // TextUtils.isEmpty treats both null and "" as empty, so either one yields a UuidUtils
        // value fetched on this call while the field stays empty.
        return TextUtils.isEmpty(src_uuid) ? UuidUtils.getUuid() : src_uuid;
    }

    public void setSrc_uuid(String src_uuid) {
        this.src_uuid = src_uuid;
    }

    public String getDst_uuid() {
        return dst_uuid;
    }

    public void setDst_uuid(String dst_uuid) {
        this.dst_uuid = dst_uuid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public String getRequestid() {
        // Same fallback as getSrc_uuid: an empty request id is replaced only in the returned
        // value.
        return TextUtils.isEmpty(requestid) ? UuidUtils.getRequestId() : requestid;
    }

    public void setRequestId(String requestid){
        this.requestid = requestid;
    }

    public long getTimestamp() {
        // Any value at or below zero, for example after setTimestamp(0), returns
        // UuidUtils.getSendTime() instead; the field itself keeps the 0.
        if(Objects.isNull(timestamp) || timestamp <= 0) {
            return UuidUtils.getSendTime();
        } else {
            return timestamp;
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "BaseWsSeqBean{" +
                "src_uuid='" + src_uuid + '\'' +
                ", dst_uuid='" + dst_uuid + '\'' +
                ", requestid='" + requestid + '\'' +
                ", timestamp=" + timestamp +
                ", version='" + version + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
    
}
