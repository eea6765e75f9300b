package com.sylavik.zk.games;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import cn.cibntv.terminalsdk.TerminalsSdk;

import com.bumptech.glide.Glide;
import com.sylavik.zk.games.base.net.AppWsManager;
import com.sylavik.zk.games.base.utils.GlideMemoryManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.dranerio.gamesdk.base.utils.ThreadUtils;
import com.dranerio.gamesdk.invoke.SaHelper;

public class BaseApplication extends MultiDexApplication {

    public static boolean hasLogInit = false;

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The WebView data directory is set up at once, before any code of this process can use WebView.
        setWebView();
        // 延迟1秒在子线程中初始化Bugly
        ThreadUtils.runOnBackThread(() -> {
            try {
                // Bugly is set up off the main thread one second after start; any failure,
                // including an interrupted sleep, is only printed.
                Thread.sleep(1000);
                initBugly(instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        /**
         * 根据设备内存动态调整Glide内存缓存
         */
        GlideMemoryManager.getInstance(this).adjustMemoryCache();
        // Runs after instance is assigned above, so getInstance() returns this application here
        // rather than null.
        TerminalsSdk.getInstance().init(getInstance(), "zkyyGame");
        // The game SDK needs the application context before any game can start.
        SaHelper.getInstance().initSdk(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files must be installed here, before onCreate touches any class they hold.
        MultiDex.install(this);
    }

    public static Context getInstance() {
        return instance;
    }

    //根据进程名称分配不同WebView ，解决WebView多进程引起的 Using WebView from more than one process at once with the same data
    @SuppressLint("NewApi")
    private void setWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //WebView 问题修复
            String currentProcessName = Application.getProcessName();
            String packageName = getPackageName();
            // Only non-main processes get a data directory suffixed with their own name, because
            // two processes cannot share one WebView directory; the suffix can be set once, before
            // the process first uses WebView.
            if (!packageName.equals(currentProcessName)) {
                WebView.setDataDirectorySuffix(currentProcessName);
            }
        }
    }

    private static void initBugly(Application application) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        strategy.setAppVersion(AppUtils.getAppVersionName(application));
        // 设置包名
        strategy.setAppPackageName(AppUtils.getPackageName(application));
        // 设置渠道
        strategy.setAppChannel("ZKGame");
        // 设备信息
        strategy.setDeviceModel(Build.BRAND + "," + Build.MODEL);
        strategy.setEnableANRCrashMonitor(true);
        strategy.setEnableRecordAnrMainStack(true);
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * MODERATE ranks above BACKGROUND: moderate or worse empties the whole image cache, background
     * lets Glide trim by level, and lower levels change nothing.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 根据不同级别进行处理
        if(level >= TRIM_MEMORY_MODERATE) {
            // 清理所有内存资源
            GlideMemoryManager.getInstance(this).clearMemoryCache();
        } else if(level >= TRIM_MEMORY_BACKGROUND) {
            // 清理部分资源
            Glide.get(this).onTrimMemory(level);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 内存不足时的紧急处理
        GlideMemoryManager.getInstance(this).clearMemoryCache();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 配置变化时可能需要调整内存参数
        GlideMemoryManager.getInstance(this).adjustMemoryCache();
    }

    @Override
    public void onTerminate() {
        AppWsManager.getInstance().destroyConnection();

        super.onTerminate();
    }

}
