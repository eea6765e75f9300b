package com.sylavik.zk.games.base.utils;

import android.content.Context;

import com.sylavik.zk.games.BaseApplication;
import com.dranerio.gamesdk.base.utils.LogUtil;

/**
 * The app's logger. It writes through the SDK's LogUtil, so app and SDK lines share one log.
 */
public class AppLogUtils {

    /**
     * Runs once per process: it records the app version at the head of the log and marks logging as
     * set up.
     */
    public static void initLog(Context context) {
        LogUtil.i("initLog>> " + AppUtils.getPackageName(context) + " V" + AppUtils.getAppVersionName(context));
        BaseApplication.hasLogInit = true;
    }

    public static void d(String msg) {
        LogUtil.d(msg);
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void i(String msg) {
        LogUtil.i(msg);
    }

    public static void w(String msg) {
        LogUtil.w(msg);
    }

    public static void e(String msg) {
        LogUtil.e(msg);
    }
}
