/*
 * Exposes the SDK's endpoint strings as static getters. Each getter looks up ApiConfig's current
 * ServerHosts through hosts() when it is called, so a change made by setEnv or setCustomHosts
 * applies on the next call. Only SUCCESS_CODE, ZH_UUID and ENABLE_HANDLE are fixed values.
 */
package com.dranerio.gamesdk.base.constant;

import com.dranerio.gamesdk.base.config.ApiConfig;
import com.dranerio.gamesdk.base.config.ServerHosts;

public class ApiConstant {

    public static final int SUCCESS_CODE = 200;

    /**
     * 调度中心 UUID。
     */
    public static final String ZH_UUID = "zk-hassgame-dispatch-server";

    public static final String ENABLE_HANDLE = "/apk/public/selectEnableHandleCodeList";//获取手柄码配置列表

    /**
     * Returns the bare business host with no scheme, for example "hs-api.example" under both
     * presets.
     */
    public static String getIpHost() {  //ip域名
        return hosts().getHsHost();
    }

    public static String getHttpServer() {  //业务API地址
        return hosts().getHttpServer();
    }

    public static String getVirQrcodeUrl() {  //调度中心业务自定义二维码地址
        return hosts().getVirQrcodeUrl();
    }

    public static String getWsUrl() {  //业务长链接API地址
        return hosts().getWsUrl();
    }

    public static String getZkHost() {  //调度中心域名
        return hosts().getZkHost();
    }

    public static String getZkHttpServer() {//调度中心业务API地址
        return hosts().getZkHttpServer();
    }

    public static String getWsUrlZk() {//调度中心长链接API地址
        return hosts().getWsUrlZk();
    }

    //设备注册接口（测网和正网接口路径不一样）
    public static String getZkInitDeviceUrl() {
        return hosts().getZkInitDeviceUrl();
    }

    public static String getCibnLogDomain() {   //日志上报域名
        return hosts().getCibnLogDomain();
    }

    /**
     * 调用时动态读取当前 Host，确保 {@link ApiConfig#setEnv}
     * 切换环境后下一次请求即用新 Host；请勿把返回值缓存到字段。
     */
    public static ServerHosts hosts() {
        return ApiConfig.getHosts();
    }
}
