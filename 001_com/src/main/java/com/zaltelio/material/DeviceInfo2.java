/*
 * Gathers device, OS, screen, locale, network and app details into public fields once, at
 * construction, turning each null string into an empty one. getInstance lazily creates one shared
 * object. refreshIds later re-reads only the two device identifiers through DeviceHelper, passing
 * a permission flag, and returns that shared object.
 */
package com.zaltelio.material;

import android.os.Build;

import com.zaltelio.utils.BaseUtils;

import java.util.Locale;

public class DeviceInfo2 {
    public String imei;
    public String androidId;
    public String model;
    public int screenWidth;
    public int screenHeight;
    public int screenDensity;
    public int platformType;
    public String buildId;
    public String osVersion;
    public String manufacturer;
    public String brand;
    public String product;
    public String cpuAbi;
    public String hardware;
    public String language;
    public int cpuCount;
    public float density;
    public String device;
    public int memoryMb;
    public String carrier;
    public String networkType;
    public String packageName;
    public String userAgent;

    public static DeviceInfo2 instance = null;

    /**
     * Every value is copied at construction, so later changes such as rotation or a network switch
     * show up only in a newly built object.
     */
    public DeviceInfo2() {
        imei = nonNull(DeviceHelper.imei);
        androidId = nonNull(DeviceHelper.androidId);
        model = nonNull(Build.MODEL);
        screenWidth = DeviceHelper.screenWidth;
        screenHeight = DeviceHelper.screenHeight;
        screenDensity = DeviceHelper.getScreenDensity();
        // Fixed at 1 for every instance, unlike the other fields, which are read from the device.
        platformType = 1;
        buildId = nonNull(DeviceHelper.getBuildId());
        osVersion = nonNull(Build.VERSION.RELEASE);
        manufacturer = nonNull(Build.MANUFACTURER);
        brand = nonNull(Build.BRAND);
        product = nonNull(Build.PRODUCT);
        cpuAbi = nonNull(Build.CPU_ABI);
        hardware = nonNull(Build.HARDWARE);
        language = nonNull(Locale.getDefault().getLanguage());
        cpuCount = DeviceHelper.getCpuCount();
        density = DeviceHelper.getDensity();
        device = nonNull(Build.DEVICE);
        memoryMb = DeviceHelper.getMemoryMb();
        carrier = nonNull(DeviceHelper.getCarrier());
        networkType = nonNull(DeviceHelper.getNetworkType());
        packageName = nonNull(BaseUtils.getContext().getPackageName());
        userAgent = nonNull(DeviceHelper.getUserAgent());
    }

    /**
     * The outer check skips locking once the object exists. The inner check keeps two threads that
     * both saw null from each building one.
     */
    public static DeviceInfo2 getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo2.class) {
                if (instance == null) {
                    instance = new DeviceInfo2();
                }
            }
        }
        return instance;
    }

    /**
     * Only androidId and imei are re-read. The return value is the static shared instance, not
     * necessarily the receiver.
     */
    public DeviceInfo2 refreshIds(boolean withPermission) {
        androidId = nonNull(DeviceHelper.getAndroidId(withPermission));
        imei = nonNull(DeviceHelper.getImei(withPermission));
        return instance;
    }

    /**
     * Returns "" for null and any other string unchanged, so string fields read through it are
     * never null.
     */
    public String nonNull(String param) {
        return param == null ? "" : param;
    }

}
