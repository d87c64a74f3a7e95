package com.peldedex.adcode;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class AdCodeProto {

    /**
     * 广告信息消息
     * 包含字符串字段、子消息字段和一个 long 字段
     */
    public static final class AdInfo extends GeneratedMessageLite<AdInfo, AdInfo.AdInfoBuilder> implements MessageLiteOrBuilder {

        /**
         * 字符串列表子消息
         * 只有一个 repeated string 字段
         */
        public static final class AdTagList extends GeneratedMessageLite<AdTagList, AdTagList.AdTagListBuilder> implements MessageLiteOrBuilder {

            private Internal.ProtobufList<String> a_ = GeneratedMessageLite.emptyProtobufList();

            private AdTagList() {
            }

            final void addTags(String value) {
                value.getClass();
                ensureTagsIsMutable();
                a_.add(value);
            }

            private void addTagsBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ensureTagsIsMutable();
                a_.add(value.g());
            }

            private void addAllTags(Iterable<String> values) {
                ensureTagsIsMutable();
                AbstractMessageLite.addAll(values, a_);
            }

            private void clearTags() {
                a_ = GeneratedMessageLite.emptyProtobufList();
            }

            private void ensureTagsIsMutable() {
                Internal.ProtobufList<String> tmp = this.a_;
                if (!tmp.d()) {
                    this.a_ = mutableCopy(tmp);
                }
            }

            public static AdTagList getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            /**
             * AdTagList构建器
             * 提供链式调用方式构建AdTagList实例
             */
            public static final class AdTagListBuilder extends GeneratedMessageLite.Builder<AdTagList, AdTagList.AdTagListBuilder> implements MessageLiteOrBuilder {

                public AdTagListBuilder() {
                    super(AdTagList.DEFAULT_INSTANCE);
                }
            }

            public static AdTagList.AdTagListBuilder newBuilder() {
                return (AdTagList.AdTagListBuilder) DEFAULT_INSTANCE.createBuilder();
            }

            public static Parser<AdTagList> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            public static AdTagList parseFrom(InputStream data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static AdTagList parseFrom(InputStream data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static AdTagList parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static AdTagList parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static AdTagList parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static AdTagList parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static AdTagList parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static AdTagList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static AdTagList parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static AdTagList parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static AdTagList parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static AdTagList parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            private void setTags(int index, String value) {
                value.getClass();
                ensureTagsIsMutable();
                this.a_.set(index, value);
            }

            public static AdTagList.AdTagListBuilder newBuilder(AdTagList prototype) {
                return (AdTagList.AdTagListBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
            }

            // 按 MethodToInvoke 的序号分派
            @Override
            public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
                switch (method.ordinal()) {
                    case 0:
                        return (byte) 1;
                    case 1:
                        return null;
                    case 2: {
                        Object[] objects = new Object[]{
                                "a_"
                        };
                        String info = "\0\u0001\0\0\u0001\u0001\u0001\0\u0001\0\u0001\u021a";
                        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                    }
                    case 3:
                        return new AdTagList();
                    case 4:
                        return new AdTagList.AdTagListBuilder();
                    case 5:
                        return DEFAULT_INSTANCE;
                    case 6:
                        Parser<AdTagList> tmpParser = PARSER;
                        if (tmpParser == null) {
                            synchronized (AdTagList.class) {
                                tmpParser = PARSER;
                                if (tmpParser == null) {
                                    PARSER = tmpParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                }
                            }
                        }
                        return tmpParser;
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            public String getTags(int index) {
                return this.a_.get(index);
            }

            public ByteString getTagsBytes(int index) {
                return ByteString.copyFromUtf8(this.a_.get(index));
            }

            public int getTagsCount() {
                return this.a_.size();
            }

            public List<String> getTagsList() {
                return this.a_;
            }

            private static final AdTagList DEFAULT_INSTANCE;

            private static volatile Parser<AdTagList> PARSER;

            /** 列表字段编号 */
            public static final int TAGS_FIELD_NUMBER = 1;

            static {
                DEFAULT_INSTANCE = new AdTagList();
                GeneratedMessageLite.registerDefaultInstance(AdTagList.class, DEFAULT_INSTANCE);
            }
        }

        private String a_ = "";

        final void setAdCode(String value) {
            value.getClass();
            this.a_ = value;
        }

        private void setAdCodeBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.a_ = value.g();
        }

        private String b_ = "";

        final void setAdName(String value) {
            value.getClass();
            this.b_ = value;
        }

        private void setAdNameBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.b_ = value.g();
        }

        private String c_ = "";

        private void setChannel(String value) {
            value.getClass();
            this.c_ = value;
        }

        private void setChannelBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.c_ = value.g();
        }

        private String d_ = "";

        final void setCityName(String value) {
            value.getClass();
            this.d_ = value;
        }

        private void setCityNameBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.d_ = value.g();
        }

        private void clearCityName() {
            this.d_ = getDefaultInstance().getCityName();
        }

        private String e_ = "";

        final void setAreaCode(String value) {
            value.getClass();
            this.e_ = value;
        }

        private void setAreaCodeBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.e_ = value.g();
        }

        private void clearAreaCode() {
            this.e_ = getDefaultInstance().getAreaCode();
        }

        private String f_ = "";

        final void setAdUnitId(String value) {
            value.getClass();
            this.f_ = value;
        }

        private void setAdUnitIdBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.f_ = value.g();
        }

        private void clearAdUnitId() {
            this.f_ = getDefaultInstance().getAdUnitId();
        }

        private String g_ = "";

        final void setAdSource(String value) {
            value.getClass();
            this.g_ = value;
        }

        private void setAdSourceBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.g_ = value.g();
        }

        private void clearAdSource() {
            this.g_ = getDefaultInstance().getAdSource();
        }

        private AdCodeProto.AdConfig h_;

        final void setConfig(AdCodeProto.AdConfig value) {
            value.getClass();
            this.h_ = value;
        }

        private void clearConfig() {
            this.h_ = null;
        }

        private void mergeConfig(AdCodeProto.AdConfig value) {
            value.getClass();
            AdCodeProto.AdConfig tmp = this.h_;
            if (tmp != null && tmp != AdCodeProto.AdConfig.getDefaultInstance()) {
                this.h_ = AdCodeProto.AdConfig.newBuilder(this.h_).mergeFrom(value).b();
            } else {
                this.h_ = value;
            }
        }

        private AdCodeProto.DeviceInfo i_;

        final void setAppInfo(AdCodeProto.DeviceInfo value) {
            value.getClass();
            this.i_ = value;
        }

        private void clearAppInfo() {
            this.i_ = null;
        }

        private void mergeAppInfo(AdCodeProto.DeviceInfo value) {
            value.getClass();
            AdCodeProto.DeviceInfo tmp = this.i_;
            if (tmp != null && tmp != AdCodeProto.DeviceInfo.getDefaultInstance()) {
                this.i_ = AdCodeProto.DeviceInfo.newBuilder(this.i_).mergeFrom(value).b();
            } else {
                this.i_ = value;
            }
        }

        private AdCodeProto.AdRecord j_;

        final void setDevice(AdCodeProto.AdRecord value) {
            value.getClass();
            this.j_ = value;
        }

        private void clearDevice() {
            this.j_ = null;
        }

        private void mergeDevice(AdCodeProto.AdRecord value) {
            value.getClass();
            AdCodeProto.AdRecord tmp = this.j_;
            if (tmp != null && tmp != AdCodeProto.AdRecord.getDefaultInstance()) {
                this.j_ = AdCodeProto.AdRecord.newBuilder(this.j_).mergeFrom(value).b();
            } else {
                this.j_ = value;
            }
        }

        private AdCodeProto.AdDetail k_;

        final void setGeoInfo(AdCodeProto.AdDetail value) {
            value.getClass();
            this.k_ = value;
        }

        private void clearGeoInfo() {
            this.k_ = null;
        }

        private void mergeGeoInfo(AdCodeProto.AdDetail value) {
            value.getClass();
            AdCodeProto.AdDetail tmp = this.k_;
            if (tmp != null && tmp != AdCodeProto.AdDetail.getDefaultInstance()) {
                this.k_ = AdCodeProto.AdDetail.newBuilder(this.k_).mergeFrom(value).b();
            } else {
                this.k_ = value;
            }
        }

        private AdCodeProto.Coordinate l_;

        private void setFourthSection(AdCodeProto.Coordinate value) {
            value.getClass();
            this.l_ = value;
        }

        private void clearFourthSection() {
            this.l_ = null;
        }

        private void mergeFourthSection(AdCodeProto.Coordinate value) {
            value.getClass();
            AdCodeProto.Coordinate tmp = this.l_;
            if (tmp != null && tmp != AdCodeProto.Coordinate.getDefaultInstance()) {
                this.l_ = AdCodeProto.Coordinate.newBuilder(this.l_).mergeFrom(value).b();
            } else {
                this.l_ = value;
            }
        }

        private AdCodeProto.AdInfo.AdTagList m_;

        final void setExtraInfo(AdCodeProto.AdInfo.AdTagList value) {
            value.getClass();
            this.m_ = value;
        }

        private void clearExtraInfo() {
            this.m_ = null;
        }

        private void mergeExtraInfo(AdCodeProto.AdInfo.AdTagList value) {
            value.getClass();
            AdCodeProto.AdInfo.AdTagList tmp = this.m_;
            if (tmp != null && tmp != AdCodeProto.AdInfo.AdTagList.getDefaultInstance()) {
                this.m_ = AdCodeProto.AdInfo.AdTagList.newBuilder(this.m_).mergeFrom(value).b();
            } else {
                this.m_ = value;
            }
        }

        private long n_;

        final void setTimestamp(long value) {
            this.n_ = value;
        }

        private void clearTimestamp() {
            this.n_ = 0L;
        }

        private String o_ = "";

        private void setToken(String value) {
            value.getClass();
            this.o_ = value;
        }

        private void setTokenBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.o_ = value.g();
        }

        private void clearToken() {
            this.o_ = getDefaultInstance().getToken();
        }

        public static AdInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * AdInfo构建器
         * 提供链式调用方式构建AdInfo实例
         */
        public static final class AdInfoBuilder extends GeneratedMessageLite.Builder<AdInfo, AdInfo.AdInfoBuilder> implements MessageLiteOrBuilder {

            public AdInfoBuilder() {
                super(AdInfo.DEFAULT_INSTANCE);
            }
        }

        public static AdInfo.AdInfoBuilder newBuilder() {
            return (AdInfo.AdInfoBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Parser<AdInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static AdInfo parseFrom(InputStream data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AdInfo parseFrom(InputStream data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AdInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AdInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AdInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AdInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AdInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AdInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AdInfo parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AdInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AdInfo parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AdInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AdInfo.AdInfoBuilder newBuilder(AdInfo prototype) {
            return (AdInfo.AdInfoBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        // 按 MethodToInvoke 的序号分派
        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
            switch (method.ordinal()) {
                case 0:
                    return (byte) 1;
                case 1:
                    return null;
                case 2: {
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
                            "o_"
                    };
                    String info = "\0\u000f\0\0\u0001\u000f\u000f\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\t\t\t\n\t\u000b\t\f\t\r\t\u000e\u0002\u000f\u0208";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case 3:
                    return new AdInfo();
                case 4:
                    return new AdInfo.AdInfoBuilder();
                case 5:
                    return DEFAULT_INSTANCE;
                case 6:
                    Parser<AdInfo> tmpParser = PARSER;
                    if (tmpParser == null) {
                        synchronized (AdInfo.class) {
                            tmpParser = PARSER;
                            if (tmpParser == null) {
                                PARSER = tmpParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return tmpParser;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public String getAdCode() {
            return this.a_;
        }

        public ByteString getAdCodeBytes() {
            return ByteString.copyFromUtf8(this.a_);
        }

        public String getAdName() {
            return this.b_;
        }

        public ByteString getAdNameBytes() {
            return ByteString.copyFromUtf8(this.b_);
        }

        public String getChannel() {
            return this.c_;
        }

        public ByteString getChannelBytes() {
            return ByteString.copyFromUtf8(this.c_);
        }

        public String getCityName() {
            return this.d_;
        }

        public ByteString getCityNameBytes() {
            return ByteString.copyFromUtf8(this.d_);
        }

        public String getAreaCode() {
            return this.e_;
        }

        public ByteString getAreaCodeBytes() {
            return ByteString.copyFromUtf8(this.e_);
        }

        public String getAdUnitId() {
            return this.f_;
        }

        public ByteString getAdUnitIdBytes() {
            return ByteString.copyFromUtf8(this.f_);
        }

        public String getAdSource() {
            return this.g_;
        }

        public ByteString getAdSourceBytes() {
            return ByteString.copyFromUtf8(this.g_);
        }

        public AdCodeProto.AdConfig getConfig() {
            AdCodeProto.AdConfig tmpDefault = this.h_;
            return tmpDefault == null ? AdCodeProto.AdConfig.getDefaultInstance() : tmpDefault;
        }

        public AdCodeProto.DeviceInfo getAppInfo() {
            AdCodeProto.DeviceInfo tmpDefault = this.i_;
            return tmpDefault == null ? AdCodeProto.DeviceInfo.getDefaultInstance() : tmpDefault;
        }

        public AdCodeProto.AdRecord getDevice() {
            AdCodeProto.AdRecord tmpDefault = this.j_;
            return tmpDefault == null ? AdCodeProto.AdRecord.getDefaultInstance() : tmpDefault;
        }

        public AdCodeProto.AdDetail getGeoInfo() {
            AdCodeProto.AdDetail tmpDefault = this.k_;
            return tmpDefault == null ? AdCodeProto.AdDetail.getDefaultInstance() : tmpDefault;
        }

        public AdCodeProto.Coordinate getFourthSection() {
            AdCodeProto.Coordinate tmpDefault = this.l_;
            return tmpDefault == null ? AdCodeProto.Coordinate.getDefaultInstance() : tmpDefault;
        }

        public AdCodeProto.AdInfo.AdTagList getExtraInfo() {
            AdCodeProto.AdInfo.AdTagList tmpDefault = this.m_;
            return tmpDefault == null ? AdCodeProto.AdInfo.AdTagList.getDefaultInstance() : tmpDefault;
        }

        public long getTimestamp() {
            return this.n_;
        }

        public String getToken() {
            return this.o_;
        }

        public ByteString getTokenBytes() {
            return ByteString.copyFromUtf8(this.o_);
        }

        public boolean hasConfig() {
            return this.h_ != null;
        }

        public boolean hasAppInfo() {
            return this.i_ != null;
        }

        public boolean hasDevice() {
            return this.j_ != null;
        }

        public boolean hasGeoInfo() {
            return this.k_ != null;
        }

        public boolean hasFourthSection() {
            return this.l_ != null;
        }

        public boolean hasExtraInfo() {
            return this.m_ != null;
        }

        private static final AdInfo DEFAULT_INSTANCE = new AdInfo();

        private static volatile Parser<AdInfo> PARSER;
    }

}
