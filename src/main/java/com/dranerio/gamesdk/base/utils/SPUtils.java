package com.dranerio.gamesdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranerio.gamesdk.base.app.AppManager;

/**
 * The one preference store of the SDK and the host app (the app's SpUtils delegates here), kept in
 * one SharedPreferences file, opened with the context given to
 * SaHelper.initSdk or, without it, the top activity's application context.
 */
public class SPUtils {

    private static final String FILE_NAME = "gamesdk_sp";

    private static SPUtils instance;

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    /**
     * Asked of the current context each time (the platform keeps the opened file), so a new
     * application context gets its own store.
     */
    private SharedPreferences sp() {
        Context context = AppManager.getAppManager().getAppContext();
        if (context == null) {
            throw new IllegalStateException("SPUtils used before SaHelper.initSdk or any activity");
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every stored value.
     */
    public void clearAll() {
        sp().edit().clear().apply();
    }
}
