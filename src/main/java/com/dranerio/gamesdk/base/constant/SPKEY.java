/*
 * Collects string key names. Each key equals its own identifier except ZK_token, which maps to
 * "zk_token". As interface fields they are implicitly public static final.
 */
package com.dranerio.gamesdk.base.constant;

public interface SPKEY {
    String saveMacUUID = "saveMacUUID";
    String token = "token";
    String ZK_token = "zk_token";
    String requestIdStart = "requestIdStart";

    String sdkAppId = "sdkAppId";
    String sdkAppSecret = "sdkAppSecret";
    String partnerDevicesUuid = "partnerDevicesUuid";
    String deviceId = "deviceId";

    String wlanMac = "wlanMac";
    String eth0Mac = "eth0Mac";
    String deviceMac = "deviceMac";

    String hasGetPermission = "hasGetPermission";
    String useVirControl="useVirControl";
    String showPerfView="showPerfView";
    String blockVirtualWhenUsbGamepad = "blockVirtualWhenUsbGamepad";
}
