package com.peldedex.adcode;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * The ad request sent to the ad server (proto3, lite runtime): the root AdRequest with the slot, the app, the
 * device, the network and the extra data, in the shape protoc's lite generator gives. Field numbers follow the
 * order AdRequestBuilder fills them in.
 */
public final class AdRequestProto {
    private AdRequestProto() {
    }

    public static final class AdRequest extends GeneratedMessageLite<AdRequest, AdRequest.Builder> implements MessageLiteOrBuilder {
        private static final AdRequest DEFAULT_INSTANCE;
        private static volatile Parser<AdRequest> PARSER;

        public static final class SlotInfo extends GeneratedMessageLite<SlotInfo, SlotInfo.Builder> implements MessageLiteOrBuilder {
            private static final SlotInfo DEFAULT_INSTANCE;
            private static volatile Parser<SlotInfo> PARSER;

            private String requestId_ = "";
            private int imgMinWidth_;
            private int imgMaxWidth_;
            private int flowConfig_;
            private int adCount_;
            private int templateType_;
            private int supportDeeplink_;
            private int supportDownload_;
            private int supportVideo_;
            private String userId_ = "";

            private SlotInfo() {
            }

            public String getRequestId() {
                return requestId_;
            }

            private void setRequestId(String value) {
                value.getClass();
                requestId_ = value;
            }

            private void setImgMinWidth(int value) {
                imgMinWidth_ = value;
            }

            private void setImgMaxWidth(int value) {
                imgMaxWidth_ = value;
            }

            private void setFlowConfig(int value) {
                flowConfig_ = value;
            }

            private void setAdCount(int value) {
                adCount_ = value;
            }

            private void setTemplateType(int value) {
                templateType_ = value;
            }

            private void setSupportDeeplink(int value) {
                supportDeeplink_ = value;
            }

            private void setSupportDownload(int value) {
                supportDownload_ = value;
            }

            private void setSupportVideo(int value) {
                supportVideo_ = value;
            }

            public String getUserId() {
                return userId_;
            }

            private void setUserId(String value) {
                value.getClass();
                userId_ = value;
            }

            public static SlotInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static final class Builder extends GeneratedMessageLite.Builder<SlotInfo, Builder> implements MessageLiteOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                public Builder setRequestId(String value) {
                    copyOnWrite();
                    instance.setRequestId(value);
                    return this;
                }

                public Builder setImgMinWidth(int value) {
                    copyOnWrite();
                    instance.setImgMinWidth(value);
                    return this;
                }

                public Builder setImgMaxWidth(int value) {
                    copyOnWrite();
                    instance.setImgMaxWidth(value);
                    return this;
                }

                public Builder setFlowConfig(int value) {
                    copyOnWrite();
                    instance.setFlowConfig(value);
                    return this;
                }

                public Builder setAdCount(int value) {
                    copyOnWrite();
                    instance.setAdCount(value);
                    return this;
                }

                public Builder setTemplateType(int value) {
                    copyOnWrite();
                    instance.setTemplateType(value);
                    return this;
                }

                public Builder setSupportDeeplink(int value) {
                    copyOnWrite();
                    instance.setSupportDeeplink(value);
                    return this;
                }

                public Builder setSupportDownload(int value) {
                    copyOnWrite();
                    instance.setSupportDownload(value);
                    return this;
                }

                public Builder setSupportVideo(int value) {
                    copyOnWrite();
                    instance.setSupportVideo(value);
                    return this;
                }

