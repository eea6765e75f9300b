/*
 * Holds one fixed set of server endpoints: the business API scheme and host, the dispatch-center
 * scheme and host, a QR-code URL, the dispatch WebSocket host and a log domain. Full URLs are
 * built by joining a scheme such as "http:" with "//" and a host. test() and release() build the
 * two preset sets. Builder fills any empty field from release(), so a custom set only needs the
 * fields that differ. ApiConfig holds the active instance and ApiConstant reads it on every call,
 * so derived URLs always come from whichever instance is current.
 */
package com.dranerio.gamesdk.base.config;

import android.text.TextUtils;

/**
 * 一套服务器 Host 配置。SDK 内置提供 test / release 两套，
 * 宿主 App 可通过 {@link Builder} 构造自定义 Host 全部切换。
 *
 * <p>设计要点：</p>
 * <ul>
 *     <li>{@link com.dranerio.gamesdk.base.constant.ApiConstant} 通过
 *         {@code getXxx()} 动态 getter 暴露给调用方，确保 Host 切换后下一次请求即生效；
 *         调用方请勿把 getter 返回值缓存到字段，以免 {@link ApiConfig#setEnv}/
 *         {@link ApiConfig#setCustomHosts} 切换后读到旧值。</li>
 * </ul>
 */
public final class ServerHosts {

    /** 业务 API 协议，默认 "http:"。 */
    public final String hsScheme;

    /** 业务 API Host（含 port）。 */
    public final String hsHost;

    /** 调度中心 API 协议，默认 "http:"（test）/ "https:"（release）。 */
    public final String zkScheme;

    /** 调度中心 API Host（含 port）。 */
    public final String zkHost;

    /** 调度中心业务自定义扫码 URL。 */
    public final String virQrcodeUrl;

    /** 调度中心 WebSocket Host（含 port）。 */
    public final String zkWebSocketUrl;

    /** 日志上报域名。 */
    public final String cibnLogDomain;

    /**
     * All seven parameters are Strings taken by position, so callers must keep this exact order;
     * swapping two arguments still compiles and quietly swaps the endpoints.
     */
    public ServerHosts(String hsScheme, String hsHost,
                       String zkScheme, String zkHost,
                       String virQrcodeUrl,
                       String zkWebSocketUrl,
                       String cibnLogDomain) {
        this.hsScheme = hsScheme;
        this.hsHost = hsHost;
        this.zkScheme = zkScheme;
        this.zkHost = zkHost;
        this.virQrcodeUrl = virQrcodeUrl;
        this.zkWebSocketUrl = zkWebSocketUrl;
        this.cibnLogDomain = cibnLogDomain;
    }

    public String getHsScheme() {
        return hsScheme;
    }

    public String getHsHost() {
        return hsHost;
    }

    public String getZkScheme() {
        return zkScheme;
    }

    public String getZkHost() {
        return zkHost;
    }

    public String getVirQrcodeUrl() {
        return virQrcodeUrl;
    }

    public String getCibnLogDomain() {
        return cibnLogDomain;
    }

    public String getHttpServer() {
        return hsScheme + "//" + hsHost;
    }

    public String getWsUrl() {
        return "http://" + hsHost + "/";
    }

    public String getZkHttpServer() {
        return zkScheme + "//" + zkHost;
    }

    public String getWsUrlZk() {
        // WebSocket Host 仅含 host+port（不带 scheme），需要补协议头。
        return zkScheme + "//" + zkWebSocketUrl + "/websocket";
    }

    public String getZkInitDeviceUrl() {
        // 内网地址视为测网，测网与正网的网关路径不同。
        if (getZkHttpServer().contains("192.")) {
            //测网 - 设备注册接口
            return (getZkHttpServer() + "/zk-game-dispatch-server/game/sdk/device/initDevice");
        } else {
            //正网 - 设备注册接口
            return (getZkHttpServer() + "/dispatch/game/sdk/device/initDevice");
        }
    }

    /** 开发/测试环境（test）。 */
    public static ServerHosts test() {
        // The dispatch HTTP host and the WebSocket host share one LAN address on adjacent ports.
        // This address is what makes getZkInitDeviceUrl pick the test path.
        return new ServerHosts(
                "http:",
                "hs-api.example",
                "http:",
                "192.168.0.164:8092",
                "http://backend.example/virt/handle",
                "192.168.0.164:8093",
                "log.example"
        );
    }

    /** 生产环境（release，默认）。 */
    public static ServerHosts release() {
        // Differs from test() only in the dispatch scheme ("https:") and in using the same
        // dispatch host for both HTTP and WebSocket.
        return new ServerHosts(
                "http:",
                "hs-api.example",
                "https:",
                "zk-api.example",
                "http://backend.example/virt/handle",
                "zk-api.example",
                "log.example"
        );
    }

    /**
     * 自定义 Host Builder，未填字段会沿用 {@link #release()} 的默认值。
     */
    public static class Builder {
        /**
         * These fields are public, so they can be set directly as well as through the chained
         * setters; build() reads them only when it is called.
         */
        public String hsScheme;
        public String hsHost;
        public String zkScheme;
        public String zkHost;
        public String virQrcodeUrl;
        public String zkWebSocketUrl;
        public String cibnLogDomain;

        public Builder hsScheme(String hsScheme) {
            this.hsScheme = hsScheme;
            return this;
        }

        public Builder hsHost(String hsHost) {
            this.hsHost = hsHost;
            return this;
        }

        public Builder zkScheme(String zkScheme) {
            this.zkScheme = zkScheme;
            return this;
        }

        public Builder zkHost(String zkHost) {
            this.zkHost = zkHost;
            return this;
        }

        public Builder virQrcodeUrl(String virQrcodeUrl) {
            this.virQrcodeUrl = virQrcodeUrl;
            return this;
        }

        public Builder cibnLogDomain(String cibnLogDomain) {
            this.cibnLogDomain = cibnLogDomain;
            return this;
        }

        public Builder zkWebSocketUrl(String zkWebSocketUrl) {
            this.zkWebSocketUrl = zkWebSocketUrl;
            return this;
        }

        public ServerHosts build() {
            // TextUtils.isEmpty treats null and "" alike, so a field cannot be set to an empty
            // string. Each unset field falls back to a new release() instance, not to the hosts
            // that are active at the time.
            ServerHosts dft = release();
            return new ServerHosts(
                    TextUtils.isEmpty(hsScheme) ? dft.hsScheme : hsScheme,
                    TextUtils.isEmpty(hsHost) ? dft.hsHost : hsHost,
                    TextUtils.isEmpty(zkScheme) ? dft.zkScheme : zkScheme,
                    TextUtils.isEmpty(zkHost) ? dft.zkHost : zkHost,
                    TextUtils.isEmpty(virQrcodeUrl) ? dft.virQrcodeUrl : virQrcodeUrl,
                    TextUtils.isEmpty(zkWebSocketUrl) ? dft.zkWebSocketUrl : zkWebSocketUrl,
                    TextUtils.isEmpty(cibnLogDomain) ? dft.cibnLogDomain : cibnLogDomain
            );
        }
    }
}
