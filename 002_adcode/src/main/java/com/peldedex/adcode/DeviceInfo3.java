package com.peldedex.adcode;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Snapshot of the device and host app that the ad request carries (AdRequestBuilder reads these fields after
 * collectAll). simOperator holds the WebView user-agent (UserAgentHelper fills it).
 */
public class DeviceInfo3 {
    public static String packageName;
    public static String appName;
    public static String channel;
    public static String versionName;
    public static int versionCode;
    public static String simOperator;
    public static String deviceId;
    public static String deviceIdHash;
    public static String oaid;
    public static String oaidHash;
    public static String ipAddress;
    public static String ipAddressHash;
    public static String androidId;
    public static String androidIdHash;
    public static String serialNumber;
    public static int networkSwitch;
    public static String osVersion;
    public static int sdkVersion;
    public static String manufacturer;
    public static String brand;
    public static String model;
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;
    public static int screenDpi;
    public static int simType;
    public static String platformVersion;
    public static String platformName;
    public static boolean marketInstalled;
    public static boolean browserInstalled;
    public static long bootTime;
    public static String deviceName;
    public static long totalMemory;
    public static long totalStorage;
    public static long freeStorage;
    public static String countryCode;
    public static String languageCode;
    public static String timeZoneName;
    public static long elapsedTime;
    public static String dataDirStamp;
    public static int cpuCores;
    public static int batteryStatus;
    public static int batteryLevel;
    public static long buildTime;
    public static String networkType;
    public static String carrierName;
    public static String wifiSsid;
    public static String wifiBssid;

    /** Reads every field anew from the SDK's context; each part that fails keeps its last value. */
    public static void collectAll() {
        Context context = AdSdkState.appContext;
        if (context == null) {
            return;
        }
        packageName = context.getPackageName();
        channel = AdSdkState.channel;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
            appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Throwable ignored) {
        }
        dataDirStamp = String.valueOf(new File(context.getApplicationInfo().dataDir).lastModified());
        deviceId = DeviceInfo2.getIdentifier(context);
        deviceIdHash = ViewUtils.hash(deviceId);
        oaid = AdSdkUtils.getOaid();
        oaidHash = ViewUtils.hash(oaid);
        ipAddress = AdSdkUtils.getIp(context);
        ipAddressHash = ViewUtils.hash(ipAddress);
        androidId = AdSdkUtils.getAndroidId(context);
        androidIdHash = ViewUtils.hash(androidId);
        serialNumber = Build.SERIAL;
        networkSwitch = DeviceInfo2.getResultCode(context);
        osVersion = Build.VERSION.RELEASE;
        sdkVersion = Build.VERSION.SDK_INT;
        manufacturer = Build.MANUFACTURER;
        brand = Build.BRAND;
        model = Build.MODEL;
        deviceName = Build.DEVICE;
        platformName = Build.DISPLAY;
        platformVersion = Build.VERSION.INCREMENTAL;
        buildTime = Build.TIME;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;
        screenDpi = metrics.densityDpi;
        simType = DeviceInfo2.getOperatorType(context);
        marketInstalled = canOpen(context, "market://details?id=" + packageName);
        browserInstalled = canOpen(context, "http://");
        bootTime = DeviceInfo2.getBootTime();
        elapsedTime = SystemClock.elapsedRealtime();
        Locale locale = Locale.getDefault();
        countryCode = locale.getCountry();
        languageCode = locale.getLanguage();
        timeZoneName = TimeZone.getDefault().getID();
        cpuCores = Runtime.getRuntime().availableProcessors();
        try {
            android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
            ((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
            totalMemory = memory.totalMem;
            File data = Environment.getDataDirectory();
            StatFs stat = new StatFs(data.getPath());
            totalStorage = stat.getTotalBytes();
            freeStorage = stat.getAvailableBytes();
        } catch (Throwable ignored) {
        }
        try {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                batteryStatus = battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                batteryLevel = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            }
        } catch (Throwable ignored) {
        }
        ConnectionInfo connection = DeviceInfo2.getConnectionInfo(context);
        networkType = connection.networkType;
        carrierName = connection.carrier;
        try {
            if (AdSdkUtils.canUseWifiState()) {
                WifiInfo wifi = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                wifiSsid = wifi.getSSID();
                wifiBssid = wifi.getBSSID();
            }
        } catch (Throwable ignored) {
        }
    }

    static boolean canOpen(Context context, String uri) {
        try {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).resolveActivity(context.getPackageManager()) != null;
        } catch (Throwable e) {
            return false;
        }
    }
}
