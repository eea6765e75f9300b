package com.dranerio.gamesdk.base.config;

/**
 * SDK 内置支持的两套环境。
 *
 * <p>{@code test} 用于联调/测试环境，{@code release} 用于生产环境。
 * 其它任意 Host 由调用方在运行时通过自定义 Host 配置，届时
 * {@link ApiConfig#getCurrentEnv()} 返回 {@link #CUSTOM}。
 */
public enum ServerEnv {
    TEST,
    RELEASE,
    /**
     * parseEnv never returns this value. It is set only by ApiConfig.setCustomHosts.
     */
    CUSTOM
}
