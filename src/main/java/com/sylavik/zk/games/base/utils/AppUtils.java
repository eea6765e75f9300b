/*
 * Static helpers that gather device and app facts for the rest of the app. They build identifier
 * strings from the brand, MAC addresses, Android ID or a device id, read version and package data
 * from PackageManager, sort the screen size into fixed resolution labels and detect USB gamepads.
 * Other helpers launch the system installer for a downloaded APK and turn relative resource paths
 * into URLs. The class keeps no state of its own. Most lookup failures are logged and replaced by
 * a fallback value rather than thrown.
 */
package com.sylavik.zk.games.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowMetrics;

import androidx.core.content.FileProvider;

import com.sylavik.zk.games.BaseApplication;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.base.utils.MacUtils;
import com.dranerio.gamesdk.utils.UuidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * Result is "app-", then the lowercased prefix and "-", then an id made of the lowercased
     * prefix without hyphens or colons followed by the joined MAC list. For example, prefix "Ab-C"
     * with no MAC entries gives id "abc" and result "app-ab-c-abc". prefix must be non-null.
     */
    public static String generateUUID(String prefix, Context context) {
        // 清理 MAC 地址并排序
        List<String> macAddresses = new ArrayList<>();
        macAddresses = cleanMacAddresses(macAddresses);
        Collections.sort(macAddresses);

        // 拼接 prefix 和 MAC 地址字符串
        StringBuilder uuidStringBuilder = new StringBuilder(prefix.toLowerCase().replaceAll("[-:]", ""));
        String macConcatenated = String.join("", macAddresses).replaceAll("[-:]", "");

        // 拼接 prefix-macConcatenated，最长 50 个字符
        uuidStringBuilder.append(macConcatenated);
        String id = uuidStringBuilder.toString();
        // Only the id part is capped at 50 characters; "app-" and the prefix are added after the
        // cut, so the full result can be longer than 50.
        if (id.length() > 50) {
            id = id.substring(0, 50);
        }

        // 最终字符串以 app-${src} 的格式
        StringBuilder finalStringBuilder = new StringBuilder("app-");
        finalStringBuilder.append(prefix.toLowerCase()).append("-");
        finalStringBuilder.append(id);
        return finalStringBuilder.toString();
    }

    // 清理 MAC 地址，去掉冒号等非必要字符
    private static List<String> cleanMacAddresses(List<String> macAddresses) {
        List<String> cleanedList = new ArrayList<>();
        for (String mac : macAddresses) {
            cleanedList.add(mac.toLowerCase().replaceAll("[-:]", ""));
        }
        return cleanedList;
    }


    /**
     * Only tells whether some activity can handle the overlay-permission settings screen; it does
     * not tell whether the permission has been granted.
     */
    public static boolean isSystemAlertWindowPermissionAvailable(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !resolveInfos.isEmpty();

    }

    /**
     * Returns -1 when the package lookup fails, so callers can tell a failure apart from a real
     * version code.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogUtils.i("AppUtilsgetAppVersionCode: " + e.getMessage());
        }
        return versionCode;
    }

    /**
     * Appends the eth0 MAC and then the wlan0 MAC, colons removed, after "app-", the brand and a
     * hyphen, then lowercases the whole string. For example, brand "Box" with only eth0
     * "AA:BB:CC:DD:EE:FF" gives "app-box-aabbccddeeff". With both MACs empty the result is just
     * "app-" plus the brand and a hyphen.
     */
    public static String getSrcId() {
        String src = "app-" + Build.BRAND + "-";
        String wlan0Mac = MacUtils.getWlan0Mac();
        String eth0Mac = MacUtils.getEth0Mac();
        if (!TextUtils.isEmpty(eth0Mac)) {
            src = src + eth0Mac.replace(":", "");
        }
        if (!TextUtils.isEmpty(wlan0Mac)) {
            src = src + wlan0Mac.replace(":", "");
        }
        return src.toLowerCase();
    }
    /**
     * Lowercases the id from UuidUtils.getDeviceId; a null id would throw NullPointerException at
     * the log line.
     */
    public static String getPartnerId() {

        String deviceId = UuidUtils.getDeviceId();

        AppLogUtils.d(TAG, "getPartnerId: " + deviceId.toLowerCase());
        return deviceId.toLowerCase();
    }

    public static boolean isHttpOrHttps(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Falls back when the Android ID is null, shorter than 15 characters or equal to the one fixed
     * value checked here. In those cases a new random UUID is made on each call, so the fallback
     * value differs between calls.
     */
    public static String getDeviceUUID(Context context) {
        // 方法 1: 使用 Android ID
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // 如果 Android ID 无效，使用随机 UUID 作为备选
        if (androidId == null || androidId.equals("9774d56d682e549c") || androidId.length() < 15) {
            return generateRandomUUID();
        }
        return androidId;
    }

    /**
     * A failed lookup and a null or empty versionName both yield "", so callers never get null.
     */
    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(versionName) ? "" : versionName;
    }

    // 获取应用的包名（包名）
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    // 获取本地版本号
    public static int getLocalVersion(Context ctx) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    // 获取APK文件名
    public static String getApkFileName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String apkFilePath = packageInfo.applicationInfo.sourceDir;
            File apkFile = new File(apkFilePath);
            return apkFile.getName();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 生成一个随机 UUID
    private static String generateRandomUUID() {
        return UUID.randomUUID().toString();
    }


    public static void systemInstall(Context context, String filePath) {
        try {
            // 打印文件路径
            AppLogUtils.i("AppUtilssystemInstall>> 文件路径111：" + filePath);
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".fileProvider",
                        new File(filePath));
                intent = new Intent(Intent.ACTION_VIEW);
                // setFlags replaces every flag, so it must come before addFlags or the read grant
                // would be lost. NEW_TASK is needed because context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogUtils.e("AppUtilssystemInstall>> ERROR: " + e.getMessage());
        }
    }


    /**
     * Blank paths return false without touching the file system, and a directory at the path also
     * returns false.
     */
    public static boolean isFileExist(String filePath) {
        if (StringUtils.isBlank(filePath)) {
            return false;
        }

        File file = new File(filePath);
        return (file.exists() && file.isFile());

    }

    /**
     * Relative paths get a fixed http base URL in front. The scheme check is case-sensitive, like
     * isHttpOrHttps.
     */
    public static String checkResUrl(String imgUrl) {
        if (!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
            return "http://files.example/" + imgUrl;
        }
        return imgUrl;
    }

    /**
     * A device counts as a gamepad as soon as one interface has HID class with subclass 0; if none
     * does, the vendor id decides.
     */
    public static boolean isGamepadDevice(UsbDevice device) {
        // 检查设备类/子类/协议
        int deviceClass = device.getDeviceClass();
        int deviceSubclass = device.getDeviceSubclass();
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            LogUtil.d("AppUtilsisGamepadDevice, getInterfaceClass:" + intf.getInterfaceClass() + ",getInterfaceSubclass:" + intf.getInterfaceSubclass());
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_HID
                    && intf.getInterfaceSubclass() == 0) {
                return true; // 识别为HID接口
            }
        }
        // 检查厂商ID（可选）
        int vendorId = device.getVendorId();
        boolean knownGamepadVendor = isKnownGamepadVendor(vendorId);
        LogUtil.d("AppUtilsisGamepadDevice, knownGamepadVendor:" + knownGamepadVendor + ",vendorId:" + vendorId);

        return knownGamepadVendor;
    }


    /**
     * Returns true when the manufacturer equals the brand name ignoring case, or when the model
     * contains it with exact case.
     */
    public static boolean isHisenseTV() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;

        // 规则1：厂商为 "Hisense"（忽略大小写）
        if (manufacturer.equalsIgnoreCase("Hisense")) {
            return true;
        }
        // 规则2：型号包含 "Hisense"
        if (model.contains("Hisense")) {
            return true;
        }
        return false;
    }

    /**
     * Reads this app's targetSdkVersion through the application singleton; 23 is returned only if
     * the lookup fails.
     */
    public static int getTargetSdkVersion() {
        int targetSdkVersion = 23; // 默认的 Target SDK Version

        try {
            // 获取当前应用的包信息
            PackageManager pm = BaseApplication.getInstance().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(AppUtils.getPackageName(BaseApplication.getInstance()), 0);

            // 获取 Target SDK version
            targetSdkVersion = appInfo.targetSdkVersion;
            AppLogUtils.d("TargetSdkVersionTarget SDK Version: " + targetSdkVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            AppLogUtils.e("getTargetSdkVersion>>> " + e.getMessage());
        }

        return targetSdkVersion;
    }


    /**
     * On Android R and later the current window bounds are measured; earlier versions use the real
     * display metrics, which include the system bars. Each side is then mapped to a bucket.
     */
    public static String getScreenResolution(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int width, height;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            width = bounds.width();
            height = bounds.height();
            LogUtil.i("ScreenResolution,000 Width: " + width + ", Height: " + height);
        } else {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
            LogUtil.i("ScreenResolution,111 Width: " + width + ", Height: " + height);
        }

        // A width up to 854 maps to "854", up to 1280 to "1280" and anything larger to "1920"; a
        // height maps the same way to 480, 720 or 1080. For example, a 1366x768 window gives
        // "1920x1080" and a 1280x720 one gives "1280x720".
        String widthResolution = width >= 0 && width <= 854 ? "854" : (width > 854 && width <= 1280 ? "1280" : "1920");
        String heightResolution = height >= 0 && height <= 480 ? "480" : (height > 480 && height <= 720 ? "720" : "1080");
        return widthResolution + "x" + heightResolution;
    }


    /**
     * Returns true only for the vendor ids listed in the switch cases; any other id, including 0,
     * returns false.
     */
    private static boolean isKnownGamepadVendor(int vendorId) {
        switch (vendorId) {
            case 1848:
            case 9414:
            case 1103:
            case 1699:
            case 12068:
            case 3853:
            case 5604:
            case 5769:
            case 5426:
            case 4779:
            case 1118:
            case 5678:
            case 11720:
            case 2047:
            case 7085:
            case 5168:
            case 1133:
            case 3695:
            case 5227:
            case 4617:
            case 4152:
            case 1390:
            case 4553:
            case 1356:
            case 6473:
            case 1452:
            case 121:
            case 8406:
                return true;
            default:
                return false;
        }
    }

}
