/*
 * Builds a protobuf ad request for one slot from an AdInfo and a device snapshot. The constructor
 * copies the slot fields it needs, then calls doPutData at once. doPutData refreshes DeviceInfo3,
 * fills the root message and sets nested slot, app, device, network and extra-data messages on
 * requestInfo. Callers read the result from requestInfo. Any exception while filling is swallowed,
 * so the builder may be only partly filled. String values go through emptyIfNull because generated
 * protobuf setters reject null.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import org.json.JSONArray;

public class AdRequestBuilder {
    /**
     * Filled in the constructor; the request is built from this builder.
     */
    public final AdRequestProto.AdRequest.Builder requestInfo;

    public final String adSlotId;

    public final String requestId;

    public final String appName;

    public final int flowConfig;

    public final int imgMinWidth;

    public final int imgMaxWidth;

    public final String userId;

    /**
     * Each field is later written to the protobuf field of the same name: the code id goes to
     * requestId, the title to appName, the slot width and height to imgMinWidth and imgMaxWidth,
     * and the source id to userId.
     */
    public AdRequestBuilder(AdInfo adInfo) {
        this.requestInfo = AdRequestProto.AdRequest.newBuilder();
        this.adSlotId = adInfo.getSourceAlias();
        this.requestId = adInfo.getCodeId();
        this.appName = adInfo.getTitle();
        // The delay is narrowed to int, so a value of 2^31 milliseconds or more wraps, and 2^31
        // itself becomes negative.
        this.flowConfig = (int)adInfo.getDelayMillis();
        this.imgMinWidth = adInfo.getSlotWidth();
        this.imgMaxWidth = adInfo.getSlotHeight();
        this.userId = adInfo.getSourceId();
        // If filling fails part-way, requestInfo keeps whatever fields were set before the
        // exception, and the caller gets no signal.
        try{
            doPutData();
        }catch (Throwable throwable){
        }
    }

    /**
     * Fills the root request and its nested SlotInfo, AppInfo, Device, NetworkInfo and ExtraData
     * messages from the device snapshot.
     */
    public final void doPutData() {
        // Refreshes the shared static snapshot first, because every device, app and network field
        // below reads from DeviceInfo3.
        DeviceInfo3.collectAll();
        AdRequestProto.AdRequest.Builder builder = requestInfo;
        builder.setPackageName(emptyIfNull(DeviceInfo3.packageName));
        // The version code is a fixed number turned into text, so emptyIfNull leaves it unchanged.
        builder.setSdkVersionCode(emptyIfNull(String.valueOf(20121)));
        builder.setSdkVersionName("4.1.9");
        builder.setSdkType("SDK");
        builder.setAdSlotId(emptyIfNull(adSlotId));
        // When DeviceInfo3.simOperator is empty, a user agent is fetched from UserAgentHelper and
        // stored back there, so later requests reuse it. The same field is then sent as the user
        // agent.
        if (TextUtils.isEmpty(DeviceInfo3.simOperator)) {
            DeviceInfo3.simOperator = UserAgentHelper.getUserAgent(AdSdkState.appContext);
        }
        builder.setUserAgent(emptyIfNull(DeviceInfo3.simOperator));
        // The slot message always asks for one ad with template type 0 and declares support for
        // deeplink, download and video.
        AdRequestProto.AdRequest.SlotInfo.Builder aaBuilder = AdRequestProto.AdRequest.SlotInfo.newBuilder();
        aaBuilder.setRequestId(emptyIfNull(requestId));
        aaBuilder.setImgMinWidth(this.imgMinWidth);
        aaBuilder.setImgMaxWidth(this.imgMaxWidth);
        aaBuilder.setFlowConfig(this.flowConfig);
        aaBuilder.setAdCount(1);
        aaBuilder.setTemplateType(0);
        aaBuilder.setSupportDeeplink(1);
        aaBuilder.setSupportDownload(1);
        aaBuilder.setSupportVideo(1);
        aaBuilder.setUserId(emptyIfNull(userId));
        AdRequestProto.AdRequest.SlotInfo aaInfo = aaBuilder.build();
        builder.setSlotInfo(aaInfo);
        // The app message combines the AdInfo title (held as appName) with the host app's name,
        // channel and version from DeviceInfo3 and the app id from AdSdkState.
        AdRequestProto.AdRequest.AppInfo.Builder abBuilder = AdRequestProto.AdRequest.AppInfo.newBuilder();
        abBuilder.setAppName(emptyIfNull(appName));
        abBuilder.setHostAppName(emptyIfNull(DeviceInfo3.appName));
        abBuilder.setChannel(emptyIfNull(DeviceInfo3.channel));
        abBuilder.setVersionName(emptyIfNull(DeviceInfo3.versionName));
        abBuilder.setVersionCode(DeviceInfo3.versionCode);
        abBuilder.setAppId(emptyIfNull(AdSdkState.getAppId()));
        AdRequestProto.AdRequest.AppInfo abInfo = abBuilder.build();
        builder.setAppInfo(abInfo);
        AdRequestProto.AdRequest.Device.Builder acBuilder = AdRequestProto.AdRequest.Device.newBuilder();
        acBuilder.setDeviceId(emptyIfNull(DeviceInfo3.deviceId));
        acBuilder.setDeviceIdHash(emptyIfNull(DeviceInfo3.deviceIdHash));
        acBuilder.setOaid(emptyIfNull(DeviceInfo3.oaid));
        acBuilder.setOaidHash(emptyIfNull(DeviceInfo3.oaidHash));
        acBuilder.setIpAddress(emptyIfNull(DeviceInfo3.ipAddress));
        acBuilder.setIpAddressHash(emptyIfNull(DeviceInfo3.ipAddressHash));
        acBuilder.setAndroidId(emptyIfNull(DeviceInfo3.androidId));
        acBuilder.setAndroidIdHash(emptyIfNull(DeviceInfo3.androidIdHash));
        acBuilder.setSerialNumber(emptyIfNull(DeviceInfo3.serialNumber));
        // forNumber returns null for a number with no enum constant, so an unknown network code
        // leaves the connection type unset instead of throwing. The SIM type and battery status
        // below are handled the same way.
        AdRequestProto.AdRequest.Device.ConnectionType netType = AdRequestProto.AdRequest.Device.ConnectionType.forNumber(DeviceInfo3.networkSwitch);
        if (netType != null) {
            acBuilder.setConnectionType(netType);
        }
        acBuilder.setOsType("ANDROID");
        acBuilder.setOsVersion(emptyIfNull(DeviceInfo3.osVersion));
        acBuilder.setSdkVersion(DeviceInfo3.sdkVersion);
        acBuilder.setManufacturer(emptyIfNull(DeviceInfo3.manufacturer));
        acBuilder.setBrand(emptyIfNull(DeviceInfo3.brand));
        acBuilder.setModel(emptyIfNull(DeviceInfo3.model));
        acBuilder.setScreenWidth(DeviceInfo3.screenWidth);
        acBuilder.setScreenHeight(DeviceInfo3.screenHeight);
        acBuilder.setScreenDensity(DeviceInfo3.screenDensity);
        acBuilder.setScreenDpi(DeviceInfo3.screenDpi);
        AdRequestProto.AdRequest.Device.SimType simType = AdRequestProto.AdRequest.Device.SimType
                .forNumber(DeviceInfo3.simType);
        if (simType != null) {
            acBuilder.setSimType(simType);
        }
        acBuilder.setPlatformVersion(emptyIfNull(DeviceInfo3.platformVersion));
        acBuilder.setPlatformName(emptyIfNull(DeviceInfo3.platformName));
        // Non-string values are sent as text through String.valueOf, for example true becomes
        // "true".
        acBuilder.setMarketInstalled(String.valueOf(DeviceInfo3.marketInstalled));
        acBuilder.setBrowserInstalled(String.valueOf(DeviceInfo3.browserInstalled));
        // Integer division drops the last three digits before the value is turned to text, for
        // example 123456789 is sent as "123456".
        acBuilder.setBootTime(String.valueOf(DeviceInfo3.bootTime / 1000L));
        // The three reserved fields, here and below, are always sent as empty strings.
        acBuilder.setReservedText(emptyIfNull(null));
        acBuilder.setReservedCode(emptyIfNull(null));
        acBuilder.setDeviceName(emptyIfNull(DeviceInfo3.deviceName));
        acBuilder.setTotalMemory(String.valueOf(DeviceInfo3.totalMemory));
        acBuilder.setTotalStorage(String.valueOf(DeviceInfo3.totalStorage));
        // The hardware model reuses DeviceInfo3.model, the same value as the model field.
        acBuilder.setHardwareModel(emptyIfNull(DeviceInfo3.model));
        acBuilder.setCountryCode(emptyIfNull(DeviceInfo3.countryCode));
        acBuilder.setLanguageCode(emptyIfNull(DeviceInfo3.languageCode));
        acBuilder.setTimeZoneName(emptyIfNull(DeviceInfo3.timeZoneName));
        acBuilder.setElapsedTime(DeviceInfo3.elapsedTime);
        acBuilder.setReservedMark(emptyIfNull(null));
        acBuilder.setDataDirStamp(emptyIfNull(DeviceInfo3.dataDirStamp));
        acBuilder.setFreeStorage(String.valueOf(DeviceInfo3.freeStorage));
        acBuilder.setCpuCores(DeviceInfo3.cpuCores);
        AdRequestProto.AdRequest.Device.BatteryStatus battery = AdRequestProto.AdRequest.Device.BatteryStatus.forNumber(DeviceInfo3.batteryStatus);
        if (battery != null) {
            acBuilder.setBatteryStatus(battery);
        }
        acBuilder.setBatteryLevel(DeviceInfo3.batteryLevel);
        acBuilder.setBuildTime(DeviceInfo3.buildTime);
        AdRequestProto.AdRequest.Device acInfo = acBuilder.build();
        builder.setDevice(acInfo);
        AdRequestProto.AdRequest.NetworkInfo.Builder adBuilder = AdRequestProto.AdRequest.NetworkInfo.newBuilder();
        adBuilder.setNetworkType(emptyIfNull(DeviceInfo3.networkType));
        adBuilder.setCarrierName(emptyIfNull(DeviceInfo3.carrierName));
        adBuilder.setWifiSsid(emptyIfNull(DeviceInfo3.wifiSsid));
        adBuilder.setWifiBssid(emptyIfNull(DeviceInfo3.wifiBssid));
        AdRequestProto.AdRequest.NetworkInfo adInfo = adBuilder.build();
        builder.setNetworkInfo(adInfo);
        AdRequestProto.AdRequest.ExtraData.Builder afBuilder = AdRequestProto.AdRequest.ExtraData.newBuilder();
        // Parses ResponseConstants.json as a JSON array and adds each element's text as one item.
        // For example, ["a",{"k":1}] adds a and {"k":1}.
        String jsonStr = ResponseConstants.json;
        if (!TextUtils.isEmpty(jsonStr))
            try {
                JSONArray jsArr = new JSONArray(jsonStr);
                for (int i = 0; i < jsArr.length(); i++) {
                    String json = jsArr.get(i).toString();
                    afBuilder.addItem(json);
                }
            } catch (Throwable throwable) {}
        AdRequestProto.AdRequest.ExtraData afInfo = afBuilder.build();
        builder.setExtraData(afInfo);
        // The kept time from AdSdkState is the last field set on the root message.
        builder.setKeptTime(AdSdkState.keptTime);
    }

    /**
     * Turns both null and "" into "", so every string setter above gets a non-null value.
     */
    public final String emptyIfNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

}
