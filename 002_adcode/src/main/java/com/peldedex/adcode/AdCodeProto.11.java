package com.peldedex.adcode;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class AdCodeProto {

    public static final class AdInfo extends GeneratedMessageLite<AdInfo, AdInfo.AdInfoBuilder> implements MessageLiteOrBuilder {

        private static volatile Parser<AdInfo> PARSER;
        private static final AdInfo DEFAULT_INSTANCE = new AdInfo();

        private AdConfig h_;

        private DeviceInfo i_;

        private AdCodeRange j_;

        private AdCodeDetail k_;

        private AdCodeExtra l_;

        private ExtraInfo m_;

        private long n_;

        private String a_ = "";

        private String b_ = "";

        private String c_ = "";

        private String d_ = "";

        private String e_ = "";

        private String f_ = "";

        private String g_ = "";

        private String o_ = "";

        public static final class AdInfoBuilder
                extends GeneratedMessageLite.Builder<AdCodeProto.AdInfo, AdCodeProto.AdInfo.AdInfoBuilder>
                implements MessageLiteOrBuilder {

            public AdInfoBuilder() {
                super(AdInfo.DEFAULT_INSTANCE);
            }
        }

        public static final class DeviceInfo extends GeneratedMessageLite<AdCodeProto.AdInfo.DeviceInfo, AdCodeProto.AdInfo.DeviceInfo.DeviceInfoBuilder> implements MessageLiteOrBuilder {

            public static final int MODEL_FIELD_NUMBER = 1;
            public static final int BRAND_FIELD_NUMBER = 2;
            public static final int OS_VERSION_FIELD_NUMBER = 3;
            public static final int LANGUAGE_FIELD_NUMBER = 4;
            public static final int SCREEN_TYPE_FIELD_NUMBER = 5;
            public static final int COUNTRY_FIELD_NUMBER = 6;
            public static final int CARRIER_FIELD_NUMBER = 7;
            public static final int NETWORK_TYPE_FIELD_NUMBER = 8;

            private static final AdCodeProto.AdInfo.DeviceInfo DEFAULT_INSTANCE;

            private static volatile Parser<AdCodeProto.AdInfo.DeviceInfo> PARSER;


            private String a_ = "";
            private String b_ = "";
            private String c_ = "";
            private String d_ = "";
            private int e_;
            private String f_ = "";
            private String g_ = "";
            private String h_ = "";

            private DeviceInfo() {}

            final void setModel(String value) {
                value.getClass();
                this.a_ = value;
            }

            private void setModelBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.a_ = value.toStringUtf8();
            }

            private void clearModel() {
                this.a_ = getDefaultInstance().getModel();
            }

            final void setBrand(String value) {
                value.getClass();
                this.b_ = value;
            }

            private void setBrandBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.b_ = value.toStringUtf8();
            }

            private void clearBrand() {
                this.b_ = getDefaultInstance().getBrand();
            }

            final void setOsVersion(String value) {
                value.getClass();
                this.c_ = value;
            }

            private void setOsVersionBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.c_ = value.toStringUtf8();
            }

            private void clearOsVersion() {
                this.c_ = getDefaultInstance().getOsVersion();
            }

            final void setLanguage(String value) {
                value.getClass();
                this.d_ = value;
            }

            private void setLanguageBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.d_ = value.toStringUtf8();
            }

            private void clearLanguage() {
                this.d_ = getDefaultInstance().getLanguage();
            }

            final void setScreenType(int value) {
                this.e_ = value;
            }

            private void clearScreenType() {
                this.e_ = 0;
            }

            private void setCountry(String value) {
                value.getClass();
                this.f_ = value;
            }

            private void setCountryBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.f_ = value.toStringUtf8();
            }

            private void clearCountry() {
                this.f_ = getDefaultInstance().getCountry();
            }

            final void setCarrier(String value) {
                value.getClass();
                this.g_ = value;
            }

            private void setCarrierBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.g_ = value.toStringUtf8();
            }

            private void clearCarrier() {
                this.g_ = getDefaultInstance().getCarrier();
            }

            private void setNetworkType(String value) {
                value.getClass();
                this.h_ = value;
            }

            private void setNetworkTypeBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.h_ = value.toStringUtf8();
            }

            private void clearNetworkType() {
                this.h_ = getDefaultInstance().getNetworkType();
            }

            @Override
            public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
                switch (method.ordinal()) {
                    case 0: {
                        byte isInitialized = 1;
                        return Byte.valueOf(isInitialized);
                    }
                    case 1: {
                        return null;
                    }
                    case 2: {
                        // These names are resolved reflectively against the declared fields.
                        Object[] objects = new Object[]{
                                "a_",
                                "b_",
                                "c_",
                                "d_",
                                "e_",
                                "f_",
                                "g_",
                                "h_"
                        };
                        String info =
                                "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000"
                                        + "\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0004\u0006\u0208\u0007\u0208\b\u0208";
                        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                    }
                    case 3: {
                        return new AdCodeProto.AdInfo.DeviceInfo();
                    }
                    case 4: {
                        return new AdCodeProto.AdInfo.DeviceInfo.DeviceInfoBuilder();
                    }
                    case 5: {
                        return DEFAULT_INSTANCE;
                    }
                    case 6: {
                        Parser<AdCodeProto.AdInfo.DeviceInfo> parser = PARSER;
                        if (parser == null) {
                            synchronized (AdCodeProto.AdInfo.DeviceInfo.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new GeneratedMessageLite.DefaultInstanceBasedParser<AdCodeProto.AdInfo.DeviceInfo>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }
                }
                throw new UnsupportedOperationException();
            }

            public String getModel() {
                return a_;
            }

            public ByteString getModelBytes() {
                return ByteString.copyFromUtf8(a_);
            }

            public String getBrand() {
                return b_;
            }

            public ByteString getBrandBytes() {
                return ByteString.copyFromUtf8(b_);
            }

            public String getOsVersion() {
                return c_;
            }

            public ByteString getOsVersionBytes() {
                return ByteString.copyFromUtf8(c_);
            }

            public String getLanguage() {
                return d_;
            }

            public ByteString getLanguageBytes() {
                return ByteString.copyFromUtf8(d_);
            }

            public int getScreenType() {
                return e_;
            }

            public String getCountry() {
                return f_;
            }

            public ByteString getCountryBytes() {
                return ByteString.copyFromUtf8(f_);
            }

            public String getCarrier() {
                return g_;
            }

            public ByteString getCarrierBytes() {
                return ByteString.copyFromUtf8(g_);
            }

            public String getNetworkType() {
                return h_;
            }

            public ByteString getNetworkTypeBytes() {
                return ByteString.copyFromUtf8(h_);
            }

            public static AdCodeProto.AdInfo.DeviceInfo.DeviceInfoBuilder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static AdCodeProto.AdInfo.DeviceInfo.DeviceInfoBuilder newBuilder(AdCodeProto.AdInfo.DeviceInfo prototype) {
                return DEFAULT_INSTANCE.createBuilder(prototype);
            }

            public static final class DeviceInfoBuilder
                    extends GeneratedMessageLite.Builder<AdCodeProto.AdInfo.DeviceInfo, AdCodeProto.AdInfo.DeviceInfo.DeviceInfoBuilder>
                    implements MessageLiteOrBuilder {

                public DeviceInfoBuilder() {
                    super(DeviceInfo.DEFAULT_INSTANCE);
                }
            }

            public static DeviceInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static DeviceInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static DeviceInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static DeviceInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static DeviceInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static DeviceInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static DeviceInfo parseFrom(InputStream input) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static DeviceInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static DeviceInfo parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static DeviceInfo parseDelimitedFrom(
                    InputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static DeviceInfo parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static DeviceInfo parseFrom(
                    CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            static {
                DEFAULT_INSTANCE = new DeviceInfo();
                registerDefaultInstance(DeviceInfo.class, DEFAULT_INSTANCE);
            }

            public static DeviceInfo getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Parser<DeviceInfo> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

        }

        public static final class AdConfig extends GeneratedMessageLite<AdConfig, AdConfig.AdConfigBuilder> implements MessageLiteOrBuilder {
            public static final int ID_FIELD_NUMBER = 1;
            public static final int WIDTH_FIELD_NUMBER = 2;
            public static final int HEIGHT_FIELD_NUMBER = 3;
            public static final int DENSITY_FIELD_NUMBER = 4;
            public static final int ORIENTATION_FIELD_NUMBER = 5;
            public static final int POS_X_FIELD_NUMBER = 6;
            public static final int POS_Y_FIELD_NUMBER = 7;
            public static final int DURATION_FIELD_NUMBER = 8;
            public static final int POSITION_FIELD_NUMBER = 9;
            public static final int COUNT_FIELD_NUMBER = 10;
            public static final int INDEX_FIELD_NUMBER = 11;
            public static final int MODE_FIELD_NUMBER = 12;
            public static final int STATUS_FIELD_NUMBER = 13;
            public static final int CODE_FIELD_NUMBER = 14;
            public static final int TITLE_FIELD_NUMBER = 15;
            public static final int DESCRIPTION_FIELD_NUMBER = 16;
            public static final int PRIORITY_FIELD_NUMBER = 17;
            public static final int URL_FIELD_NUMBER = 18;
            public static final int LIMIT_FIELD_NUMBER = 19;

            private static final AdConfig DEFAULT_INSTANCE;

            private static volatile Parser<AdConfig> PARSER;

            private int b_;
            private int c_;
            private int d_;
            private int e_;
            private int f_;
            private int g_;
            private int h_;
            private int i_;
            private int j_;
            private int k_;
            private int l_;
            private int m_;
            private int n_;
            private int q_;
            private int s_;

            private String a_ = "";
            private String o_ = "";
            private String p_ = "";
            private String r_ = "";

            private AdConfig() {}

            final void setId(String value) {
                value.getClass();
                this.a_ = value;
            }

            private void setIdBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.a_ = value.toStringUtf8();
            }

            private void clearId() {
                this.a_ = getDefaultInstance().getId();
            }

            final void setWidth(int value) {
                this.b_ = value;
            }

            private void clearWidth() {
                this.b_ = 0;
            }

            final void setHeight(int value) {
                this.c_ = value;
            }

            private void clearHeight() {
                this.c_ = 0;
            }

            private void setDensity(int value) {
                this.d_ = value;
            }

            private void clearDensity() {
                this.d_ = 0;
            }

            private void setOrientation(int value) {
                this.e_ = value;
            }

            private void clearOrientation() {
                this.e_ = 0;
            }

            final void setPosX(int value) {
                this.f_ = value;
            }

            private void clearPosX() {
                this.f_ = 0;
            }

            final void setPosY(int value) {
                this.g_ = value;
            }

            private void clearPosY() {
                this.g_ = 0;
            }

            final void setDuration(int value) {
                this.h_ = value;
            }

            private void clearDuration() {
                this.h_ = 0;
            }

            final void setPosition(int value) {
                this.i_ = value;
            }

            private void clearPosition() {
                this.i_ = 0;
            }

            final void setCount(int value) {
                this.j_ = value;
            }

            private void clearCount() {
                this.j_ = 0;
            }

            final void setIndex(int value) {
                this.k_ = value;
            }

            private void clearIndex() {
                this.k_ = 0;
            }

            private void setMode(int value) {
                this.l_ = value;
            }

            private void clearMode() {
                this.l_ = 0;
            }

            private void setStatus(int value) {
                this.m_ = value;
            }

            private void clearStatus() {
                this.m_ = 0;
            }

            private void setCode(int value) {
                this.n_ = value;
            }

            private void clearCode() {
                this.n_ = 0;
            }

            final void setTitle(String value) {
                value.getClass();
                this.o_ = value;
            }

            private void setTitleBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.o_ = value.toStringUtf8();
            }

            private void clearTitle() {
                this.o_ = getDefaultInstance().getTitle();
            }

            private void setDescription(String value) {
                value.getClass();
                this.p_ = value;
            }

            private void setDescriptionBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.p_ = value.toStringUtf8();
            }

            private void clearDescription() {
                this.p_ = getDefaultInstance().getDescription();
            }

            private void setPriority(int value) {
                this.q_ = value;
            }

            private void clearPriority() {
                this.q_ = 0;
            }

            private void setUrl(String value) {
                value.getClass();
                this.r_ = value;
            }

            private void setUrlBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.r_ = value.toStringUtf8();
            }

            private void clearUrl() {
                this.r_ = getDefaultInstance().getUrl();
            }

            private void setLimit(int value) {
                this.s_ = value;
            }

            private void clearLimit() {
                this.s_ = 0;
            }

            @Override
            public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
                switch (method.ordinal()) {
                    case 0: {
                        byte isInitialized = 1;
                        return Byte.valueOf(isInitialized);
                    }
                    case 1: {
                        return null;
                    }
                    case 2: {
                        // These names are resolved reflectively against the declared fields.
                        Object[] objects = new Object[]{
                                "a_",
                                "b_",
                                "c_",
                                "d_",
                                "e_",
                                "f_",
                                "g_",
                                "h_",
                                "i_",
                                "j_",
                                "k_",
                                "l_",
                                "m_",
                                "n_",
                                "o_",
                                "p_",
                                "q_",
                                "r_",
                                "s_"
                        };
                        String info =
                                "\u0000\u0013\u0000\u0000\u0001\u0013\u0013\u0000\u0000\u0000"
                                        + "\u0001\u0208\u0002\u0004\u0003\u0004\u0004\u0004\u0005"
                                        + "\u0004\u0006\u0004\u0007\u0004\b\u0004\t\u0004\n\u0004\u000b"
                                        + "\u0004\f\u0004\r\u0004\u000e\u0004\u000f\u0208\u0010\u0208\u0011"
                                        + "\u0004\u0012\u0208\u0013\u0004";
                        return newMessageInfo(DEFAULT_INSTANCE, info, objects);

                    }
                    case 3: {
                        return new AdConfig();
                    }
                    case 4: {
                        return new AdConfig.AdConfigBuilder();
                    }
                    case 5: {
                        return DEFAULT_INSTANCE;
                    }
                    case 6: {
                        Parser<AdConfig> parser = PARSER;
                        if (parser == null) {
                            synchronized (AdConfig.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new GeneratedMessageLite.DefaultInstanceBasedParser<AdConfig>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }
                }
                throw new UnsupportedOperationException();
            }

            public String getId() {
                return a_;
            }

            public ByteString getIdBytes() {
                return ByteString.copyFromUtf8(a_);
            }

            public int getWidth() {
                return b_;
            }

            public int getHeight() {
                return c_;
            }

            public int getDensity() {
                return d_;
            }

            public int getOrientation() {
                return e_;
            }

            public int getPosX() {
                return f_;
            }

            public int getPosY() {
                return g_;
            }

            public int getDuration() {
                return h_;
            }

            public int getPosition() {
                return i_;
            }

            public int getCount() {
                return j_;
            }

            public int getIndex() {
                return k_;
            }

            public int getMode() {
                return l_;
            }

            public int getStatus() {
                return m_;
            }

            public int getCode() {
                return n_;
            }

            public String getTitle() {
                return o_;
            }

            public ByteString getTitleBytes() {
                return ByteString.copyFromUtf8(o_);
            }

            public String getDescription() {
                return p_;
            }

            public ByteString getDescriptionBytes() {
                return ByteString.copyFromUtf8(p_);
            }

            public int getPriority() {
                return q_;
            }

            public String getUrl() {
                return r_;
            }

            public ByteString getUrlBytes() {
                return ByteString.copyFromUtf8(r_);
            }

            public int getLimit() {
                return s_;
            }

            public static AdConfigBuilder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static AdConfigBuilder newBuilder(AdConfig prototype) {
                return DEFAULT_INSTANCE.createBuilder(prototype);
            }

            public static final class AdConfigBuilder
                    extends GeneratedMessageLite.Builder<AdConfig, AdConfig.AdConfigBuilder>
                    implements MessageLiteOrBuilder {

                public AdConfigBuilder() {
                    super(AdConfig.DEFAULT_INSTANCE);
                }
            }

            public static AdConfig parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static AdConfig parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static AdConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static AdConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static AdConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static AdConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static AdConfig parseFrom(InputStream input) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static AdConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static AdConfig parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static AdConfig parseDelimitedFrom(
                    InputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static AdConfig parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static AdConfig parseFrom(
                    CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            static {
                DEFAULT_INSTANCE = new AdConfig();
                registerDefaultInstance(AdConfig.class, DEFAULT_INSTANCE);
            }

            public static AdConfig getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Parser<AdConfig> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

        }
    }
}
