package com.peldedex.adcode;

import android.text.TextUtils;

import org.json.JSONArray;

public class AdRequestBuilder {
    public final AdRequestProto.AdRequest.Builder requestInfo;

    public final String adSlotId;

    public final String requestId;

    public final String appName;

    public final int flowConfig;

    public final int imgMinWidth;

    public final int imgMaxWidth;

    public final String userId;

    /**
     * Copies the slot fields out of the ad data, then builds the request at once. Any failure
     * while building is swallowed, so the builder may hold only the fields set before the failure.
     */
    public AdRequestBuilder(AdInfo adInfo) {
        this.requestInfo = AdRequestProto.AdRequest.newBuilder();
        this.adSlotId = adInfo.getSourceAlias();
        this.requestId = adInfo.getCodeId();
        this.appName = adInfo.getTitle();
        // The long delay value is narrowed to int, so values past the int range wrap around.
        this.flowConfig = (int)adInfo.getDelayMillis();
        this.imgMinWidth = adInfo.getSlotWidth();
        // The slot height is stored as the max image width, and the slot width as the min image
        // width.
        this.imgMaxWidth = adInfo.getSlotHeight();
        this.userId = adInfo.getSourceId();
        try{
            doPutData();
        }catch (Throwable throwable){
        }
    }