                public Builder setUserId(String value) {
                    copyOnWrite();
                    instance.setUserId(value);
                    return this;
                }
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new SlotInfo();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\000\012\000\000\001\012\012\000\000\000\001\u0208\002\004\003\004\004\004\005\004\006\004\007\004\010\004\011\004\012\u0208",
                                new Object[]{"requestId_", "imgMinWidth_", "imgMaxWidth_", "flowConfig_", "adCount_", "templateType_", "supportDeeplink_", "supportDownload_", "supportVideo_", "userId_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER: {
                        Parser<SlotInfo> parser = PARSER;
                        if (parser == null) {
                            synchronized (SlotInfo.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<SlotInfo>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return (byte) 1;
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                }
                throw new UnsupportedOperationException();
            }

            static {
                SlotInfo defaultInstance = new SlotInfo();
                DEFAULT_INSTANCE = defaultInstance;
                GeneratedMessageLite.registerDefaultInstance(SlotInfo.class, defaultInstance);
            }
        }

        public static final class AppInfo extends GeneratedMessageLite<AppInfo, AppInfo.Builder> implements MessageLiteOrBuilder {
            private static final AppInfo DEFAULT_INSTANCE;
            private static volatile Parser<AppInfo> PARSER;

            private String appName_ = "";
            private String hostAppName_ = "";
            private String channel_ = "";
            private String versionName_ = "";
            private int versionCode_;
            private String appId_ = "";

            private AppInfo() {
            }

            public String getAppName() {
                return appName_;
            }

            private void setAppName(String value) {
                value.getClass();
                appName_ = value;
            }

            private void setHostAppName(String value) {
                value.getClass();
                hostAppName_ = value;
            }

            private void setChannel(String value) {
                value.getClass();
                channel_ = value;
            }

            private void setVersionName(String value) {
                value.getClass();
                versionName_ = value;
            }

            private void setVersionCode(int value) {
                versionCode_ = value;
            }

            private void setAppId(String value) {
                value.getClass();
                appId_ = value;
            }

            public static AppInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static final class Builder extends GeneratedMessageLite.Builder<AppInfo, Builder> implements MessageLiteOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                public Builder setAppName(String value) {
                    copyOnWrite();
                    instance.setAppName(value);
                    return this;
                }

                public Builder setHostAppName(String value) {
                    copyOnWrite();
                    instance.setHostAppName(value);
                    return this;
                }

                public Builder setChannel(String value) {
                    copyOnWrite();
                    instance.setChannel(value);
                    return this;
                }

                public Builder setVersionName(String value) {
                    copyOnWrite();
                    instance.setVersionName(value);
                    return this;
                }

                public Builder setVersionCode(int value) {
                    copyOnWrite();
                    instance.setVersionCode(value);
                    return this;
                }

                public Builder setAppId(String value) {
                    copyOnWrite();
                    instance.setAppId(value);
                    return this;
                }
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new AppInfo();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\000\006\000\000\001\006\006\000\000\000\001\u0208\002\u0208\003\u0208\004\u0208\005\004\006\u0208",
                                new Object[]{"appName_", "hostAppName_", "channel_", "versionName_", "versionCode_", "appId_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER: {
                        Parser<AppInfo> parser = PARSER;
                        if (parser == null) {
                            synchronized (AppInfo.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<AppInfo>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return (byte) 1;
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                }
                throw new UnsupportedOperationException();
            }

            static {
                AppInfo defaultInstance = new AppInfo();
                DEFAULT_INSTANCE = defaultInstance;
                GeneratedMessageLite.registerDefaultInstance(AppInfo.class, defaultInstance);
            }

            public static AppInfo getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }
        }

        public static final class Device extends GeneratedMessageLite<Device, Device.Builder> implements MessageLiteOrBuilder {
            private static final Device DEFAULT_INSTANCE;
            private static volatile Parser<Device> PARSER;

            public enum ConnectionType implements Internal.EnumLite {
                CONNECTION_UNKNOWN(0),
                WIFI(1),
                CELL_2G(2),
                CELL_3G(3),
                CELL_4G(4),
                CELL_5G(5),
                UNRECOGNIZED(-1);

                private final int value;

                ConnectionType(int value) {
                    this.value = value;
                }

                @Override
                public final int getNumber() {
                    if (this == UNRECOGNIZED) {
                        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                    }
                    return value;
                }

