/*
 * Replaces the process-wide uncaught-exception handler so a crash shows a toast, writes the app
 * version, Build fields and stack trace to a log file, and then ends the process. init must run
 * first, since it saves the previous default handler and supplies the context used for the toast,
 * package lookup and file path. uncaughtException hands off to the saved handler only when the
 * throwable is null; otherwise it reports the crash, waits and kills the process.
 */
package com.dranerio.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.dranerio.gamesdk.base.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description：全局未捕获异常处理，提示并记录崩溃信息后结束进程.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "---CrashHandler-->";
    public static CrashHandler instance;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;
    public DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS", Locale.CHINA);

    /**
     * Double-checked creation under the class lock yields one shared instance.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The previous handler is read before this one is installed, so it can still be reached as
        // the fallback.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns true for any non-null throwable, so a real crash always takes
        // the else branch and the saved handler is not called.
        if (!handleException(e) && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            try {
                LogUtil.e(TAG+" -uncaughtException :延迟3s 程序退出...");
                // The pause gives the toast thread time to show its message before the process is
                // killed.
                Thread.sleep(3000);
            } catch (InterruptedException e2) {
                LogUtil.e(TAG + "-error : " + e2.getMessage());
            }
            //operation  结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
            LogUtil.e(TAG + ",退出程序,System.exit...");
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    public final boolean handleException(final Throwable ex) {
        if (ex == null)
            return false;

        // The toast runs on a new thread that prepares its own Looper, because Toast needs one,
        // and Looper.loop keeps that thread running so the toast can be shown.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                ex.printStackTrace();
                String crash = "[" + ex.getMessage() + "]";
                Toast.makeText(context,"程序出现异常."+crash,Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        // Collecting and saving run on the crashing thread, in parallel with the toast thread.
        saveLogCrashInfo2File(collectDeviceInfo(context, ex));
        return true;

    }

    /**
     * Builds the report in order: version name and code, then every static field of Build as
     * name=value, then the full stack trace. An exception at any step is logged and the text
     * gathered so far is returned, so the report can be partial.
     */
    public final String collectDeviceInfo(Context context, Throwable ex) {
        final StringBuffer buffer = new StringBuffer();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // versionName can be null, in which case the literal text null is written instead.
            String versionName = pi.versionName == null ? "null" : pi.versionName;
            int versionCode = pi.versionCode;

            buffer.append("versionName=" + versionName + "\n");
            buffer.append("versionCode=" + versionCode + "\n");

            // get device information.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                // Only static fields are device fields; an instance field cannot be read with null.
                if (!Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                buffer.append(field.getName() + "=" + field.get(null).toString() + "\n");
            }

            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            printWriter.close();
            buffer.append(writer.toString());
        } catch (Exception e) {
            LogUtil.e(TAG + "exception wihle collectDeviceInfo " + e.getMessage());
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Writes the report to crash/crash-<timestamp>.log under the app's Android/data folder on
     * external storage, but only when that storage is mounted; the report is logged either way.
     * The millisecond stamp keeps file names apart for crashes in different milliseconds.
     */
    public final void saveLogCrashInfo2File(String crashInfo) {
        try {
            String time = formatter.format(new Date());
            String filename = "crash-"+time+".log";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
                        + context.getPackageName() + "/crash";
                File log = new File(path);
                if (!log.exists()) {
                    log.mkdirs();
                }
                try (FileOutputStream fos = new FileOutputStream(log + "/" + filename)) {
                    fos.write(crashInfo.getBytes());
                }
            }
            LogUtil.e(TAG+"crashInfo: "+crashInfo);

            // Blocks one more second after saving, adding to the three-second pause in
            // uncaughtException.
            Thread.sleep(1000);

        } catch (Exception e) {
            LogUtil.e(TAG+"exception while saveCrashInfo2File "+e.getMessage());
        }
    }


    /**
     * Does the same file write as saveLogCrashInfo2File, without logging the report and without
     * the one-second pause.
     */
    public final void saveDefCrashInfo2File(String crashInfo) {
        try {
            String time = formatter.format(new Date());
            String filename = "crash-"+time+".log";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
                        + context.getPackageName() + "/crash";
                File log = new File(path);
                if (!log.exists()) {
                    log.mkdirs();
                }
                try (FileOutputStream fos = new FileOutputStream(log + "/" + filename)) {
                    fos.write(crashInfo.getBytes());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG+"exception while saveCrashInfo2File "+e.getMessage());
        }
    }
}
