package com.peldedex.adcode;

import java.io.InputStream;
import java.nio.ByteBuffer;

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
        public interface AdCodeInfoOrBuilder extends MessageLiteOrBuilder {}

        public static final class AdCodeInfoBuilder extends GeneratedMessageLite.Builder<AdCodeInfo, AdCodeInfo.AdCodeInfoBuilder> implements
                MessageLiteOrBuilder {
            public AdCodeInfoBuilder() {
                super(AdCodeInfo.DEFAULT_INSTANCE);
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
        }
    }
}