                /** The value of a number, or null for a number this enum does not list. */
                public static ConnectionType forNumber(int value) {
                    switch (value) {
                        case 0: return CONNECTION_UNKNOWN;
                        case 1: return WIFI;
                        case 2: return CELL_2G;
                        case 3: return CELL_3G;
                        case 4: return CELL_4G;
                        case 5: return CELL_5G;
                        default: return null;
                    }
                }
            }

            public enum SimType implements Internal.EnumLite {
                SIM_UNKNOWN(0),
                CHINA_MOBILE(1),
                CHINA_TELECOM(2),
                CHINA_UNICOM(3),
                UNRECOGNIZED(-1);

                private final int value;

                SimType(int value) {
                    this.value = value;
                }

                @Override
                public final int getNumber() {
                    if (this == UNRECOGNIZED) {
                        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                    }
                    return value;
                }

                /** The value of a number, or null for a number this enum does not list. */
                public static SimType forNumber(int value) {
                    switch (value) {
                        case 0: return SIM_UNKNOWN;
                        case 1: return CHINA_MOBILE;
                        case 2: return CHINA_TELECOM;
                        case 3: return CHINA_UNICOM;
                        default: return null;
                    }
                }
            }

            public enum BatteryStatus implements Internal.EnumLite {
                BATTERY_STATUS_UNSPECIFIED(0),
                BATTERY_UNKNOWN(1),
                CHARGING(2),
                DISCHARGING(3),
                NOT_CHARGING(4),
                FULL(5),
                UNRECOGNIZED(-1);

                private final int value;

                BatteryStatus(int value) {
                    this.value = value;
                }

                @Override
                public final int getNumber() {
                    if (this == UNRECOGNIZED) {
                        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                    }
                    return value;
                }

                /** The value of a number, or null for a number this enum does not list. */
                public static BatteryStatus forNumber(int value) {
                    switch (value) {
                        case 0: return BATTERY_STATUS_UNSPECIFIED;
                        case 1: return BATTERY_UNKNOWN;
                        case 2: return CHARGING;
                        case 3: return DISCHARGING;
                        case 4: return NOT_CHARGING;
                        case 5: return FULL;
                        default: return null;
                    }
                }
            }

            private String deviceId_ = "";
            private String deviceIdHash_ = "";
            private String oaid_ = "";
            private String oaidHash_ = "";
            private String ipAddress_ = "";
            private String ipAddressHash_ = "";
            private String androidId_ = "";
            private String androidIdHash_ = "";
            private String serialNumber_ = "";
            private int connectionType_;
            private String osType_ = "";
            private String osVersion_ = "";
            private int sdkVersion_;
            private String manufacturer_ = "";
            private String brand_ = "";
            private String model_ = "";
            private int screenWidth_;
            private int screenHeight_;
            private float screenDensity_;
            private int screenDpi_;
            private int simType_;
            private String platformVersion_ = "";
            private String platformName_ = "";
            private String marketInstalled_ = "";
            private String browserInstalled_ = "";
            private String bootTime_ = "";
            private String reservedText_ = "";
            private String reservedCode_ = "";
            private String deviceName_ = "";
            private String totalMemory_ = "";
            private String totalStorage_ = "";
            private String hardwareModel_ = "";
            private String countryCode_ = "";
            private String languageCode_ = "";
            private String timeZoneName_ = "";
            private long elapsedTime_;
            private String reservedMark_ = "";
            private String dataDirStamp_ = "";
            private String freeStorage_ = "";
            private int cpuCores_;
            private int batteryStatus_;
            private int batteryLevel_;
            private long buildTime_;

            private Device() {
            }

            private void setDeviceId(String value) {
                value.getClass();
                deviceId_ = value;
            }

            private void setDeviceIdHash(String value) {
                value.getClass();
                deviceIdHash_ = value;
            }

            private void setOaid(String value) {
                value.getClass();
                oaid_ = value;
            }

            private void setOaidHash(String value) {
                value.getClass();
                oaidHash_ = value;
            }

