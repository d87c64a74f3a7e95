package com.peldedex.adcode;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * The ad server's answer to an AdRequestProto request (proto3, lite runtime), read by AdResponseParser: a code,
 * the placement's price layout, the play settings and one AdCodeEntry per own ad, whose fields are those of
 * AdData2. Field numbers and types are the ones of the first commit's AdCodeEntry schema; numbers no reader uses are
 * left out (the runtime keeps them as unknown fields).
 */
public final class AdCodeProto {
    private AdCodeProto() {
    }

    public static final class AdCodeInfo extends GeneratedMessageLite<AdCodeInfo, AdCodeInfo.Builder> implements MessageLiteOrBuilder {
        private static final AdCodeInfo DEFAULT_INSTANCE;
        private static volatile Parser<AdCodeInfo> PARSER;

        public static final class AdCodeEntry extends GeneratedMessageLite<AdCodeEntry, AdCodeEntry.Builder> implements MessageLiteOrBuilder {
            private static final AdCodeEntry DEFAULT_INSTANCE;
            private static volatile Parser<AdCodeEntry> PARSER;

            public static final class Image extends GeneratedMessageLite<Image, Image.Builder> implements MessageLiteOrBuilder {
                private static final Image DEFAULT_INSTANCE;
                private static volatile Parser<Image> PARSER;

                private String url_ = "";
                private int width_;
                private int height_;

                private Image() {
                }

                public String getUrl() {
                    return url_;
                }

                private void setUrl(String value) {
                    value.getClass();
                    url_ = value;
                }

                public int getWidth() {
                    return width_;
                }

                private void setWidth(int value) {
                    width_ = value;
                }

                public int getHeight() {
                    return height_;
                }

                private void setHeight(int value) {
                    height_ = value;
                }

                public static Image parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static Builder newBuilder() {
                    return DEFAULT_INSTANCE.createBuilder();
                }

                public static final class Builder extends GeneratedMessageLite.Builder<Image, Builder> implements MessageLiteOrBuilder {
                    private Builder() {
                        super(DEFAULT_INSTANCE);
                    }

                    public Builder setUrl(String value) {
                        copyOnWrite();
                        instance.setUrl(value);
                        return this;
                    }

                    public Builder setWidth(int value) {
                        copyOnWrite();
                        instance.setWidth(value);
                        return this;
                    }

                    public Builder setHeight(int value) {
                        copyOnWrite();
                        instance.setHeight(value);
                        return this;
                    }
                }

