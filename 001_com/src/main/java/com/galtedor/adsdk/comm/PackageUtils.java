package com.galtedor.adsdk.comm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.List;

/**
 * Facts about the device, this app and installed apps.
 */
public class PackageUtils {

    public static String getModel() { return Build.MODEL; }
    public static String getManufacturer() { return Build.MANUFACTURER; }
    public static String getBrand() { return Build.BRAND; }
    public static String getOsVersion() { return Build.VERSION.RELEASE; }
    public static int getApiLevel() { return Build.VERSION.SDK_INT; }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppName(Context context) {
        try {
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageVersion(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return getPackageVersion(context, context.getPackageName());
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** Whether a process of this app is in the foreground. */
    public static boolean isForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo p : processes) {
                    if (p.processName.equals(context.getPackageName())) {
                        return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /** Free bytes of the external storage, 0 when unknown. */
    public static long getSdFreeSpace() {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return fs.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Wall-clock second at which the device booted. */
    public static long getDeviceStartSec() {
        return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;
    }

    public static String getCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : tm.getSimOperator();
        } catch (Exception e) {
            return "";
        }
    }

    /** MD5 of the text as 32 lower-case hex digits; "" for null. */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    /** A stable file-name form of a text (a stack trace): the same text gives the same name. */
    public static String normalize(String text) {
        return hash(text);
    }

    /** A notification channel id for a download, made from its icon address. */
    public static String getChannelId(String iconUrl) {
        return "mh_download_" + hash(iconUrl == null ? "" : iconUrl).substring(0, 8);
    }

    private static String systemProperty(String key) {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Object v = sp.getMethod("get", String.class).invoke(null, key);
            return v == null ? "" : String.valueOf(v);
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(null)));
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getHarmonyOsVersion() {
        return systemProperty("hw_sc.build.platform.version");
    }

    public static String getMiuiVersion() {
        return systemProperty("ro.miui.ui.version.name");
    }

    /** Version of the maker's app store (Huawei, Xiaomi, OPPO, vivo), "" for other makers. */
    public static String getAppStoreVersion(Context context) {
        String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String store;
        if (brand.contains("huawei") || brand.contains("honor")) {
            store = "com.huawei.appmarket";
        } else if (brand.contains("xiaomi")) {
            store = "com.xiaomi.market";
        } else if (brand.contains("oppo") || brand.contains("oneplus") || brand.contains("realme")) {
            store = "com.heytap.market";
        } else if (brand.contains("vivo")) {
            store = "com.bbk.appstore";
        } else {
            return "";
        }
        return getPackageVersion(context, store);
    }

    /** Whether the app carries any of the other ad networks the SDK works with. */
    public static boolean isExtSdkAvailable() {
        return com.galtedor.adsdk.ext.permission.AarAvailability.hasCsjSdk() || com.galtedor.adsdk.ext.permission.AarAvailability.hasGdtSdk()
                || com.galtedor.adsdk.ext.permission.AarAvailability.hasKsSdk() || com.galtedor.adsdk.ext.permission.AarAvailability.hasBaiduSdk()
                || com.galtedor.adsdk.ext.permission.AarAvailability.hasTanxSdk() || com.galtedor.adsdk.ext.permission.AarAvailability.hasAqySdk()
                || com.galtedor.adsdk.ext.permission.AarAvailability.hasJdSdk();
    }

    /** Connection kind for the server: 1 wifi, 2 mobile, 0 none or unknown. */
    public static int getConnectType(Context context) {
        if (NetworkUtils.isWifi(context)) return 1;
        if (NetworkUtils.isMobileNetwork(context)) return 2;
        return 0;
    }

    public static String getNetworkType(Context context) {
        switch (getConnectType(context)) {
            case 1: return "wifi";
            case 2: return "mobile";
            default: return "none";
        }
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                if (p.pid == pid) return p.processName;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /** A byte count as text: "512B", "1.5KB", "12.3MB", "1.02GB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return String.format(java.util.Locale.US, "%.1fKB", bytes / 1024.0);
        if (bytes < 1024L * 1024 * 1024) return String.format(java.util.Locale.US, "%.1fMB", bytes / 1024.0 / 1024);
        return String.format(java.util.Locale.US, "%.2fGB", bytes / 1024.0 / 1024 / 1024);
    }
}