            private void setIpAddress(String value) {
                value.getClass();
                ipAddress_ = value;
            }

            private void setIpAddressHash(String value) {
                value.getClass();
                ipAddressHash_ = value;
            }

            private void setAndroidId(String value) {
                value.getClass();
                androidId_ = value;
            }

            private void setAndroidIdHash(String value) {
                value.getClass();
                androidIdHash_ = value;
            }

            private void setSerialNumber(String value) {
                value.getClass();
                serialNumber_ = value;
            }

            private void setConnectionType(ConnectionType value) {
                connectionType_ = value.getNumber();
            }

            private void setOsType(String value) {
                value.getClass();
                osType_ = value;
            }

            private void setOsVersion(String value) {
                value.getClass();
                osVersion_ = value;
            }

            private void setSdkVersion(int value) {
                sdkVersion_ = value;
            }

            private void setManufacturer(String value) {
                value.getClass();
                manufacturer_ = value;
            }

            private void setBrand(String value) {
                value.getClass();
                brand_ = value;
            }

            private void setModel(String value) {
                value.getClass();
                model_ = value;
            }

            public int getScreenWidth() {
                return screenWidth_;
            }

            private void setScreenWidth(int value) {
                screenWidth_ = value;
            }

            private void setScreenHeight(int value) {
                screenHeight_ = value;
            }

            private void setScreenDensity(float value) {
                screenDensity_ = value;
            }

            private void setScreenDpi(int value) {
                screenDpi_ = value;
            }

            private void setSimType(SimType value) {
                simType_ = value.getNumber();
            }

            private void setPlatformVersion(String value) {
                value.getClass();
                platformVersion_ = value;
            }

            private void setPlatformName(String value) {
                value.getClass();
                platformName_ = value;
            }

            private void setMarketInstalled(String value) {
                value.getClass();
                marketInstalled_ = value;
            }

            private void setBrowserInstalled(String value) {
                value.getClass();
                browserInstalled_ = value;
            }

            public String getBootTime() {
                return bootTime_;
            }

            private void setBootTime(String value) {
                value.getClass();
                bootTime_ = value;
            }

            private void setReservedText(String value) {
                value.getClass();
                reservedText_ = value;
            }

            private void setReservedCode(String value) {
                value.getClass();
                reservedCode_ = value;
            }

            private void setDeviceName(String value) {
                value.getClass();
                deviceName_ = value;
            }

            private void setTotalMemory(String value) {
                value.getClass();
                totalMemory_ = value;
            }

            private void setTotalStorage(String value) {
                value.getClass();
                totalStorage_ = value;
            }

            private void setHardwareModel(String value) {
                value.getClass();
                hardwareModel_ = value;
            }

            private void setCountryCode(String value) {
                value.getClass();
                countryCode_ = value;
            }

            private void setLanguageCode(String value) {
                value.getClass();
                languageCode_ = value;
            }

            private void setTimeZoneName(String value) {
                value.getClass();
                timeZoneName_ = value;
            }

            private void setElapsedTime(long value) {
                elapsedTime_ = value;
            }

            private void setReservedMark(String value) {
                value.getClass();
                reservedMark_ = value;
            }

            private void setDataDirStamp(String value) {
                value.getClass();
                dataDirStamp_ = value;
            }

            private void setFreeStorage(String value) {
                value.getClass();
                freeStorage_ = value;
            }

            private void setCpuCores(int value) {
                cpuCores_ = value;
            }

            private void setBatteryStatus(BatteryStatus value) {
                batteryStatus_ = value.getNumber();
            }

            private void setBatteryLevel(int value) {
                batteryLevel_ = value;
            }

            private void setBuildTime(long value) {
                buildTime_ = value;
            }

            public static Device parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static final class Builder extends GeneratedMessageLite.Builder<Device, Builder> implements MessageLiteOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                public Builder setDeviceId(String value) {
                    copyOnWrite();
                    instance.setDeviceId(value);
                    return this;
                }

