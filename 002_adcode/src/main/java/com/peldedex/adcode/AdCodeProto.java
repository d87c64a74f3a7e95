package com.peldedex.adcode;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The ad server's answer to an AdRequestProto request (proto3, lite runtime), read by AdResponseParser: a code,
 * the placement's price layout (Layout2), the play settings and one AdCodeEntry per own ad. AdCodeEntry's field
 * numbers and types are those of its schema (AdCodeProto.2's message info); AdCodeInfo's city_ and
 * flags_ have no known number and stay out of its message info.
 */
public final class AdCodeProto {

    /**
     * Lite message holding header fields and a repeated list of entries. Its builder and parse
     * entry points go through DEFAULT_INSTANCE.
     */
    public static final class AdCodeInfo extends GeneratedMessageLite<AdCodeInfo, AdCodeInfo.AdCodeInfoBuilder> implements MessageLiteOrBuilder {
        /**
         * Shared default instance used as the builders' prototype and by the clear methods. It has
         * to stay unmodified, because every reset reads from it.
         */
        private static final AdCodeInfo DEFAULT_INSTANCE = new AdCodeInfo();
        private static volatile Parser<AdCodeInfo> PARSER;

        static {
            GeneratedMessageLite.registerDefaultInstance(AdCodeInfo.class, DEFAULT_INSTANCE);
        }

        public interface AdCodeInfoOrBuilder extends MessageLiteOrBuilder {}

        public static final class AdCodeInfoBuilder extends GeneratedMessageLite.Builder<AdCodeInfo, AdCodeInfo.AdCodeInfoBuilder> implements
                MessageLiteOrBuilder {
            public AdCodeInfoBuilder() {
                super(AdCodeInfo.DEFAULT_INSTANCE);
            }

            public AdCodeInfoBuilder setErrorCode(int value) {
                copyOnWrite();
                instance.setErrorCode(value);
                return this;
            }

            public AdCodeInfoBuilder addEntry(AdCodeEntry value) {
                copyOnWrite();
                instance.addEntry(value);
                return this;
            }

            public AdCodeInfoBuilder setRawConfig(String value) {
                copyOnWrite();
                instance.setRawConfig(value);
                return this;
            }

            public AdCodeInfoBuilder setLayout(Layout2 value) {
                copyOnWrite();
                instance.setLayout(value);
                return this;
            }
        }

        private int kind_;
        private int flags_;
        private Layout2 header_;
        private String title_ = "";
        private String city_ = "";
        /**
         * Starts as the shared immutable empty list. It has to be copied before any change.
         */
        private Internal.ProtobufList<AdCodeEntry> entries_ =
                GeneratedMessageLite.emptyProtobufList();
        private String district_ = "";

        /**
         * A single entry of AdCodeInfo. Its mutators are private, so values are changed through
         * AdCreativeBuilder, and every list is copied before each change.
         */
        public static final class AdCodeEntry extends GeneratedMessageLite<AdCodeEntry, AdCodeEntry.AdCreativeBuilder> implements AdCodeInfoOrBuilder {
            /**
             * Default instance of AdCodeEntry, returned by getDefaultInstance and used as the
             * prototype for newBuilder and the parsers.
             */
            private static final AdCodeEntry DEFAULT_INSTANCE = new AdCodeEntry();
            private static volatile Parser<AdCodeEntry> PARSER;

            static {
                GeneratedMessageLite.registerDefaultInstance(AdCodeEntry.class, DEFAULT_INSTANCE);
            }

            private int position_;
            private int maxCount_;
            private long timestamp_;
            private int bidFloor_;
            private int format_;
            private int orientation_;
            private double price_;
            private boolean enabled_;
            private int bidType_;
            private int flags_;
            private int entryFlags_;
            private AdCreativeMedia detail_;
            private int rank_;
            private int height_;
            private int areaType_;
            private int index_;
            private int level_;
            private long stamp_;
            private int priority_;
            private long expireTime_;
            /**
             * String fields start as "" and every setter rejects null, so these fields are never
             * null.
             */
            private String title_ = "";
            private String id_ = "";
            private String kind_ = "";
            private Internal.ProtobufList<AdCreativeItem> items_ =
                    GeneratedMessageLite.emptyProtobufList();
            private String brand_ = "";
            private String headline_ = "";
            private String note_ = "";
            private String footer_ = "";
            private String target_ = "";
            private String imageUrl_ = "";
            private String group_ = "";
            private String iconUrl_ = "";
            private String clickUrl_ = "";
            private String trackingUrl_ = "";
            private String impressionUrl_ = "";
            private String category_ = "";
            private String alias_ = "";
            private Internal.ProtobufList<AdCreativeSlot> records_ =
                    GeneratedMessageLite.emptyProtobufList();
            private String link_ = "";
            private String adcode_ = "";
            private String version_ = "";
            private Internal.ProtobufList<AdCreativeExtra> extras_ =
                    GeneratedMessageLite.emptyProtobufList();
            private String lang_ = "";
            private String city_ = "";
            private String segment_ = "";
            private String msg_ = "";
            private String token_ = "";
            private String dest_ = "";
            private String hash_ = "";
            private String chain_ = "";
            private String trace_ = "";
            private String corr_ = "";
            private String tag_ = "";
            private Internal.ProtobufList<String> words_ =
                    GeneratedMessageLite.emptyProtobufList();

            public interface AdCreativeItemOrBuilder extends MessageLiteOrBuilder {}

            public interface AdCreativeSlotOrBuilder extends MessageLiteOrBuilder {}

            /**
             * Each builder starts from DEFAULT_INSTANCE, so a new builder holds empty strings,
             * zeros, false, null detail and empty lists.
             */
            public static final class AdCreativeBuilder extends
                    GeneratedMessageLite.Builder<AdCodeEntry, AdCodeEntry.AdCreativeBuilder> implements
                    AdCodeInfoOrBuilder {
                // Construct using com.peldedex.adcode.AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder()
                public AdCreativeBuilder() {
                    super(AdCodeEntry.DEFAULT_INSTANCE);
                }

                public AdCreativeBuilder setTitle(String value) {
                    copyOnWrite();
                    instance.setTitle(value);
                    return this;
                }

                public AdCreativeBuilder setHeight(int value) {
                    copyOnWrite();
                    instance.setHeight(value);
                    return this;
                }

                public AdCreativeBuilder setAreaType(int value) {
                    copyOnWrite();
                    instance.setAreaType(value);
                    return this;
                }

                public AdCreativeBuilder setIndex(int value) {
                    copyOnWrite();
                    instance.setIndex(value);
                    return this;
                }

                public AdCreativeBuilder setHeadline(String value) {
                    copyOnWrite();
                    instance.setHeadline(value);
                    return this;
                }

                public AdCreativeBuilder setFooter(String value) {
                    copyOnWrite();
                    instance.setFooter(value);
                    return this;
                }

                public AdCreativeBuilder setImageUrl(String value) {
                    copyOnWrite();
                    instance.setImageUrl(value);
                    return this;
                }

                public AdCreativeBuilder setTrackingUrl(String value) {
                    copyOnWrite();
                    instance.setTrackingUrl(value);
                    return this;
                }

                public AdCreativeBuilder setPriority(int value) {
                    copyOnWrite();
                    instance.setPriority(value);
                    return this;
                }

                public AdCreativeBuilder setLink(String value) {
                    copyOnWrite();
                    instance.setLink(value);
                    return this;
                }

                public AdCreativeBuilder setAdcode(String value) {
                    copyOnWrite();
                    instance.setAdcode(value);
                    return this;
                }

                public AdCreativeBuilder setCity(String value) {
                    copyOnWrite();
                    instance.setCity(value);
                    return this;
                }

                public AdCreativeBuilder setDetail(AdCreativeMedia value) {
                    copyOnWrite();
                    instance.setDetail(value);
                    return this;
                }

                public AdCreativeBuilder addItems(AdCreativeItem value) {
                    copyOnWrite();
                    instance.addItems(value);
                    return this;
                }

                public AdCreativeBuilder addRecords(AdCreativeSlot value) {
                    copyOnWrite();
                    instance.addRecords(value);
                    return this;
                }

                public AdCreativeBuilder addExtras(AdCreativeExtra value) {
                    copyOnWrite();
                    instance.addExtras(value);
                    return this;
                }

                public AdCreativeBuilder addWords(String value) {
                    copyOnWrite();
                    instance.addWords(value);
                    return this;
                }
            }

            private void addRecords(AdCreativeSlot value) {
                // getClass() serves only as a null check: a null argument throws
                // NullPointerException before the list is copied or changed.
                value.getClass();
                ensureRecordsIsMutable();
                records_.add(value);
            }

            private void addExtras(AdCreativeExtra value) {
                value.getClass();
                ensureExtrasIsMutable();
                extras_.add(value);
            }

            private void addAllRecords(
                    Iterable<? extends AdCreativeSlot> values) {
                // The list is made mutable first because the library helper appends in place. Null
                // elements in values are rejected by that helper.
                ensureRecordsIsMutable();
                AbstractMessageLite.addAll(values, records_);
            }

            private void addAllExtras(
                    Iterable<? extends AdCreativeExtra> values) {
                ensureExtrasIsMutable();
                AbstractMessageLite.addAll(values, extras_);
            }

            private void addAllWords(
                    Iterable<String> values) {
                ensureWordsIsMutable();
                AbstractMessageLite.addAll(values, words_);
            }

            private void addAllItems(
                    Iterable<? extends AdCreativeItem> values) {
                ensureItemsIsMutable();
                AbstractMessageLite.addAll(values, items_);
            }

            private void addWords(
                    String value) {
                value.getClass();
                ensureWordsIsMutable();
                words_.add(value);
            }

            private void addWordsBytes(
                    ByteString value) {
                // Invalid UTF-8 is rejected here, before the list is touched, so a failed call
                // leaves words_ as it was. The bytes are stored decoded as a String.
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ensureWordsIsMutable();
                words_.add(value.toStringUtf8());
            }

            private void addItems(AdCreativeItem value) {
                value.getClass();
                ensureItemsIsMutable();
                items_.add(value);
            }

            private void clearTitle() {

                // Strings reset to the default instance's value rather than to null, so a field is
                // never null after clearing.
                title_ = getDefaultInstance().getTitle();
            }

            private void clearAlias() {

                alias_ = getDefaultInstance().getAlias();
            }

            private void clearRecords() {
                // Resets to the shared empty immutable list rather than clearing in place, so a
                // list that may also be held by another instance is never emptied. The next add
                // makes a fresh copy.
                records_ = GeneratedMessageLite.emptyProtobufList();
            }

            private void clearLink() {

                link_ = getDefaultInstance().getLink();
            }

            private void clearAdcode() {

                adcode_ = getDefaultInstance().getAdcode();
            }

            private void clearVersion() {

                version_ = getDefaultInstance().getVersion();
            }

            private void clearExtras() {
                extras_ = GeneratedMessageLite.emptyProtobufList();
            }

            private void clearPosition() {

                position_ = 0;
            }

            private void clearMaxCount() {

                maxCount_ = 0;
            }

            private void clearLang() {

                lang_ = getDefaultInstance().getLang();
            }

            private void clearCity() {

                city_ = getDefaultInstance().getCity();
            }

            private void clearSegment() {

                segment_ = getDefaultInstance().getSegment();
            }

            private void clearTimestamp() {

                timestamp_ = 0L;
            }

            private void clearMsg() {

                msg_ = getDefaultInstance().getMsg();
            }

            private void clearBidFloor() {

                bidFloor_ = 0;
            }

            private void clearToken() {

                token_ = getDefaultInstance().getToken();
            }

            private void clearDest() {

                dest_ = getDefaultInstance().getDest();
            }

            private void clearHash() {

                hash_ = getDefaultInstance().getHash();
            }

            private void clearFormat() {

                format_ = 0;
            }

            private void clearOrientation() {

                orientation_ = 0;
            }

            private void clearChain() {

                chain_ = getDefaultInstance().getChain();
            }

            private void clearTrace() {

                trace_ = getDefaultInstance().getTrace();
            }

            private void clearCorr() {

                corr_ = getDefaultInstance().getCorr();
            }

            private void clearPrice() {

                // The int literal widens to 0.0, the double default.
                price_ = 0;
            }

            private void clearEnabled() {

                enabled_ = false;
            }

            private void clearBidType() {

                bidType_ = 0;
            }

            private void clearTag() {

                tag_ = getDefaultInstance().getTag();
            }

            private void clearId() {

                id_ = getDefaultInstance().getId();
            }

            private void clearWords() {
                words_ = GeneratedMessageLite.emptyProtobufList();
            }

            private void clearFlags() {

                flags_ = 0;
            }

            private void clearKind() {

                kind_ = getDefaultInstance().getKind();
            }

            private void clearEntryFlags() {

                entryFlags_ = 0;
            }

            private void clearItems() {
                items_ = GeneratedMessageLite.emptyProtobufList();
            }

            private void clearDetail() {
                // Cleared to null, not to the default instance; mergeDetail treats both the same
                // way.
                detail_ = null;
            }

            private void clearBrand() {

                brand_ = getDefaultInstance().getBrand();
            }

            private void clearRank() {

                rank_ = 0;
            }

            private void clearHeight() {

                height_ = 0;
            }

            private void clearAreaType() {

                areaType_ = 0;
            }

            private void clearIndex() {

                index_ = 0;
            }

            private void clearLevel() {

                level_ = 0;
            }

            private void clearHeadline() {

                headline_ = getDefaultInstance().getHeadline();
            }

            private void clearNote() {

                note_ = getDefaultInstance().getNote();
            }

            private void clearFooter() {

                footer_ = getDefaultInstance().getFooter();
            }

            private void clearTarget() {

                target_ = getDefaultInstance().getTarget();
            }

            private void clearImageUrl() {

                imageUrl_ = getDefaultInstance().getImageUrl();
            }

            private void clearGroup() {

                group_ = getDefaultInstance().getGroup();
            }

            private void clearStamp() {

                stamp_ = 0L;
            }

            private void clearIconUrl() {

                iconUrl_ = getDefaultInstance().getIconUrl();
            }

            private void clearClickUrl() {

                clickUrl_ = getDefaultInstance().getClickUrl();
            }

            private void clearTrackingUrl() {

                trackingUrl_ = getDefaultInstance().getTrackingUrl();
            }

            private void clearPriority() {

                priority_ = 0;
            }

            private void clearImpressionUrl() {

                impressionUrl_ = getDefaultInstance().getImpressionUrl();
            }

            private void clearCategory() {

                category_ = getDefaultInstance().getCategory();
            }

            private void clearExpireTime() {

                expireTime_ = 0L;
            }

            // Replaces a shared immutable list with a mutable copy before it is changed.
            private void ensureRecordsIsMutable() {
                Internal.ProtobufList<AdCreativeSlot> tmp = records_;
                if (!tmp.isModifiable()) {
                    records_ = GeneratedMessageLite.mutableCopy(tmp);
                }
            }

            private void ensureExtrasIsMutable() {
                Internal.ProtobufList<AdCreativeExtra> tmp = extras_;
                if (!tmp.isModifiable()) {
                    extras_ = GeneratedMessageLite.mutableCopy(tmp);
                }
            }

            private void ensureWordsIsMutable() {
                Internal.ProtobufList<String> tmp = words_;
                if (!tmp.isModifiable()) {
                    words_ = GeneratedMessageLite.mutableCopy(tmp);
                }
            }

            private void ensureItemsIsMutable() {
                Internal.ProtobufList<AdCreativeItem> tmp = items_;
                if (!tmp.isModifiable()) {
                    items_ = GeneratedMessageLite.mutableCopy(tmp);
                }
            }

            /**
             * Always returns the same shared instance. Callers must treat it as read-only.
             */
            public static AdCodeEntry getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            // Merges into an existing non-default detail, otherwise takes the value as it is.
            private void mergeDetail(AdCreativeMedia value) {
                value.getClass();
                if (detail_ != null &&
                        detail_ != AdCreativeMedia.getDefaultInstance()) {
                    // buildPartial is used so the merged result is stored without an
                    // initialization check.
                    detail_ =
                            AdCreativeMedia.newBuilder(detail_).mergeFrom(value).buildPartial();
                } else {
                    // The message keeps a reference to the given value itself.
                    detail_ = value;
                }
            }

            /**
             * The cast holds because createBuilder on this type yields an AdCreativeBuilder.
             */
            public static AdCreativeBuilder newBuilder() {
                return (AdCreativeBuilder) DEFAULT_INSTANCE.createBuilder();
            }

            /**
             * Reads a varint length prefix followed by that many message bytes. It returns null
             * when the stream is already at its end, and throws on malformed data.
             */
            public static AdCodeEntry parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            /**
             * Parses the remaining bytes of the buffer as one entry. Malformed input throws
             * InvalidProtocolBufferException.
             */
            public static AdCodeEntry parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            /**
             * Parser that builds AdCodeEntry instances starting from DEFAULT_INSTANCE.
             */
            public static Parser<AdCodeEntry> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            private void removeRecords(int index) {
                // The mutable copy is made before the index is checked, so an out-of-range index
                // throws only after records_ may already have been replaced by a copy with the
                // same contents.
                ensureRecordsIsMutable();
                records_.remove(index);
            }

            private void removeExtras(int index) {
                ensureExtrasIsMutable();
                extras_.remove(index);
            }

            private void removeItems(int index) {
                ensureItemsIsMutable();
                items_.remove(index);
            }

            private void setTitle(
                    String value) {
                value.getClass();
                title_ = value;
            }

            private void setTitleBytes(
                    ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                title_ = value.toStringUtf8();
            }

            private void setAlias(
                    String value) {
                value.getClass();
                alias_ = value;
            }

            private void setAliasBytes(
                    ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                alias_ = value.toStringUtf8();
            }

            /**
             * Replaces the element at index, which must already exist. The null check runs before
             * the copy, so a null value leaves records_ unchanged.
             */
            private void setRecords(
                    int index, AdCreativeSlot value) {
                value.getClass();
                ensureRecordsIsMutable();
                records_.set(index, value);
            }

            private void setLink(
                    String value) {
                value.getClass();
                link_ = value;
            }

            private void setLinkBytes(
                    ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                link_ = value.toStringUtf8();
            }

            private void setAdcode(
                    String value) {
                value.getClass();
                adcode_ = value;
            }

            private void setAdcodeBytes(
                    ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                adcode_ = value.toStringUtf8();
            }

            private void setVersion(
                    String value) {
                value.getClass();
                version_ = value;
            }

            private void setVersionBytes(
                    ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                version_ = value.toStringUtf8();
            }

            private void setExtras(
                    int index, AdCreativeExtra value) {
                value.getClass();
                ensureExtrasIsMutable();
                extras_.set(index, value);
            }

            /**
             * No range check: any int, including negative values, is stored as given.
             */
            private void setPosition(int value) {
                position_ = value;
            }

            private void setMaxCount(int value) {
                maxCount_ = value;
            }

            private void setLang(
                    String value) {
                value.getClass();
                lang_ = value;
            }

            private void setLangBytes(
                    ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                lang_ = value.toStringUtf8();
            }

            private void setCity(
                    String value) {
                value.getClass();
                city_ = value;
            }

            private void setCityBytes(
                    ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                city_ = value.toStringUtf8();
            }

            private void setSegment(
                    String value) {
                value.getClass();
                segment_ = value;
            }

            private void setSegmentBytes(
                    ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                segment_ = value.toStringUtf8();
            }

            private void setTimestamp(long value) {
                timestamp_ = value;
            }

            private void setDetail(AdCreativeMedia value) {
                value.getClass();
                detail_ = value;
            }

            private void setHeight(int value) {
                height_ = value;
            }

            private void setAreaType(int value) {
                areaType_ = value;
            }

            private void setIndex(int value) {
                index_ = value;
            }

            private void setHeadline(String value) {
                value.getClass();
                headline_ = value;
            }

            private void setFooter(String value) {
                value.getClass();
                footer_ = value;
            }

            private void setImageUrl(String value) {
                value.getClass();
                imageUrl_ = value;
            }

            private void setTrackingUrl(String value) {
                value.getClass();
                trackingUrl_ = value;
            }

            private void setPriority(int value) {
                priority_ = value;
            }

            @Override
            public final Object dynamicMethod(
                    GeneratedMessageLite.MethodToInvoke method,
                    Object arg0, Object arg1) {
                // Dispatch on the ordinal of the requested operation.
                switch (method.ordinal()) {
                    case 0: {
                        return (byte) 1;
                    }
                    case 1: {
                        return null;
                    }
                    case 2: {
                        Object[] objects = new Object[] {
                                "title_", "id_", "kind_", "entryFlags_", "items_", AdCreativeItem.class, "detail_", "brand_",
                                "rank_", "height_", "areaType_", "index_", "level_", "headline_", "note_", "footer_", "target_",
                                "imageUrl_", "group_", "stamp_", "iconUrl_", "clickUrl_", "trackingUrl_", "priority_",
                                "impressionUrl_", "category_", "expireTime_", "alias_", "records_", AdCreativeSlot.class, "link_",
                                "adcode_", "version_", "extras_", AdCreativeExtra.class, "position_", "maxCount_", "lang_",
                                "city_", "segment_", "timestamp_", "msg_", "bidFloor_", "token_", "dest_", "hash_", "format_",
                                "orientation_", "chain_", "trace_", "corr_", "price_", "enabled_", "bidType_", "tag_", "words_",
                                "flags_"
                        };
                        String info =
                                "\u00006\0\0\u000166\0\u0004\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0004\u0005\u001b\u0006\t\u0007\u0208\b\u0004\t\u0004\n\u0004\u000b\u0004\f\u0004\r\u0208\u000e\u0208\u000f\u0208\u0010\u0208\u0011\u0208\u0012\u0208\u0013\u0002\u0014\u0208\u0015\u0208\u0016\u0208\u0017\u0004\u0018\u0208\u0019\u0208\u001a\u0002\u001b\u0208\u001c\u001b\u001d\u0208\u001e\u0208\u001f\u0208 \u001b!\u0004\"\u0004#\u0208$\u0208%\u0208&\u0002'\u0208(\u0004)\u0208*\u0208+\u0208,\u0004-\u0004.\u0208/\u02080\u02081\u00002\u00073\u00044\u02085\u021a6\u0004";
                        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                    }
                    case 3: {
                        return new AdCodeEntry();
                    }
                    case 4: {
                        return new AdCreativeBuilder();
                    }
                    case 5: {
                        return DEFAULT_INSTANCE;
                    }
                    case 6: {
                        Parser<AdCodeEntry> parser = PARSER;
                        if (parser == null) {
                            synchronized (AdCodeEntry.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser =
                                            new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            public String getTitle() {
                return title_;
            }

            public String getAlias() {
                return alias_;
            }

            public int getRecordsCount() {
                return records_.size();
            }

            public List<AdCreativeSlot> getRecordsList() {
                return records_;
            }

            public String getLink() {
                return link_;
            }

            public String getAdcode() {
                return adcode_;
            }

            public String getVersion() {
                return version_;
            }

            public int getExtrasCount() {
                return extras_.size();
            }

            public List<AdCreativeExtra> getExtrasList() {
                return extras_;
            }

            public String getLang() {
                return lang_;
            }

            public String getCity() {
                return city_;
            }

            public String getSegment() {
                return segment_;
            }

            public String getMsg() {
                return msg_;
            }

            public int getBidFloor() {
                return bidFloor_;
            }

            public String getToken() {
                return token_;
            }

            public String getDest() {
                return dest_;
            }

            public String getHash() {
                return hash_;
            }

            public int getFormat() {
                return format_;
            }

            public int getOrientation() {
                return orientation_;
            }

            public String getChain() {
                return chain_;
            }

            public String getTrace() {
                return trace_;
            }

            public String getCorr() {
                return corr_;
            }

            public double getPrice() {
                return price_;
            }

            public int getBidType() {
                return bidType_;
            }

            public String getTag() {
                return tag_;
            }

            public String getId() {
                return id_;
            }

            public int getWordsCount() {
                return words_.size();
            }

            public List<String> getWordsList() {
                return words_;
            }

            public int getFlags() {
                return flags_;
            }

            public String getKind() {
                return kind_;
            }

            public int getEntryFlags() {
                return entryFlags_;
            }

            public int getItemsCount() {
                return items_.size();
            }

            public List<AdCreativeItem> getItemsList() {
                return items_;
            }

            public AdCreativeMedia getDetail() {
                AdCreativeMedia result = detail_;
                return result == null ? AdCreativeMedia.getDefaultInstance() : result;
            }

            public String getBrand() {
                return brand_;
            }

            public int getRank() {
                return rank_;
            }

            public int getHeight() {
                return height_;
            }

            public int getAreaType() {
                return areaType_;
            }

            public int getIndex() {
                return index_;
            }

            public int getLevel() {
                return level_;
            }

            public String getHeadline() {
                return headline_;
            }

            public String getNote() {
                return note_;
            }

            public String getFooter() {
                return footer_;
            }

            public String getTarget() {
                return target_;
            }

            public String getImageUrl() {
                return imageUrl_;
            }

            public String getGroup() {
                return group_;
            }

            public String getIconUrl() {
                return iconUrl_;
            }

            public String getClickUrl() {
                return clickUrl_;
            }

            public String getTrackingUrl() {
                return trackingUrl_;
            }

            public int getPriority() {
                return priority_;
            }

            public String getImpressionUrl() {
                return impressionUrl_;
            }

            public String getCategory() {
                return category_;
            }

            public long getExpireTime() {
                return expireTime_;
            }

            public boolean hasDetail() {
                return detail_ != null;
            }

            public static final class AdCreativeItem extends GeneratedMessageLite<AdCreativeItem, AdCreativeItem.Builder> implements AdCreativeItemOrBuilder {
                private static final AdCreativeItem DEFAULT_INSTANCE;
                private static volatile Parser<AdCreativeItem> PARSER;

                private String url_ = "";
                private int width_;
                private int height_;

                private AdCreativeItem() {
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

                public static Builder newBuilder() {
                    return DEFAULT_INSTANCE.createBuilder();
                }

                public static final class Builder extends GeneratedMessageLite.Builder<AdCreativeItem, Builder> implements MessageLiteOrBuilder {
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
                            return new AdCreativeItem();
                        case NEW_BUILDER:
                            return new Builder();
                        case BUILD_MESSAGE_INFO:
                            return newMessageInfo(DEFAULT_INSTANCE, "\000\003\000\000\001\003\003\000\000\000\001\u0208\002\004\003\004",
                                    new Object[]{"url_", "width_", "height_"});
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        case GET_PARSER: {
                            Parser<AdCreativeItem> parser = PARSER;
                            if (parser == null) {
                                synchronized (AdCreativeItem.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new DefaultInstanceBasedParser<AdCreativeItem>(DEFAULT_INSTANCE);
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
                    AdCreativeItem defaultInstance = new AdCreativeItem();
                    DEFAULT_INSTANCE = defaultInstance;
                    GeneratedMessageLite.registerDefaultInstance(AdCreativeItem.class, defaultInstance);
                }

                public static AdCreativeItem getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }
            }

            public static final class AdCreativeMedia extends GeneratedMessageLite<AdCreativeMedia, AdCreativeMedia.Builder> implements MessageLiteOrBuilder {
                private static final AdCreativeMedia DEFAULT_INSTANCE;
                private static volatile Parser<AdCreativeMedia> PARSER;

                private String url_ = "";
                private int type_;
                private int width_;
                private int height_;
                private long size_;
                private int duration_;
                private String coverUrl_ = "";

                private AdCreativeMedia() {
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

                public static Builder newBuilder() {
                    return DEFAULT_INSTANCE.createBuilder();
                }

                public static Builder newBuilder(AdCreativeMedia prototype) {
                    return DEFAULT_INSTANCE.createBuilder(prototype);
                }

                public static final class Builder extends GeneratedMessageLite.Builder<AdCreativeMedia, Builder> implements MessageLiteOrBuilder {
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
                            return new AdCreativeMedia();
                        case NEW_BUILDER:
                            return new Builder();
                        case BUILD_MESSAGE_INFO:
                            return newMessageInfo(DEFAULT_INSTANCE, "\000\007\000\000\001\007\007\000\000\000\001\u0208\002\004\003\004\004\004\005\002\006\004\007\u0208",
                                    new Object[]{"url_", "type_", "width_", "height_", "size_", "duration_", "coverUrl_"});
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        case GET_PARSER: {
                            Parser<AdCreativeMedia> parser = PARSER;
                            if (parser == null) {
                                synchronized (AdCreativeMedia.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new DefaultInstanceBasedParser<AdCreativeMedia>(DEFAULT_INSTANCE);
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
                    AdCreativeMedia defaultInstance = new AdCreativeMedia();
                    DEFAULT_INSTANCE = defaultInstance;
                    GeneratedMessageLite.registerDefaultInstance(AdCreativeMedia.class, defaultInstance);
                }

                public static AdCreativeMedia getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }
            }

            public static final class AdCreativeSlot extends GeneratedMessageLite<AdCreativeSlot, AdCreativeSlot.Builder> implements AdCreativeSlotOrBuilder {
                private static final AdCreativeSlot DEFAULT_INSTANCE;
                private static volatile Parser<AdCreativeSlot> PARSER;

                private String key_ = "";
                private String value_ = "";

                private AdCreativeSlot() {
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

                public static Builder newBuilder() {
                    return DEFAULT_INSTANCE.createBuilder();
                }

                public static final class Builder extends GeneratedMessageLite.Builder<AdCreativeSlot, Builder> implements MessageLiteOrBuilder {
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
                            return new AdCreativeSlot();
                        case NEW_BUILDER:
                            return new Builder();
                        case BUILD_MESSAGE_INFO:
                            return newMessageInfo(DEFAULT_INSTANCE, "\000\002\000\000\001\002\002\000\000\000\001\u0208\002\u0208",
                                    new Object[]{"key_", "value_"});
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        case GET_PARSER: {
                            Parser<AdCreativeSlot> parser = PARSER;
                            if (parser == null) {
                                synchronized (AdCreativeSlot.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new DefaultInstanceBasedParser<AdCreativeSlot>(DEFAULT_INSTANCE);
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
                    AdCreativeSlot defaultInstance = new AdCreativeSlot();
                    DEFAULT_INSTANCE = defaultInstance;
                    GeneratedMessageLite.registerDefaultInstance(AdCreativeSlot.class, defaultInstance);
                }

                public static AdCreativeSlot getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }
            }

            public static final class AdCreativeExtra extends GeneratedMessageLite<AdCreativeExtra, AdCreativeExtra.Builder> implements MessageLiteOrBuilder {
                private static final AdCreativeExtra DEFAULT_INSTANCE;
                private static volatile Parser<AdCreativeExtra> PARSER;

                private String name_ = "";
                private Internal.ProtobufList<String> url_ = GeneratedMessageLite.emptyProtobufList();
                private int type_;

                private AdCreativeExtra() {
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

                public static Builder newBuilder() {
                    return DEFAULT_INSTANCE.createBuilder();
                }

                public static final class Builder extends GeneratedMessageLite.Builder<AdCreativeExtra, Builder> implements MessageLiteOrBuilder {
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
                            return new AdCreativeExtra();
                        case NEW_BUILDER:
                            return new Builder();
                        case BUILD_MESSAGE_INFO:
                            return newMessageInfo(DEFAULT_INSTANCE, "\000\003\000\000\001\003\003\000\001\000\001\u0208\002\u021a\003\004",
                                    new Object[]{"name_", "url_", "type_"});
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        case GET_PARSER: {
                            Parser<AdCreativeExtra> parser = PARSER;
                            if (parser == null) {
                                synchronized (AdCreativeExtra.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new DefaultInstanceBasedParser<AdCreativeExtra>(DEFAULT_INSTANCE);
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
                    AdCreativeExtra defaultInstance = new AdCreativeExtra();
                    DEFAULT_INSTANCE = defaultInstance;
                    GeneratedMessageLite.registerDefaultInstance(AdCreativeExtra.class, defaultInstance);
                }

                public static AdCreativeExtra getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }
            }
        }

        public static final class Layout2 extends GeneratedMessageLite<Layout2, Layout2.Builder> implements MessageLiteOrBuilder {
            private static final Layout2 DEFAULT_INSTANCE;
            private static volatile Parser<Layout2> PARSER;

            private double bidPrice_;
            private double discount_;
            private int priority_;

            private Layout2() {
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

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static final class Builder extends GeneratedMessageLite.Builder<Layout2, Builder> implements MessageLiteOrBuilder {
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
                        return new Layout2();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\000\003\000\000\001\003\003\000\000\000\001\000\002\000\003\004",
                                new Object[]{"bidPrice_", "discount_", "priority_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER: {
                        Parser<Layout2> parser = PARSER;
                        if (parser == null) {
                            synchronized (Layout2.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<Layout2>(DEFAULT_INSTANCE);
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
                Layout2 defaultInstance = new Layout2();
                DEFAULT_INSTANCE = defaultInstance;
                GeneratedMessageLite.registerDefaultInstance(Layout2.class, defaultInstance);
            }

            public static Layout2 getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }
        }

        public int getErrorCode() {
            return kind_;
        }

        private void setErrorCode(int value) {
            kind_ = value;
        }

        public String getRequestId() {
            return title_;
        }

        public List<AdCodeEntry> getEntryList() {
            return entries_;
        }

        private void addEntry(AdCodeEntry value) {
            value.getClass();
            if (!entries_.isModifiable()) {
                entries_ = GeneratedMessageLite.mutableCopy(entries_);
            }
            entries_.add(value);
        }

        public String getRawConfig() {
            return district_;
        }

        private void setRawConfig(String value) {
            value.getClass();
            district_ = value;
        }

        public Layout2 getLayout() {
            return header_ == null ? Layout2.getDefaultInstance() : header_;
        }

        private void setLayout(Layout2 value) {
            value.getClass();
            header_ = value;
        }

        public static AdCodeInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AdCodeInfoBuilder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AdCodeInfo();
                case NEW_BUILDER:
                    return new AdCodeInfoBuilder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\000\005\000\000\001\007\005\000\001\000\001\004\002\u0208\004\033\005\u0208\007\011",
                            new Object[]{"kind_", "title_", "entries_", AdCodeEntry.class, "district_", "header_"});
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
    }
}