    /**
     * Fills the root request and its nested SlotInfo, AppInfo, Device, NetworkInfo and ExtraData
     * messages from the device snapshot. Each builder.c() call comes before a direct write to the
     * builder's message field b.
     */
    public final void doPutData() {
        // The device snapshot must be collected first, because every later read comes from the
        // static DeviceInfo3 fields.
        DeviceInfo3.collectAll();
        AdRequestProto.AdRequest.Builder builder = requestInfo;
        builder.c();
        ((AdRequestProto.AdRequest)this.requestInfo.b).setPackageName(emptyIfNull(DeviceInfo3.packageName));
        builder.c();
        ((AdRequestProto.AdRequest)this.requestInfo.b).setSdkVersionCode(emptyIfNull(String.valueOf(20121)));
        builder.c();
        ((AdRequestProto.AdRequest)this.requestInfo.b).setSdkVersionName("4.1.9");
        builder.c();
        ((AdRequestProto.AdRequest)this.requestInfo.b).setSdkType("SDK");
        builder.c();
        ((AdRequestProto.AdRequest)this.requestInfo.b).setAdSlotId(emptyIfNull(adSlotId));
        // The user-agent is kept in the simOperator field. If it is still empty here, it is filled
        // now so the request carries one.
        if (TextUtils.isEmpty(DeviceInfo3.simOperator)) {
            DeviceInfo3.simOperator = UserAgentHelper.getUserAgent(AdSdkState.appContext);
        }
        builder.c();
        ((AdRequestProto.AdRequest)this.requestInfo.b).setUserAgent(emptyIfNull(DeviceInfo3.simOperator));
        GeneratedMessageLite.a aaBuilder = AdRequestProto.AdRequest.SlotInfo.newBuilder();
        aaBuilder.c();
        ((AdRequestProto.AdRequest.SlotInfo)aaBuilder.b).setRequestId(emptyIfNull(requestId));
        aaBuilder.c();
        ((AdRequestProto.AdRequest.SlotInfo)aaBuilder.b).setImgMinWidth(this.imgMinWidth);
        aaBuilder.c();
        ((AdRequestProto.AdRequest.SlotInfo)aaBuilder.b).setImgMaxWidth(this.imgMaxWidth);
        aaBuilder.c();
        ((AdRequestProto.AdRequest.SlotInfo)aaBuilder.b).setFlowConfig(this.flowConfig);
        aaBuilder.c();
        ((AdRequestProto.AdRequest.SlotInfo)aaBuilder.b).setAdCount(1);
        aaBuilder.c();
        ((AdRequestProto.AdRequest.SlotInfo)aaBuilder.b).setTemplateType(0);
        aaBuilder.c();
        ((AdRequestProto.AdRequest.SlotInfo)aaBuilder.b).setSupportDeeplink(1);
        aaBuilder.c();
        ((AdRequestProto.AdRequest.SlotInfo)aaBuilder.b).setSupportDownload(1);
        aaBuilder.c();
        ((AdRequestProto.AdRequest.SlotInfo)aaBuilder.b).setSupportVideo(1);
        aaBuilder.c();
        ((AdRequestProto.AdRequest.SlotInfo)aaBuilder.b).setUserId(emptyIfNull(userId));
        AdRequestProto.AdRequest.SlotInfo aaInfo = (AdRequestProto.AdRequest.SlotInfo)aaBuilder.a();
        builder.c();
        ((AdRequestProto.AdRequest)this.requestInfo.b).setSlotInfo(aaInfo);
        GeneratedMessageLite.a abBuilder = AdRequestProto.AdRequest.AppInfo.newBuilder();
        abBuilder.c();
        ((AdRequestProto.AdRequest.AppInfo)abBuilder.b).setAppName(emptyIfNull(appName));
        abBuilder.c();
        ((AdRequestProto.AdRequest.AppInfo)abBuilder.b).setHostAppName(emptyIfNull(DeviceInfo3.appName));
        abBuilder.c();
        ((AdRequestProto.AdRequest.AppInfo)abBuilder.b).setChannel(emptyIfNull(DeviceInfo3.channel));
        abBuilder.c();
        ((AdRequestProto.AdRequest.AppInfo)abBuilder.b).setVersionName(emptyIfNull(DeviceInfo3.versionName));
        abBuilder.c();
        ((AdRequestProto.AdRequest.AppInfo)abBuilder.b).setVersionCode(DeviceInfo3.versionCode);
        abBuilder.c();
        ((AdRequestProto.AdRequest.AppInfo)abBuilder.b).setAppId(emptyIfNull(AdSdkState.getAppId()));
        AdRequestProto.AdRequest.AppInfo abInfo = (AdRequestProto.AdRequest.AppInfo)abBuilder.a();
        builder.c();
        ((AdRequestProto.AdRequest)this.requestInfo.b).setAppInfo(abInfo);
        GeneratedMessageLite.a acBuilder = AdRequestProto.AdRequest.Device.newBuilder();
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setDeviceId(emptyIfNull(DeviceInfo3.deviceId));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setDeviceIdHash(emptyIfNull(DeviceInfo3.deviceIdHash));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setOaid(emptyIfNull(DeviceInfo3.oaid));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setOaidHash(emptyIfNull(DeviceInfo3.oaidHash));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setIpAddress(emptyIfNull(DeviceInfo3.ipAddress));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setIpAddressHash(emptyIfNull(DeviceInfo3.ipAddressHash));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setAndroidId(emptyIfNull(DeviceInfo3.androidId));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setAndroidIdHash(emptyIfNull(DeviceInfo3.androidIdHash));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setSerialNumber(emptyIfNull(DeviceInfo3.serialNumber));
        // forNumber returns null for codes it does not know. In that case the field is left unset
        // instead of being written as null.
        AdRequestProto.AdRequest.Device.ConnectionType netType = AdRequestProto.AdRequest.Device.ConnectionType.forNumber(DeviceInfo3.networkSwitch);
        if (netType != null) {
            acBuilder.c();
            ((AdRequestProto.AdRequest.Device)acBuilder.b).setConnectionType(netType);
        }
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setOsType("ANDROID");
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setOsVersion(emptyIfNull(DeviceInfo3.osVersion));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setSdkVersion(DeviceInfo3.sdkVersion);
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setManufacturer(emptyIfNull(DeviceInfo3.manufacturer));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setBrand(emptyIfNull(DeviceInfo3.brand));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setModel(emptyIfNull(DeviceInfo3.model));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setScreenWidth(DeviceInfo3.screenWidth);
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setScreenHeight(DeviceInfo3.screenHeight);
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setScreenDensity(DeviceInfo3.screenDensity);
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setScreenDpi(DeviceInfo3.screenDpi);
        // An unknown SIM type code leaves the field unset, the same way as the connection type
        // above.
        AdRequestProto.AdRequest.Device.SimType simType = AdRequestProto.AdRequest.Device.SimType
                .forNumber(DeviceInfo3.simType);
        if (simType != null) {
            acBuilder.c();
            ((AdRequestProto.AdRequest.Device)acBuilder.b).setSimType(simType);
        }
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setPlatformVersion(emptyIfNull(DeviceInfo3.platformVersion));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setPlatformName(emptyIfNull(DeviceInfo3.platformName));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setMarketInstalled(String.valueOf(DeviceInfo3.marketInstalled));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setBrowserInstalled(String.valueOf(DeviceInfo3.browserInstalled));
        // The boot time is sent in seconds. For example, 1500000 ms becomes "1500".
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setBootTime(String.valueOf(DeviceInfo3.bootTime / 1000L));
        // emptyIfNull(null) always yields "", so the three reserved fields are always sent empty.
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setReservedText(emptyIfNull(null));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setReservedCode(emptyIfNull(null));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setDeviceName(emptyIfNull(DeviceInfo3.deviceName));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setTotalMemory(String.valueOf(DeviceInfo3.totalMemory));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setTotalStorage(String.valueOf(DeviceInfo3.totalStorage));
        // The hardware model repeats the model value sent just above.
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setHardwareModel(emptyIfNull(DeviceInfo3.model));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setCountryCode(emptyIfNull(DeviceInfo3.countryCode));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setLanguageCode(emptyIfNull(DeviceInfo3.languageCode));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setTimeZoneName(emptyIfNull(DeviceInfo3.timeZoneName));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setElapsedTime(DeviceInfo3.elapsedTime);
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setReservedMark(emptyIfNull(null));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setDataDirStamp(emptyIfNull(DeviceInfo3.dataDirStamp));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setFreeStorage(String.valueOf(DeviceInfo3.freeStorage));
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setCpuCores(DeviceInfo3.cpuCores);
        // An unknown battery status code leaves the field unset.
        AdRequestProto.AdRequest.Device.BatteryStatus battery = AdRequestProto.AdRequest.Device.BatteryStatus.forNumber(DeviceInfo3.batteryStatus);
        if (battery != null) {
            acBuilder.c();
            ((AdRequestProto.AdRequest.Device)acBuilder.b).setBatteryStatus(battery);
        }
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setBatteryLevel(DeviceInfo3.batteryLevel);
        acBuilder.c();
        ((AdRequestProto.AdRequest.Device)acBuilder.b).setBuildTime(DeviceInfo3.buildTime);
        AdRequestProto.AdRequest.Device acInfo = (AdRequestProto.AdRequest.Device)acBuilder.a();
        builder.c();
        ((AdRequestProto.AdRequest)this.requestInfo.b).setDevice(acInfo);
        GeneratedMessageLite.a adBuilder = AdRequestProto.AdRequest.NetworkInfo.newBuilder();
        adBuilder.c();
        ((AdRequestProto.AdRequest.NetworkInfo)adBuilder.b).setNetworkType(emptyIfNull(DeviceInfo3.networkType));
        adBuilder.c();
        ((AdRequestProto.AdRequest.NetworkInfo)adBuilder.b).setCarrierName(emptyIfNull(DeviceInfo3.carrierName));
        adBuilder.c();
        ((AdRequestProto.AdRequest.NetworkInfo)adBuilder.b).setWifiSsid(emptyIfNull(DeviceInfo3.wifiSsid));
        adBuilder.c();
        ((AdRequestProto.AdRequest.NetworkInfo)adBuilder.b).setWifiBssid(emptyIfNull(DeviceInfo3.wifiBssid));
        AdRequestProto.AdRequest.NetworkInfo adInfo = (AdRequestProto.AdRequest.NetworkInfo)adBuilder.a();
        builder.c();
        ((AdRequestProto.AdRequest)this.requestInfo.b).setNetworkInfo(adInfo);
        GeneratedMessageLite.a afBuilder = AdRequestProto.AdRequest.ExtraData.newBuilder();
        String jsonStr = ResponseConstants.json;
        // Each element of the cached JSON array becomes one ExtraData item as text. If the array
        // fails to parse, the items added so far are kept and the rest are dropped.
        if (!TextUtils.isEmpty(jsonStr))
            try {
                JSONArray jsArr = new JSONArray(jsonStr);
                for (int i = 0; i < jsArr.length(); i++) {
                    String json = jsArr.get(i).toString();
                    afBuilder.c();
                    ((AdRequestProto.AdRequest.ExtraData)afBuilder.b).addItem(json);
                }
            } catch (Throwable throwable) {}
        // ExtraData is always attached, even when it is empty.
        AdRequestProto.AdRequest.ExtraData afInfo = (AdRequestProto.AdRequest.ExtraData)afBuilder.a();
        builder.c();
        ((AdRequestProto.AdRequest)this.requestInfo.b).setExtraData(afInfo);
        builder.c();
        ((AdRequestProto.AdRequest)this.requestInfo.b).setKeptTime(AdSdkState.keptTime);
    }

    /**
     * Maps both null and "" to "", so the string setters never receive null.
     */
    public final String emptyIfNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

}