                public Builder setDeviceIdHash(String value) {
                    copyOnWrite();
                    instance.setDeviceIdHash(value);
                    return this;
                }

                public Builder setOaid(String value) {
                    copyOnWrite();
                    instance.setOaid(value);
                    return this;
                }

                public Builder setOaidHash(String value) {
                    copyOnWrite();
                    instance.setOaidHash(value);
                    return this;
                }

                public Builder setIpAddress(String value) {
                    copyOnWrite();
                    instance.setIpAddress(value);
                    return this;
                }

                public Builder setIpAddressHash(String value) {
                    copyOnWrite();
                    instance.setIpAddressHash(value);
                    return this;
                }

                public Builder setAndroidId(String value) {
                    copyOnWrite();
                    instance.setAndroidId(value);
                    return this;
                }

                public Builder setAndroidIdHash(String value) {
                    copyOnWrite();
                    instance.setAndroidIdHash(value);
                    return this;
                }

                public Builder setSerialNumber(String value) {
                    copyOnWrite();
                    instance.setSerialNumber(value);
                    return this;
                }

                public Builder setConnectionType(ConnectionType value) {
                    copyOnWrite();
                    instance.setConnectionType(value);
                    return this;
                }

                public Builder setOsType(String value) {
                    copyOnWrite();
                    instance.setOsType(value);
                    return this;
                }

                public Builder setOsVersion(String value) {
                    copyOnWrite();
                    instance.setOsVersion(value);
                    return this;
                }

                public Builder setSdkVersion(int value) {
                    copyOnWrite();
                    instance.setSdkVersion(value);
                    return this;
                }

                public Builder setManufacturer(String value) {
                    copyOnWrite();
                    instance.setManufacturer(value);
                    return this;
                }

                public Builder setBrand(String value) {
                    copyOnWrite();
                    instance.setBrand(value);
                    return this;
                }

                public Builder setModel(String value) {
                    copyOnWrite();
                    instance.setModel(value);
                    return this;
                }

                public Builder setScreenWidth(int value) {
                    copyOnWrite();
                    instance.setScreenWidth(value);
                    return this;
                }

                public Builder setScreenHeight(int value) {
                    copyOnWrite();
                    instance.setScreenHeight(value);
                    return this;
                }

                public Builder setScreenDensity(float value) {
                    copyOnWrite();
                    instance.setScreenDensity(value);
                    return this;
                }

                public Builder setScreenDpi(int value) {
                    copyOnWrite();
                    instance.setScreenDpi(value);
                    return this;
                }

                public Builder setSimType(SimType value) {
                    copyOnWrite();
                    instance.setSimType(value);
                    return this;
                }

                public Builder setPlatformVersion(String value) {
                    copyOnWrite();
                    instance.setPlatformVersion(value);
                    return this;
                }

                public Builder setPlatformName(String value) {
                    copyOnWrite();
                    instance.setPlatformName(value);
                    return this;
                }

                public Builder setMarketInstalled(String value) {
                    copyOnWrite();
                    instance.setMarketInstalled(value);
                    return this;
                }

                public Builder setBrowserInstalled(String value) {
                    copyOnWrite();
                    instance.setBrowserInstalled(value);
                    return this;
                }

                public Builder setBootTime(String value) {
                    copyOnWrite();
                    instance.setBootTime(value);
                    return this;
                }

                public Builder setReservedText(String value) {
                    copyOnWrite();
                    instance.setReservedText(value);
                    return this;
                }

                public Builder setReservedCode(String value) {
                    copyOnWrite();
                    instance.setReservedCode(value);
                    return this;
                }

                public Builder setDeviceName(String value) {
                    copyOnWrite();
                    instance.setDeviceName(value);
                    return this;
                }

                public Builder setTotalMemory(String value) {
                    copyOnWrite();
                    instance.setTotalMemory(value);
                    return this;
                }

