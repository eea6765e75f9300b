package com.dranerio.gamesdk.utils;

import android.text.TextUtils;

import com.dranerio.gamesdk.base.constant.SPKEY;
import com.dranerio.gamesdk.base.utils.MacUtils;
import com.dranerio.gamesdk.base.utils.SPUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Ids of this device and of the messages it sends.
 */
public class UuidUtils {

    /**
     * This device's id on the sockets (src_uuid), kept in SP "saveMacUUID".
     */
    public static String getUuid() {
        return storedId(SPKEY.saveMacUUID);
    }

    /**
     * This device's id towards the app server (tvFlag, partner id), kept in SP "deviceId".
     */
    public static String getDeviceId() {
        return storedId(SPKEY.deviceId);
    }

    /**
     * A new id for each message.
     */
    public static String getRequestId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Send time in milliseconds.
     */
    public static long getSendTime() {
        return System.currentTimeMillis();
    }

    /**
     * A new request id for the dispatch server, prefixed with the game id.
     */
    public static String getZKSdkUUid(int gameId) {
        return gameId + "-" + getRequestId();
    }

    /**
     * The stored id, or a new one made from the eth0 (else wlan0) MAC, so it stays the same after
     * a data wipe; a device without a MAC gets a random one.
     */
    private static synchronized String storedId(String key) {
        String id = SPUtils.getInstance().getString(key);
        if (TextUtils.isEmpty(id)) {
            String mac = MacUtils.getEth0Mac();
            if (TextUtils.isEmpty(mac)) {
                mac = MacUtils.getWlan0Mac();
            }
            id = TextUtils.isEmpty(mac) ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(mac.getBytes(StandardCharsets.UTF_8)).toString();
            SPUtils.getInstance().putString(key, id);
        }
        return id;
    }
}
