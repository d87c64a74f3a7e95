package com.peldedex.adcode;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public abstract class DeviceRequestInfo {
    public String androidId;
    public String appId;
    public String ipAddress;
    public String appKey;
    public String extraInfo;
    public String carrier;
    public String brand;
    public String userAgent;
    public String osName;
    public String manufacturerName;
    public Integer sdkInt;
    public String imei;
    public String osVersion;
    public String model;
    public String networkType;
    public String manufacturer;
    public Integer screenDensity;
    public Integer sdkBuild;
    public String timezoneOffset;
    public Integer sdkVersionCode;
    public int connectionType;
    public String networkSubtype;
    public String oaid;
    public final String sdkVersion;
    public final String platform;

    public DeviceRequestInfo(Context context, String appKey) {
        this(context, AdSdkState.getAppId(), appKey);
    }

    public DeviceRequestInfo(Context context, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        if (!TextUtils.isEmpty(appId)) {
            this.appId = appId.trim();
        }
        if (!TextUtils.isEmpty(appKey)) {
            this.appKey = appKey.trim();
        }
        this.sdkVersionCode = Integer.valueOf(20121);
        this.sdkBuild = Integer.valueOf(ConfigSource.getSdkVersion());

        this.imei = DeviceInfo2.getIdentifier(context);
        this.androidId = DeviceInfo2.getHashedId(context);
        this.oaid = DeviceInfo2.getModel(context);
        this.manufacturerName = Build.MANUFACTURER;
        this.brand = Build.BRAND;
        this.model = Build.MODEL;
        this.manufacturer = Build.MANUFACTURER;
        this.osName = "ANDROID";
        this.osVersion = Build.VERSION.RELEASE;

        ConnectionInfo taskInfo = DeviceInfo2.getConnectionInfo(context);
        this.networkType = taskInfo.networkType;
        this.carrier = taskInfo.carrier;
        this.connectionType = taskInfo.connectionType;
        this.networkSubtype = taskInfo.networkSubtype;

        this.screenDensity = DeviceInfo2.getResultCode(context);
        this.timezoneOffset = String.valueOf(DeviceInfo2.getBootTime());
        this.ipAddress = DeviceInfo2.getDeviceIdentifier(context);
        this.extraInfo = "";
        this.sdkInt = Integer.valueOf(Build.VERSION.SDK_INT);

        this.sdkVersion = AdSdkState.getUserId();
        this.platform = "EXAMPLESDK";
        this.userAgent = DeviceInfo2.getSubscriberId(context);
    }
}