                public Builder setTotalStorage(String value) {
                    copyOnWrite();
                    instance.setTotalStorage(value);
                    return this;
                }

                public Builder setHardwareModel(String value) {
                    copyOnWrite();
                    instance.setHardwareModel(value);
                    return this;
                }

                public Builder setCountryCode(String value) {
                    copyOnWrite();
                    instance.setCountryCode(value);
                    return this;
                }

                public Builder setLanguageCode(String value) {
                    copyOnWrite();
                    instance.setLanguageCode(value);
                    return this;
                }

                public Builder setTimeZoneName(String value) {
                    copyOnWrite();
                    instance.setTimeZoneName(value);
                    return this;
                }

                public Builder setElapsedTime(long value) {
                    copyOnWrite();
                    instance.setElapsedTime(value);
                    return this;
                }

                public Builder setReservedMark(String value) {
                    copyOnWrite();
                    instance.setReservedMark(value);
                    return this;
                }

                public Builder setDataDirStamp(String value) {
                    copyOnWrite();
                    instance.setDataDirStamp(value);
                    return this;
                }

                public Builder setFreeStorage(String value) {
                    copyOnWrite();
                    instance.setFreeStorage(value);
                    return this;
                }

                public Builder setCpuCores(int value) {
                    copyOnWrite();
                    instance.setCpuCores(value);
                    return this;
                }

                public Builder setBatteryStatus(BatteryStatus value) {
                    copyOnWrite();
                    instance.setBatteryStatus(value);
                    return this;
                }

                public Builder setBatteryLevel(int value) {
                    copyOnWrite();
                    instance.setBatteryLevel(value);
                    return this;
                }

                public Builder setBuildTime(long value) {
                    copyOnWrite();
                    instance.setBuildTime(value);
                    return this;
                }
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new Device();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\000\053\000\000\001\053\053\000\000\000\001\u0208\002\u0208\003\u0208\004\u0208\005\u0208\006\u0208\007\u0208\010\u0208\011\u0208\012\014\013\u0208\014\u0208\015\004\016\u0208\017\u0208\020\u0208\021\004\022\004\023\001\024\004\025\014\026\u0208\027\u0208\030\u0208\031\u0208\032\u0208\033\u0208\034\u0208\035\u0208\036\u0208\037\u0208\040\u0208\041\u0208\042\u0208\043\u0208\044\002\045\u0208\046\u0208\047\u0208\050\004\051\014\052\004\053\002",
                                new Object[]{"deviceId_", "deviceIdHash_", "oaid_", "oaidHash_", "ipAddress_", "ipAddressHash_", "androidId_", "androidIdHash_", "serialNumber_", "connectionType_", "osType_", "osVersion_", "sdkVersion_", "manufacturer_", "brand_", "model_", "screenWidth_", "screenHeight_", "screenDensity_", "screenDpi_", "simType_", "platformVersion_", "platformName_", "marketInstalled_", "browserInstalled_", "bootTime_", "reservedText_", "reservedCode_", "deviceName_", "totalMemory_", "totalStorage_", "hardwareModel_", "countryCode_", "languageCode_", "timeZoneName_", "elapsedTime_", "reservedMark_", "dataDirStamp_", "freeStorage_", "cpuCores_", "batteryStatus_", "batteryLevel_", "buildTime_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER: {
                        Parser<Device> parser = PARSER;
                        if (parser == null) {
                            synchronized (Device.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<Device>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return (byte) 1;
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                }
                throw new UnsupportedOperationException();
            }

            static {
                Device defaultInstance = new Device();
                DEFAULT_INSTANCE = defaultInstance;
                GeneratedMessageLite.registerDefaultInstance(Device.class, defaultInstance);
            }

            public static Device getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }
        }

        public static final class NetworkInfo extends GeneratedMessageLite<NetworkInfo, NetworkInfo.Builder> implements MessageLiteOrBuilder {
            private static final NetworkInfo DEFAULT_INSTANCE;
            private static volatile Parser<NetworkInfo> PARSER;