                @Override
                protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                    switch (method) {
                        case NEW_MUTABLE_INSTANCE:
                            return new Image();
                        case NEW_BUILDER:
                            return new Builder();
                        case BUILD_MESSAGE_INFO:
                            return newMessageInfo(DEFAULT_INSTANCE, "\000\003\000\000\001\003\003\000\000\000\001\u0208\002\004\003\004",
                                    new Object[]{"url_", "width_", "height_"});
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        case GET_PARSER: {
                            Parser<Image> parser = PARSER;
                            if (parser == null) {
                                synchronized (Image.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new DefaultInstanceBasedParser<Image>(DEFAULT_INSTANCE);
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
                    Image defaultInstance = new Image();
                    DEFAULT_INSTANCE = defaultInstance;
                    GeneratedMessageLite.registerDefaultInstance(Image.class, defaultInstance);
                }

                public static Image getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }
            }

            public static final class Video extends GeneratedMessageLite<Video, Video.Builder> implements MessageLiteOrBuilder {
                private static final Video DEFAULT_INSTANCE;
                private static volatile Parser<Video> PARSER;

                private String url_ = "";
                private int type_;
                private int width_;
                private int height_;
                private long size_;
                private int duration_;
                private String coverUrl_ = "";

                private Video() {
                }

                public String getUrl() {
                    return url_;
                }

                private void setUrl(String value) {
                    value.getClass();
                    url_ = value;
                }

                public int getType() {
                    return type_;
                }

                private void setType(int value) {
                    type_ = value;
                }

                public int getWidth() {
                    return width_;
                }

                private void setWidth(int value) {
                    width_ = value;
                }

                public int getHeight() {
                    return height_;
                }

                private void setHeight(int value) {
                    height_ = value;
                }

                public long getSize() {
                    return size_;
                }

                private void setSize(long value) {
                    size_ = value;
                }

                public int getDuration() {
                    return duration_;
                }

                private void setDuration(int value) {
                    duration_ = value;
                }

                public String getCoverUrl() {
                    return coverUrl_;
                }

                private void setCoverUrl(String value) {
                    value.getClass();
                    coverUrl_ = value;
                }

                public static Video parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static Builder newBuilder() {
                    return DEFAULT_INSTANCE.createBuilder();
                }

                public static final class Builder extends GeneratedMessageLite.Builder<Video, Builder> implements MessageLiteOrBuilder {
                    private Builder() {
                        super(DEFAULT_INSTANCE);
                    }

                    public Builder setUrl(String value) {
                        copyOnWrite();
                        instance.setUrl(value);
                        return this;
                    }

                    public Builder setType(int value) {
                        copyOnWrite();
                        instance.setType(value);
                        return this;
                    }

                    public Builder setWidth(int value) {
                        copyOnWrite();
                        instance.setWidth(value);
                        return this;
                    }

                    public Builder setHeight(int value) {
                        copyOnWrite();
                        instance.setHeight(value);
                        return this;
                    }

                    public Builder setSize(long value) {
                        copyOnWrite();
                        instance.setSize(value);
                        return this;
                    }

                    public Builder setDuration(int value) {
                        copyOnWrite();
                        instance.setDuration(value);
                        return this;
                    }

                    public Builder setCoverUrl(String value) {
                        copyOnWrite();
                        instance.setCoverUrl(value);
                        return this;
                    }
                }

                @Override
                protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                    switch (method) {
                        case NEW_MUTABLE_INSTANCE:
                            return new Video();
                        case NEW_BUILDER:
                            return new Builder();
                        case BUILD_MESSAGE_INFO:
                            return newMessageInfo(DEFAULT_INSTANCE, "\000\007\000\000\001\007\007\000\000\000\001\u0208\002\004\003\004\004\004\005\002\006\004\007\u0208",
                                    new Object[]{"url_", "type_", "width_", "height_", "size_", "duration_", "coverUrl_"});
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        case GET_PARSER: {
                            Parser<Video> parser = PARSER;
                            if (parser == null) {
                                synchronized (Video.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new DefaultInstanceBasedParser<Video>(DEFAULT_INSTANCE);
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
                    Video defaultInstance = new Video();
                    DEFAULT_INSTANCE = defaultInstance;
                    GeneratedMessageLite.registerDefaultInstance(Video.class, defaultInstance);
                }

                public static Video getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }
            }

            public static final class Param extends GeneratedMessageLite<Param, Param.Builder> implements MessageLiteOrBuilder {
                private static final Param DEFAULT_INSTANCE;
                private static volatile Parser<Param> PARSER;

                private String key_ = "";
                private String value_ = "";

                private Param() {
                }

                public String getKey() {
                    return key_;
                }

                private void setKey(String value) {
                    value.getClass();
                    key_ = value;
                }

                public String getValue() {
                    return value_;
                }

                private void setValue(String value) {
                    value.getClass();
                    value_ = value;
                }

                public static Param parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static Builder newBuilder() {
                    return DEFAULT_INSTANCE.createBuilder();
                }

                public static final class Builder extends GeneratedMessageLite.Builder<Param, Builder> implements MessageLiteOrBuilder {
                    private Builder() {
                        super(DEFAULT_INSTANCE);
                    }

                    public Builder setKey(String value) {
                        copyOnWrite();
                        instance.setKey(value);
                        return this;
                    }

                    public Builder setValue(String value) {
                        copyOnWrite();
                        instance.setValue(value);
                        return this;
                    }
                }

                @Override
                protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                    switch (method) {
                        case NEW_MUTABLE_INSTANCE:
                            return new Param();
                        case NEW_BUILDER:
                            return new Builder();
                        case BUILD_MESSAGE_INFO:
                            return newMessageInfo(DEFAULT_INSTANCE, "\000\002\000\000\001\002\002\000\000\000\001\u0208\002\u0208",
                                    new Object[]{"key_", "value_"});
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        case GET_PARSER: {
                            Parser<Param> parser = PARSER;
                            if (parser == null) {
                                synchronized (Param.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new DefaultInstanceBasedParser<Param>(DEFAULT_INSTANCE);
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
                    Param defaultInstance = new Param();
                    DEFAULT_INSTANCE = defaultInstance;
                    GeneratedMessageLite.registerDefaultInstance(Param.class, defaultInstance);
                }

                public static Param getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }
            }

            public static final class Group extends GeneratedMessageLite<Group, Group.Builder> implements MessageLiteOrBuilder {
                private static final Group DEFAULT_INSTANCE;
                private static volatile Parser<Group> PARSER;

                private String name_ = "";
                private Internal.ProtobufList<String> url_ = GeneratedMessageLite.emptyProtobufList();
                private int type_;

                private Group() {
                }

                public String getName() {
                    return name_;
                }

                private void setName(String value) {
                    value.getClass();
                    name_ = value;
                }

                public java.util.List<String> getUrlList() {
                    return url_;
                }

                public int getUrlCount() {
                    return url_.size();
                }

                private void addUrl(String value) {
                    value.getClass();
                    if (!url_.isModifiable()) {
                        url_ = GeneratedMessageLite.mutableCopy(url_);
                    }
                    url_.add(value);
                }

                public int getType() {
                    return type_;
                }

                private void setType(int value) {
                    type_ = value;
                }

                public static Group parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static Builder newBuilder() {
                    return DEFAULT_INSTANCE.createBuilder();
                }

                public static final class Builder extends GeneratedMessageLite.Builder<Group, Builder> implements MessageLiteOrBuilder {
                    private Builder() {
                        super(DEFAULT_INSTANCE);
                    }

                    public Builder setName(String value) {
                        copyOnWrite();
                        instance.setName(value);
                        return this;
                    }

                    public Builder addUrl(String value) {
                        copyOnWrite();
                        instance.addUrl(value);
                        return this;
                    }

                    public Builder setType(int value) {
                        copyOnWrite();
                        instance.setType(value);
                        return this;
                    }
                }

                @Override
                protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                    switch (method) {
                        case NEW_MUTABLE_INSTANCE:
                            return new Group();
                        case NEW_BUILDER:
                            return new Builder();
                        case BUILD_MESSAGE_INFO:
                            return newMessageInfo(DEFAULT_INSTANCE, "\000\003\000\000\001\003\003\000\001\000\001\u0208\002\u021a\003\004",
                                    new Object[]{"name_", "url_", "type_"});
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        case GET_PARSER: {
                            Parser<Group> parser = PARSER;
                            if (parser == null) {
                                synchronized (Group.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new DefaultInstanceBasedParser<Group>(DEFAULT_INSTANCE);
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
                    Group defaultInstance = new Group();
                    DEFAULT_INSTANCE = defaultInstance;
                    GeneratedMessageLite.registerDefaultInstance(Group.class, defaultInstance);
                }

                public static Group getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }
            }

            private String adId_ = "";
            private String sourceId_ = "";
            private String sourceName_ = "";
            private int sourceType_;
            private Internal.ProtobufList<Image> image_ = GeneratedMessageLite.emptyProtobufList();
            private Video video_;
            private String dspName_ = "";
            private int extraFlag_;
            private int adStyle_;
            private int width_;
            private int height_;
            private int interactionType_;
            private String deepLink_ = "";
            private String deepLinkFallback_ = "";
            private String landingPage_ = "";
            private String targetPage_ = "";
            private String downloadUrl_ = "";
            private String appVersion_ = "";
            private String appDeveloper_ = "";
            private String privacyUrl_ = "";
            private String packageName_ = "";
            private int actionType_;
            private String iconUrl_ = "";
            private String posterUrl_ = "";
            private long expireTime_;
            private String linkUrl_ = "";
            private Internal.ProtobufList<Param> extra_ = GeneratedMessageLite.emptyProtobufList();
            private String buttonText_ = "";
            private String description_ = "";
            private String logoUrl_ = "";
            private Internal.ProtobufList<Group> group_ = GeneratedMessageLite.emptyProtobufList();
            private String coverUrl_ = "";
            private String appName_ = "";
            private int slot_;
            private String openUrl_ = "";
            private String fallbackUrl_ = "";
            private String reportUrl_ = "";
            private int clickAction_;
            private int pageType_;
            private double scale_;
            private int rankIndex_;
            private String tagName_ = "";
            private Internal.ProtobufList<String> tagItem_ = GeneratedMessageLite.emptyProtobufList();
            private int closeMode_;

            private AdCodeEntry() {
            }

            public String getAdId() {
                return adId_;
            }

            private void setAdId(String value) {
                value.getClass();
                adId_ = value;
            }

            public String getSourceId() {
                return sourceId_;
            }

            private void setSourceId(String value) {
                value.getClass();
                sourceId_ = value;
            }

            public String getSourceName() {
                return sourceName_;
            }

            private void setSourceName(String value) {
                value.getClass();
                sourceName_ = value;
            }

            public int getSourceType() {
                return sourceType_;
            }

            private void setSourceType(int value) {
                sourceType_ = value;
            }

            public java.util.List<Image> getImageList() {
                return image_;
            }

            public int getImageCount() {
                return image_.size();
            }

            public Image getImage(int index) {
                return image_.get(index);
            }

            private void addImage(Image value) {
                value.getClass();
                if (!image_.isModifiable()) {
                    image_ = GeneratedMessageLite.mutableCopy(image_);
                }
                image_.add(value);
            }

            public boolean hasVideo() {
                return video_ != null;
            }

            public Video getVideo() {
                return video_ == null ? Video.getDefaultInstance() : video_;
            }

            private void setVideo(Video value) {
                value.getClass();
                video_ = value;
            }

            public String getDspName() {
                return dspName_;
            }

            private void setDspName(String value) {
                value.getClass();
                dspName_ = value;
            }

            public int getExtraFlag() {
                return extraFlag_;
            }

            private void setExtraFlag(int value) {
                extraFlag_ = value;
            }

            public int getAdStyle() {
                return adStyle_;
            }

            private void setAdStyle(int value) {
                adStyle_ = value;
            }

            public int getWidth() {
                return width_;
            }

            private void setWidth(int value) {
                width_ = value;
            }

            public int getHeight() {
                return height_;
            }

            private void setHeight(int value) {
                height_ = value;
            }

            public int getInteractionType() {
                return interactionType_;
            }

            private void setInteractionType(int value) {
                interactionType_ = value;
            }

            public String getDeepLink() {
                return deepLink_;
            }

            private void setDeepLink(String value) {
                value.getClass();
                deepLink_ = value;
            }

            public String getDeepLinkFallback() {
                return deepLinkFallback_;
            }

            private void setDeepLinkFallback(String value) {
                value.getClass();
                deepLinkFallback_ = value;
            }

            public String getLandingPage() {
                return landingPage_;
            }

            private void setLandingPage(String value) {
                value.getClass();
                landingPage_ = value;
            }

            public String getTargetPage() {
                return targetPage_;
            }

            private void setTargetPage(String value) {
                value.getClass();
                targetPage_ = value;
            }

            public String getDownloadUrl() {
                return downloadUrl_;
            }

            private void setDownloadUrl(String value) {
                value.getClass();
                downloadUrl_ = value;
            }

            public String getAppVersion() {
                return appVersion_;
            }

            private void setAppVersion(String value) {
                value.getClass();
                appVersion_ = value;
            }

            public String getAppDeveloper() {
                return appDeveloper_;
            }

            private void setAppDeveloper(String value) {
                value.getClass();
                appDeveloper_ = value;
            }

            public String getPrivacyUrl() {
                return privacyUrl_;
            }

            private void setPrivacyUrl(String value) {
                value.getClass();
                privacyUrl_ = value;
            }

            public String getPackageName() {
                return packageName_;
            }

            private void setPackageName(String value) {
                value.getClass();
                packageName_ = value;
            }

            public int getActionType() {
                return actionType_;
            }

            private void setActionType(int value) {
                actionType_ = value;
            }

            public String getIconUrl() {
                return iconUrl_;
            }

            private void setIconUrl(String value) {
                value.getClass();
                iconUrl_ = value;
            }

            public String getPosterUrl() {
                return posterUrl_;
            }

            private void setPosterUrl(String value) {
                value.getClass();
                posterUrl_ = value;
            }

            public long getExpireTime() {
                return expireTime_;
            }

            private void setExpireTime(long value) {
                expireTime_ = value;
            }

            public String getLinkUrl() {
                return linkUrl_;
            }

            private void setLinkUrl(String value) {
                value.getClass();
                linkUrl_ = value;
            }

            public java.util.List<Param> getExtraList() {
                return extra_;
            }

            public int getExtraCount() {
                return extra_.size();
            }

            public Param getExtra(int index) {
                return extra_.get(index);
            }

            private void addExtra(Param value) {
                value.getClass();
                if (!extra_.isModifiable()) {
                    extra_ = GeneratedMessageLite.mutableCopy(extra_);
                }
                extra_.add(value);
            }

            public String getButtonText() {
                return buttonText_;
            }

            private void setButtonText(String value) {
                value.getClass();
                buttonText_ = value;
            }

            public String getDescription() {
                return description_;
            }

            private void setDescription(String value) {
                value.getClass();
                description_ = value;
            }

            public String getLogoUrl() {
                return logoUrl_;
            }

            private void setLogoUrl(String value) {
                value.getClass();
                logoUrl_ = value;
            }

            public java.util.List<Group> getGroupList() {
                return group_;
            }

            public int getGroupCount() {
                return group_.size();
            }

            public Group getGroup(int index) {
                return group_.get(index);
            }

            private void addGroup(Group value) {
                value.getClass();
                if (!group_.isModifiable()) {
                    group_ = GeneratedMessageLite.mutableCopy(group_);
                }
                group_.add(value);
            }

            public String getCoverUrl() {
                return coverUrl_;
            }

            private void setCoverUrl(String value) {
                value.getClass();
                coverUrl_ = value;
            }

            public String getAppName() {
                return appName_;
            }

            private void setAppName(String value) {
                value.getClass();
                appName_ = value;
            }

            public int getSlot() {
                return slot_;
            }

            private void setSlot(int value) {
                slot_ = value;
            }

            public String getOpenUrl() {
                return openUrl_;
            }

            private void setOpenUrl(String value) {
                value.getClass();
                openUrl_ = value;
            }

            public String getFallbackUrl() {
                return fallbackUrl_;
            }

            private void setFallbackUrl(String value) {
                value.getClass();
                fallbackUrl_ = value;
            }

            public String getReportUrl() {
                return reportUrl_;
            }

            private void setReportUrl(String value) {
                value.getClass();
                reportUrl_ = value;
            }

            public int getClickAction() {
                return clickAction_;
            }

            private void setClickAction(int value) {
                clickAction_ = value;
            }

            public int getPageType() {
                return pageType_;
            }

            private void setPageType(int value) {
                pageType_ = value;
            }

            public double getScale() {
                return scale_;
            }

            private void setScale(double value) {
                scale_ = value;
            }

            public int getRankIndex() {
                return rankIndex_;
            }

            private void setRankIndex(int value) {
                rankIndex_ = value;
            }

            public String getTagName() {
                return tagName_;
            }

            private void setTagName(String value) {
                value.getClass();
                tagName_ = value;
            }

            public java.util.List<String> getTagItemList() {
                return tagItem_;
            }

            public int getTagItemCount() {
                return tagItem_.size();
            }

            private void addTagItem(String value) {
                value.getClass();
                if (!tagItem_.isModifiable()) {
                    tagItem_ = GeneratedMessageLite.mutableCopy(tagItem_);
                }
                tagItem_.add(value);
            }

            public int getCloseMode() {
                return closeMode_;
            }

            private void setCloseMode(int value) {
                closeMode_ = value;
            }

            public static AdCodeEntry parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static final class Builder extends GeneratedMessageLite.Builder<AdCodeEntry, Builder> implements MessageLiteOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                public Builder setAdId(String value) {
                    copyOnWrite();
                    instance.setAdId(value);
                    return this;
                }

                public Builder setSourceId(String value) {
                    copyOnWrite();
                    instance.setSourceId(value);
                    return this;
                }

                public Builder setSourceName(String value) {
                    copyOnWrite();
                    instance.setSourceName(value);
                    return this;
                }

                public Builder setSourceType(int value) {
                    copyOnWrite();
                    instance.setSourceType(value);
                    return this;
                }

                public Builder addImage(Image value) {
                    copyOnWrite();
                    instance.addImage(value);
                    return this;
                }

                public Builder setVideo(Video value) {
                    copyOnWrite();
                    instance.setVideo(value);
                    return this;
                }

                public Builder setDspName(String value) {
                    copyOnWrite();
                    instance.setDspName(value);
                    return this;
                }

                public Builder setExtraFlag(int value) {
                    copyOnWrite();
                    instance.setExtraFlag(value);
                    return this;
                }

                public Builder setAdStyle(int value) {
                    copyOnWrite();
                    instance.setAdStyle(value);
                    return this;
                }

                public Builder setWidth(int value) {
                    copyOnWrite();
                    instance.setWidth(value);
                    return this;
                }

                public Builder setHeight(int value) {
                    copyOnWrite();
                    instance.setHeight(value);
                    return this;
                }

                public Builder setInteractionType(int value) {
                    copyOnWrite();
                    instance.setInteractionType(value);
                    return this;
                }

                public Builder setDeepLink(String value) {
                    copyOnWrite();
                    instance.setDeepLink(value);
                    return this;
                }

                public Builder setDeepLinkFallback(String value) {
                    copyOnWrite();
                    instance.setDeepLinkFallback(value);
                    return this;
                }

                public Builder setLandingPage(String value) {
                    copyOnWrite();
                    instance.setLandingPage(value);
                    return this;
                }

                public Builder setTargetPage(String value) {
                    copyOnWrite();
                    instance.setTargetPage(value);
                    return this;
                }

                public Builder setDownloadUrl(String value) {
                    copyOnWrite();
                    instance.setDownloadUrl(value);
                    return this;
                }

                public Builder setAppVersion(String value) {
                    copyOnWrite();
                    instance.setAppVersion(value);
                    return this;
                }

                public Builder setAppDeveloper(String value) {
                    copyOnWrite();
                    instance.setAppDeveloper(value);
                    return this;
                }

                public Builder setPrivacyUrl(String value) {
                    copyOnWrite();
                    instance.setPrivacyUrl(value);
                    return this;
                }

                public Builder setPackageName(String value) {
                    copyOnWrite();
                    instance.setPackageName(value);
                    return this;
                }

                public Builder setActionType(int value) {
                    copyOnWrite();
                    instance.setActionType(value);
                    return this;
                }

                public Builder setIconUrl(String value) {
                    copyOnWrite();
                    instance.setIconUrl(value);
                    return this;
                }

                public Builder setPosterUrl(String value) {
                    copyOnWrite();
                    instance.setPosterUrl(value);
                    return this;
                }

                public Builder setExpireTime(long value) {
                    copyOnWrite();
                    instance.setExpireTime(value);
                    return this;
                }

                public Builder setLinkUrl(String value) {
                    copyOnWrite();
                    instance.setLinkUrl(value);
                    return this;
                }

                public Builder addExtra(Param value) {
                    copyOnWrite();
                    instance.addExtra(value);
                    return this;
                }

                public Builder setButtonText(String value) {
                    copyOnWrite();
                    instance.setButtonText(value);
                    return this;
                }

                public Builder setDescription(String value) {
                    copyOnWrite();
                    instance.setDescription(value);
                    return this;
                }

                public Builder setLogoUrl(String value) {
                    copyOnWrite();
                    instance.setLogoUrl(value);
                    return this;
                }

                public Builder addGroup(Group value) {
                    copyOnWrite();
                    instance.addGroup(value);
                    return this;
                }

                public Builder setCoverUrl(String value) {
                    copyOnWrite();
                    instance.setCoverUrl(value);
                    return this;
                }

                public Builder setAppName(String value) {
                    copyOnWrite();
                    instance.setAppName(value);
                    return this;
                }

                public Builder setSlot(int value) {
                    copyOnWrite();
                    instance.setSlot(value);
                    return this;
                }

                public Builder setOpenUrl(String value) {
                    copyOnWrite();
                    instance.setOpenUrl(value);
                    return this;
                }

                public Builder setFallbackUrl(String value) {
                    copyOnWrite();
                    instance.setFallbackUrl(value);
                    return this;
                }

                public Builder setReportUrl(String value) {
                    copyOnWrite();
                    instance.setReportUrl(value);
                    return this;
                }

                public Builder setClickAction(int value) {
                    copyOnWrite();
                    instance.setClickAction(value);
                    return this;
                }

                public Builder setPageType(int value) {
                    copyOnWrite();
                    instance.setPageType(value);
                    return this;
                }

                public Builder setScale(double value) {
                    copyOnWrite();
                    instance.setScale(value);
                    return this;
                }

                public Builder setRankIndex(int value) {
                    copyOnWrite();
                    instance.setRankIndex(value);
                    return this;
                }

                public Builder setTagName(String value) {
                    copyOnWrite();
                    instance.setTagName(value);
                    return this;
                }

                public Builder addTagItem(String value) {
                    copyOnWrite();
                    instance.addTagItem(value);
                    return this;
                }

                public Builder setCloseMode(int value) {
                    copyOnWrite();
                    instance.setCloseMode(value);
                    return this;
                }
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new AdCodeEntry();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\000\054\000\000\001\066\054\000\004\000\001\u0208\002\u0208\003\u0208\004\004\005\033\006\011\007\u0208\010\004\011\004\012\004\013\004\014\004\015\u0208\016\u0208\017\u0208\020\u0208\021\u0208\022\u0208\024\u0208\025\u0208\026\u0208\027\004\030\u0208\031\u0208\032\002\033\u0208\034\033\035\u0208\036\u0208\037\u0208\040\033\043\u0208\044\u0208\050\004\051\u0208\052\u0208\053\u0208\054\004\055\004\061\000\063\004\064\u0208\065\u021a\066\004",
                                new Object[]{"adId_", "sourceId_", "sourceName_", "sourceType_", "image_", Image.class, "video_", "dspName_", "extraFlag_", "adStyle_", "width_", "height_", "interactionType_", "deepLink_", "deepLinkFallback_", "landingPage_", "targetPage_", "downloadUrl_", "appVersion_", "appDeveloper_", "privacyUrl_", "packageName_", "actionType_", "iconUrl_", "posterUrl_", "expireTime_", "linkUrl_", "extra_", Param.class, "buttonText_", "description_", "logoUrl_", "group_", Group.class, "coverUrl_", "appName_", "slot_", "openUrl_", "fallbackUrl_", "reportUrl_", "clickAction_", "pageType_", "scale_", "rankIndex_", "tagName_", "tagItem_", "closeMode_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER: {
                        Parser<AdCodeEntry> parser = PARSER;
                        if (parser == null) {
                            synchronized (AdCodeEntry.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<AdCodeEntry>(DEFAULT_INSTANCE);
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
                AdCodeEntry defaultInstance = new AdCodeEntry();
                DEFAULT_INSTANCE = defaultInstance;
                GeneratedMessageLite.registerDefaultInstance(AdCodeEntry.class, defaultInstance);
            }

            public static AdCodeEntry getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }
        }

        public static final class Layout extends GeneratedMessageLite<Layout, Layout.Builder> implements MessageLiteOrBuilder {
            private static final Layout DEFAULT_INSTANCE;
            private static volatile Parser<Layout> PARSER;

            private double bidPrice_;
            private double discount_;
            private int priority_;

            private Layout() {
            }

            public double getBidPrice() {
                return bidPrice_;
            }

            private void setBidPrice(double value) {
                bidPrice_ = value;
            }

            public double getDiscount() {
                return discount_;
            }

            private void setDiscount(double value) {
                discount_ = value;
            }

            public int getPriority() {
                return priority_;
            }

            private void setPriority(int value) {
                priority_ = value;
            }

            public static Layout parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static final class Builder extends GeneratedMessageLite.Builder<Layout, Builder> implements MessageLiteOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                public Builder setBidPrice(double value) {
                    copyOnWrite();
                    instance.setBidPrice(value);
                    return this;
                }

                public Builder setDiscount(double value) {
                    copyOnWrite();
                    instance.setDiscount(value);
                    return this;
                }

                public Builder setPriority(int value) {
                    copyOnWrite();
                    instance.setPriority(value);
                    return this;
                }
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new Layout();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\000\003\000\000\001\003\003\000\000\000\001\000\002\000\003\004",
                                new Object[]{"bidPrice_", "discount_", "priority_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER: {
                        Parser<Layout> parser = PARSER;
                        if (parser == null) {
                            synchronized (Layout.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<Layout>(DEFAULT_INSTANCE);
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
                Layout defaultInstance = new Layout();
                DEFAULT_INSTANCE = defaultInstance;
                GeneratedMessageLite.registerDefaultInstance(Layout.class, defaultInstance);
            }

            public static Layout getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }
        }

        private int errorCode_;
        private String requestId_ = "";
        private Internal.ProtobufList<AdCodeEntry> entry_ = GeneratedMessageLite.emptyProtobufList();
        private String rawConfig_ = "";
        private Layout layout_;

        private AdCodeInfo() {
        }

        public int getErrorCode() {
            return errorCode_;
        }

        private void setErrorCode(int value) {
            errorCode_ = value;
        }

        public String getRequestId() {
            return requestId_;
        }

        private void setRequestId(String value) {
            value.getClass();
            requestId_ = value;
        }

        public java.util.List<AdCodeEntry> getEntryList() {
            return entry_;
        }

        public int getEntryCount() {
            return entry_.size();
        }

        public AdCodeEntry getEntry(int index) {
            return entry_.get(index);
        }

        private void addEntry(AdCodeEntry value) {
            value.getClass();
            if (!entry_.isModifiable()) {
                entry_ = GeneratedMessageLite.mutableCopy(entry_);
            }
            entry_.add(value);
        }

        public String getRawConfig() {
            return rawConfig_;
        }

        private void setRawConfig(String value) {
            value.getClass();
            rawConfig_ = value;
        }

        public boolean hasLayout() {
            return layout_ != null;
        }

        public Layout getLayout() {
            return layout_ == null ? Layout.getDefaultInstance() : layout_;
        }

        private void setLayout(Layout value) {
            value.getClass();
            layout_ = value;
        }

        public static AdCodeInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AdCodeInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setErrorCode(int value) {
                copyOnWrite();
                instance.setErrorCode(value);
                return this;
            }

            public Builder setRequestId(String value) {
                copyOnWrite();
                instance.setRequestId(value);
                return this;
            }

            public Builder addEntry(AdCodeEntry value) {
                copyOnWrite();
                instance.addEntry(value);
                return this;
            }

            public Builder setRawConfig(String value) {
                copyOnWrite();
                instance.setRawConfig(value);
                return this;
            }

            public Builder setLayout(Layout value) {
                copyOnWrite();
                instance.setLayout(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AdCodeInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\000\005\000\000\001\007\005\000\001\000\001\004\002\u0208\004\033\005\u0208\007\011",
                            new Object[]{"errorCode_", "requestId_", "entry_", AdCodeEntry.class, "rawConfig_", "layout_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<AdCodeInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (AdCodeInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<AdCodeInfo>(DEFAULT_INSTANCE);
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
            AdCodeInfo defaultInstance = new AdCodeInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(AdCodeInfo.class, defaultInstance);
        }

        public static AdCodeInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }
}
