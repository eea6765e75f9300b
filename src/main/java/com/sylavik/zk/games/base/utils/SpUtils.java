package com.sylavik.zk.games.base.utils;

import com.dranerio.gamesdk.base.utils.SPUtils;

/**
 * The app's preferences: the same store as the SDK's SPUtils, so a key written through either
 * is read back through the other.
 */
public class SpUtils {
    private static final SpUtils instance = new SpUtils();

    public static SpUtils getInstance() {
        return instance;
    }

    public boolean getBoolean(String key) {
        return SPUtils.getInstance().getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return SPUtils.getInstance().getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return SPUtils.getInstance().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        SPUtils.getInstance().putBoolean(key, value);
    }

    public void putString(String key, String value) {
        SPUtils.getInstance().putString(key, value);
    }

    public void clearAll() {
        SPUtils.getInstance().clearAll();
    }
}