            private String networkType_ = "";
            private String carrierName_ = "";
            private String wifiSsid_ = "";
            private String wifiBssid_ = "";

            private NetworkInfo() {
            }

            private void setNetworkType(String value) {
                value.getClass();
                networkType_ = value;
            }

            private void setCarrierName(String value) {
                value.getClass();
                carrierName_ = value;
            }

            private void setWifiSsid(String value) {
                value.getClass();
                wifiSsid_ = value;
            }

            private void setWifiBssid(String value) {
                value.getClass();
                wifiBssid_ = value;
            }

            public static NetworkInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static final class Builder extends GeneratedMessageLite.Builder<NetworkInfo, Builder> implements MessageLiteOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                public Builder setNetworkType(String value) {
                    copyOnWrite();
                    instance.setNetworkType(value);
                    return this;
                }

                public Builder setCarrierName(String value) {
                    copyOnWrite();
                    instance.setCarrierName(value);
                    return this;
                }

                public Builder setWifiSsid(String value) {
                    copyOnWrite();
                    instance.setWifiSsid(value);
                    return this;
                }

                public Builder setWifiBssid(String value) {
                    copyOnWrite();
                    instance.setWifiBssid(value);
                    return this;
                }
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new NetworkInfo();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\000\004\000\000\001\004\004\000\000\000\001\u0208\002\u0208\003\u0208\004\u0208",
                                new Object[]{"networkType_", "carrierName_", "wifiSsid_", "wifiBssid_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER: {
                        Parser<NetworkInfo> parser = PARSER;
                        if (parser == null) {
                            synchronized (NetworkInfo.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<NetworkInfo>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return (byte) 1;
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                }
                throw new UnsupportedOperationException();
            }

            static {
                NetworkInfo defaultInstance = new NetworkInfo();
                DEFAULT_INSTANCE = defaultInstance;
                GeneratedMessageLite.registerDefaultInstance(NetworkInfo.class, defaultInstance);
            }
        }

        public static final class ExtraData extends GeneratedMessageLite<ExtraData, ExtraData.Builder> implements MessageLiteOrBuilder {
            private static final ExtraData DEFAULT_INSTANCE;
            private static volatile Parser<ExtraData> PARSER;

            private Internal.ProtobufList<String> item_ = GeneratedMessageLite.emptyProtobufList();

            private ExtraData() {
            }

            private void addItem(String value) {
                value.getClass();
                if (!item_.isModifiable()) {
                    item_ = GeneratedMessageLite.mutableCopy(item_);
                }
                item_.add(value);
            }

            public static ExtraData parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static final class Builder extends GeneratedMessageLite.Builder<ExtraData, Builder> implements MessageLiteOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                public Builder addItem(String value) {
                    copyOnWrite();
                    instance.addItem(value);
                    return this;
                }
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new ExtraData();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\000\001\000\000\001\001\001\000\001\000\001\u021a",
                                new Object[]{"item_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER: {
                        Parser<ExtraData> parser = PARSER;
                        if (parser == null) {
                            synchronized (ExtraData.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<ExtraData>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return (byte) 1;
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                }
                throw new UnsupportedOperationException();
            }

            static {
                ExtraData defaultInstance = new ExtraData();
                DEFAULT_INSTANCE = defaultInstance;
                GeneratedMessageLite.registerDefaultInstance(ExtraData.class, defaultInstance);
            }
        }

        private String packageName_ = "";
        private String sdkVersionCode_ = "";
        private String sdkVersionName_ = "";
        private String sdkType_ = "";
        private String adSlotId_ = "";
        private String userAgent_ = "";
        private SlotInfo slotInfo_;
        private AppInfo appInfo_;
        private Device device_;
        private NetworkInfo networkInfo_;
        private ExtraData extraData_;
        private long keptTime_;

        private AdRequest() {
        }

        public String getPackageName() {
            return packageName_;
        }

