package com.dranerio.gamesdk.base.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * SDK 接口地址配置入口，支持三种配置方式（优先级从低到高）：
 *
 * <ol>
 *   <li>内置默认值 —— {@link ServerEnv#RELEASE}，无需任何配置即可使用。</li>
 *   <li>manifest meta-data —— 应用通过 {@code AndroidManifest.xml} 的
 *       {@code com.dranerio.gamesdk.SERVER_ENV} 选择 {@code test}/{@code dev}
 *       或 {@code release}/{@code prod}。</li>
 *   <li>运行时代码 —— {@link #setEnv} 或 {@link #setCustomHosts}
 *       （可用于覆盖 manifest 配置）。</li>
 * </ol>
 */
public final class ApiConfig {

    public static final String META_SERVER_ENV = "com.dranerio.gamesdk.SERVER_ENV";

    /**
     * Volatile so a switch made on any thread is seen by the next read. RELEASE with release()
     * hosts is the default when nothing else is applied.
     */
    public static volatile ServerEnv currentEnv = ServerEnv.RELEASE;
    public static volatile ServerHosts currentHosts = ServerHosts.release();
    /**
     * Set only by setEnv and setCustomHosts. Once true, applyManifestMetaData returns at once, so
     * code configuration wins over the manifest whichever runs first.
     */
    public static volatile boolean configuredByApi = false;

    /**
     * 读取 manifest meta-data。代码层已通过
     * {@link #setEnv(ServerEnv)}/{@link #setCustomHosts(ServerHosts)} 完成配置时会跳过。
     */
    public static void applyManifestMetaData(Context context) {
        if (configuredByApi || context == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return;
            }
            String raw = metaData.getString(META_SERVER_ENV);
            if (TextUtils.isEmpty(raw)) {
                return;
            }
            ServerEnv env = parseEnv(raw);
            // parseEnv yields only TEST, RELEASE or null. Unrecognised text returns null and keeps
            // the current hosts.
            if (env != null && env != ServerEnv.CUSTOM) {
                applyEnv(env);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // 使用默认值
        }
    }

    /**
     * 预设环境方式配置服务器 Host，会覆盖 manifest meta-data 配置。
     *
     * @param env {@link ServerEnv#TEST} 或 {@link ServerEnv#RELEASE}；
     *            自定义 Host 请使用 {@link #setCustomHosts}
     */
    public static void setEnv(ServerEnv env) {
        if (env == null || env == ServerEnv.CUSTOM) {
            return;
        }
        configuredByApi = true;
        applyEnv(env);
    }

    /**
     * 使用自定义 Host 配置服务器，会覆盖 manifest meta-data 配置。
     *
     * @param hosts 自定义 Host 集合（可通过 {@link ServerHosts.Builder} 构造），
     *              空值表示使用当前 Host
     */
    public static void setCustomHosts(ServerHosts hosts) {
        if (hosts == null) {
            return;
        }
        configuredByApi = true;
        // applyEnv is bypassed because its switch has no hosts for CUSTOM. Only this path sets
        // CUSTOM together with new hosts.
        currentEnv = ServerEnv.CUSTOM;
        currentHosts = hosts;
    }

    public static ServerEnv getCurrentEnv() {
        return currentEnv;
    }

    public static ServerHosts getHosts() {
        return currentHosts;
    }

    public static void applyEnv(ServerEnv env) {
        currentEnv = env;
        // env must be non-null, since switching on null throws NullPointerException. CUSTOM
        // changes currentEnv only and leaves currentHosts as they were.
        switch (env) {
            case TEST:
                currentHosts = ServerHosts.test();
                break;
            case RELEASE:
                currentHosts = ServerHosts.release();
                break;
            default:
                break;
        }
    }

    /**
     * @return 识别到的环境；非法值返回 {@code null}
     */
    public static ServerEnv parseEnv(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        // Trimmed and lower-cased first, so " Prod " maps to RELEASE.
        String value = raw.trim().toLowerCase();
        switch (value) {
            case "test":
            case "dev":
            case "debug":
                return ServerEnv.TEST;
            case "release":
            case "prod":
            case "production":
                return ServerEnv.RELEASE;
            default:
                return null;
        }
    }
}
