package com.dranerio.gamesdk.base.utils;

import android.content.Context;
import android.util.Log;

import com.dranerio.gamesdk.base.app.AppManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK logger: every line goes to logcat and is appended to the SDK log file
 * (files/log/gamesdk.log), which LogUploadUtils uploads. Lines logged before any context is known
 * go to logcat only.
 */
public class LogUtil {

    public static final String TAG = "GameSDK";
    /**
     * A file over this size is started afresh when it is opened.
     */
    private static final long MAX_FILE_SIZE = 5 * 1024 * 1024;

    private static PrintWriter writer;
    private static final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINA);

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
        write("W", TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
        write("E", TAG, msg);
    }

    /**
     * The SDK log file in the app's files folder.
     */
    public static File getLogFile(Context context) {
        return new File(context.getFilesDir(), "log/gamesdk.log");
    }

    /**
     * Flushes and closes the log file; a later line opens it again.
     */
    public static synchronized void close() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (writer == null) {
            Context context = AppManager.getAppManager().getAppContext();
            if (context == null) {
                return;
            }
            File file = getLogFile(context);
            file.getParentFile().mkdirs();
            try {
                writer = new PrintWriter(new FileWriter(file, file.length() < MAX_FILE_SIZE));
            } catch (IOException e) {
                Log.e(TAG, "log file: " + e.getMessage());
                return;
            }
        }
        writer.println(format.format(new Date()) + " " + level + "/" + tag + ": " + msg);
        writer.flush();
    }
}