        private void setPackageName(String value) {
            value.getClass();
            packageName_ = value;
        }

        private void setSdkVersionCode(String value) {
            value.getClass();
            sdkVersionCode_ = value;
        }

        public String getSdkVersionName() {
            return sdkVersionName_;
        }

        private void setSdkVersionName(String value) {
            value.getClass();
            sdkVersionName_ = value;
        }

        private void setSdkType(String value) {
            value.getClass();
            sdkType_ = value;
        }

        public String getAdSlotId() {
            return adSlotId_;
        }

        private void setAdSlotId(String value) {
            value.getClass();
            adSlotId_ = value;
        }

        public String getUserAgent() {
            return userAgent_;
        }

        private void setUserAgent(String value) {
            value.getClass();
            userAgent_ = value;
        }

        private void setSlotInfo(SlotInfo value) {
            value.getClass();
            slotInfo_ = value;
        }

        public AppInfo getAppInfo() {
            return appInfo_ == null ? AppInfo.getDefaultInstance() : appInfo_;
        }

        private void setAppInfo(AppInfo value) {
            value.getClass();
            appInfo_ = value;
        }

        public Device getDevice() {
            return device_ == null ? Device.getDefaultInstance() : device_;
        }

        private void setDevice(Device value) {
            value.getClass();
            device_ = value;
        }

        private void setNetworkInfo(NetworkInfo value) {
            value.getClass();
            networkInfo_ = value;
        }

        public boolean hasExtraData() {
            return extraData_ != null;
        }

        private void setExtraData(ExtraData value) {
            value.getClass();
            extraData_ = value;
        }

        private void setKeptTime(long value) {
            keptTime_ = value;
        }

        public static AdRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AdRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setPackageName(String value) {
                copyOnWrite();
                instance.setPackageName(value);
                return this;
            }

            public Builder setSdkVersionCode(String value) {
                copyOnWrite();
                instance.setSdkVersionCode(value);
                return this;
            }

            public Builder setSdkVersionName(String value) {
                copyOnWrite();
                instance.setSdkVersionName(value);
                return this;
            }

            public Builder setSdkType(String value) {
                copyOnWrite();
                instance.setSdkType(value);
                return this;
            }

            public Builder setAdSlotId(String value) {
                copyOnWrite();
                instance.setAdSlotId(value);
                return this;
            }

            public Builder setUserAgent(String value) {
                copyOnWrite();
                instance.setUserAgent(value);
                return this;
            }

            public Builder setSlotInfo(SlotInfo value) {
                copyOnWrite();
                instance.setSlotInfo(value);
                return this;
            }

            public Builder setAppInfo(AppInfo value) {
                copyOnWrite();
                instance.setAppInfo(value);
                return this;
            }

            public Builder setDevice(Device value) {
                copyOnWrite();
                instance.setDevice(value);
                return this;
            }

            public Builder setNetworkInfo(NetworkInfo value) {
                copyOnWrite();
                instance.setNetworkInfo(value);
                return this;
            }

            public Builder setExtraData(ExtraData value) {
                copyOnWrite();
                instance.setExtraData(value);
                return this;
            }

            public Builder setKeptTime(long value) {
                copyOnWrite();
                instance.setKeptTime(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AdRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\000\014\000\000\001\014\014\000\000\000\001\u0208\002\u0208\003\u0208\004\u0208\005\u0208\006\u0208\007\011\010\011\011\011\012\011\013\011\014\002",
                            new Object[]{"packageName_", "sdkVersionCode_", "sdkVersionName_", "sdkType_", "adSlotId_", "userAgent_", "slotInfo_", "appInfo_", "device_", "networkInfo_", "extraData_", "keptTime_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<AdRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized (AdRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<AdRequest>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
            }
            throw new UnsupportedOperationException();
        }

        static {
            AdRequest defaultInstance = new AdRequest();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(AdRequest.class, defaultInstance);
        }
    }
}
