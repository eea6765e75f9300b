/*
 * Sends a GET status request to the business API server built from the current hosts and hands the
 * outcome to the caller's IOkHttpResult. checkNetHttps is static, so it does not need getInstance.
 */
package com.dranerio.gamesdk.base.utils;

import com.dranerio.gamesdk.base.constant.ApiConstant;
import com.dranerio.gamesdk.base.okhttp.OkHttpUtilsPlus;
import com.dranerio.gamesdk.base.okhttp.listener.IOkHttpResult;

public class NetUtilsHttps {
    public static NetUtilsHttps instance;
    public static synchronized NetUtilsHttps getInstance() {
        if (null == instance) {
            instance = new NetUtilsHttps();
        }
        return instance;
    }

    /**
     * 检查当前网络形态
     */
    public static void checkNetHttps(IOkHttpResult iOkHttpResult) {
        // Integer division of milliseconds by 1000 drops the sub-second part, so the query carries
        // whole Unix seconds.
        String currentTimestamp = System.currentTimeMillis() / 1000 + "";
        String url = ApiConstant.getHttpServer() + "/v1/hassvalley-schedule/api/server/status?dst_uuid=hassvalley-schedule&timestamp=" + currentTimestamp;
        OkHttpUtilsPlus.instance().getData(url, null, null, iOkHttpResult);
    }

}
