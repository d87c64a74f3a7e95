/*
 * Turns a binary protocol-buffer ad response into a list of AdData2 objects for one ad position.
 * All the work runs in the constructor, so a caller reads ads and errorCode straight after
 * construction. parseAds reads the server error code, the entry list, an encoded slot-config
 * string and placement-level pricing. A non-zero server code or an empty list ends parsing with
 * ads left empty. Otherwise each entry is copied field by field into AdData2.AdInfoFields and
 * wrapped in AdData2, then given the shared slot config and the placement pricing. It may still be
 * dropped by an installed-app check that also fires a tracking event.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.protobuf.InvalidProtocolBufferException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告响应解析器
 *
 * <p>
 *   该类用于解析广告响应数据，将二进制数据转换为AdData2对象列表。
 *   它处理错误码检查、广告数据解析，并按应用安装状态过滤广告。
 * </p>
 */
public class AdResponseParser {

    /**
     * Raw response bytes as given. parseAds reads them afresh on every call, and ads is never
     * cleared, so a second call to parseAds appends a second copy of every kept ad.
     */
    public final byte[] data;
    public final String posId;

    /** 广告列表 */
    public final List<AdData2> ads = new ArrayList<>();

    /** 错误码 */
    public int errorCode;

    /**
     * 构造函数
     *
     * @param data 响应数据
     * @param posId 广告位ID
     * @throws InvalidProtocolBufferException 当数据解析失败时抛出
     */
    public AdResponseParser(byte[] data, String posId) throws InvalidProtocolBufferException {
        // Starts at 200. A response with server code 0 and at least one entry leaves 200 here,
        // because only the non-zero-code branch and the empty-list branch overwrite it.
        this.errorCode = 200;
        this.data = data;
        this.posId = posId;
        // An InvalidProtocolBufferException from parseFrom leaves the constructor, so malformed
        // bytes produce no parser object at all.
        this.parseAds();
    }

    /**
     * 解析广告数据
     *
     * <p>
     *   该方法执行以下操作：
     *   <ol>
     *     <li>解析Protocol Buffer数据</li>
     *     <li>检查错误码</li>
     *     <li>检查广告列表是否为空</li>
     *     <li>解析播放位配置</li>
     *     <li>解析每条广告数据</li>
     *     <li>按应用安装状态过滤广告</li>
     *   </ol>
     * </p>
     *
     * @throws InvalidProtocolBufferException 当数据解析失败时抛出
     */
    public final void parseAds() throws InvalidProtocolBufferException {
        AdCodeProto.AdCodeInfo adCodeInfoRsp = AdCodeProto.AdCodeInfo.parseFrom(this.data);

        /**
         * 错误码
         */
        int errorCode = adCodeInfoRsp.getErrorCode();

        /**
         * 请求标识
         */
        adCodeInfoRsp.getRequestId();

        /**
         * 广告列表
         */
        List<AdCodeProto.AdCodeInfo.AdCodeEntry> adCodeEntries = adCodeInfoRsp.getEntryList();
        String rawConfig = adCodeInfoRsp.getRawConfig();
        AdCodeProto.AdCodeInfo.Layout2 layout2 = adCodeInfoRsp.getLayout();

        // Any non-zero server code is stored as is, and the entries are ignored even when the
        // response carries some.
        if (errorCode != 0) {
            this.errorCode = errorCode;
        } else {
            // An empty list stores the fixed code 100028 and returns before the config or the
            // pricing is read.
            if (adCodeEntries == null || adCodeEntries.isEmpty()) {
                this.errorCode = 100028;
                return;
            }

            /**
             * 处理广告placement
             */
            double bidPrice = layout2.getBidPrice();

            double discount = layout2.getDiscount();

            int priority = layout2.getPriority();

            /**
             * 播放位配置
             */
            AdSlotConfig playConfig = null;
            // Any exception from the decoder, the JSONObject constructor or AdSlotConfig.fromJson
            // is caught here, so a broken config never stops the ads from being built.
            try {
                if (!TextUtils.isEmpty(rawConfig)) {

                    String dataString = ByteTableDecoder.decodeString(rawConfig);
                    JSONObject playJson = new JSONObject(dataString);
                    playConfig = AdSlotConfig.fromJson(playJson);
                }
            } catch (Exception e) {
            }

            // Every ad gets a non-null config. The default is used when rawConfig is empty or
            // could not be parsed, and all ads from one response share this same instance.
            if (playConfig == null) {
                playConfig = AdSlotConfig.createDefault();
            }

            // 处理广告数据
            for (AdCodeProto.AdCodeInfo.AdCodeEntry entry : adCodeEntries) {
                AdData2.AdInfoFields fields = new AdData2.AdInfoFields();
                fields.adId = entry.getTitle();
                fields.sourceId = entry.getId();
                fields.sourceName = entry.getKind();
                fields.sourceType = entry.getEntryFlags();

                ArrayList<ImageItem> images = null;
                // With no images, images is left null rather than an empty list. The extra map,
                // the groups and the tags follow the same rule below.
                if (entry.getItemsCount() > 0) {
                    images = new ArrayList<ImageItem>();
                    for (AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeItem item : entry.getItemsList()) {
                        ImageItem image = new ImageItem();
                        image.url = item.getUrl();
                        image.width = item.getWidth();
                        image.height = item.getHeight();
                        images.add(image);
                    }
                }
                fields.images = images;

                VideoItem videoItem = null;
                // hasDetail tells an absent video message apart from one holding default values;
                // without the check every entry would get a VideoItem with empty fields.
                if (entry.hasDetail()) {
                    AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeMedia video = entry.getDetail();
                    videoItem = new VideoItem();
                    videoItem.url = video.getUrl();
                    video.getType();
                    videoItem.width = video.getWidth();
                    videoItem.height = video.getHeight();
                    videoItem.size = video.getSize();
                    videoItem.duration = video.getDuration();
                    videoItem.imageUrl = video.getCoverUrl();
                }
                fields.video = videoItem;

                fields.dspName = entry.getBrand();
                fields.extraFlag = entry.getRank();
                fields.adStyle = entry.getHeight();
                fields.width = entry.getAreaType();
                fields.height = entry.getIndex();
                fields.interactionType = entry.getLevel();
                fields.deepLink = entry.getHeadline();
                fields.deepLinkFallback = entry.getNote();
                fields.landingPage = entry.getFooter();
                fields.targetPage = entry.getTarget();
                fields.downloadUrl = entry.getImageUrl();
                fields.appDeveloper = entry.getIconUrl();
                fields.privacyUrl = entry.getClickUrl();
                fields.packageName = entry.getTrackingUrl();
                fields.actionType = entry.getPriority();
                fields.iconUrl = entry.getImpressionUrl();
                fields.posterUrl = entry.getCategory();
                fields.expireTime = entry.getExpireTime();
                fields.linkUrl = entry.getAlias();
                fields.appName = entry.getCity();

                HashMap<String, String> paramsMap = null;
                if (entry.getRecordsCount() > 0) {
                    paramsMap = new HashMap<String, String>();
                    for (AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeSlot param : entry.getRecordsList()) {
                        // A repeated key keeps only its last value, because HashMap.put overwrites
                        // the earlier one.
                        paramsMap.put(param.getKey(), param.getValue());
                    }
                }
                fields.extraMap = paramsMap;
                fields.buttonText = entry.getLink();
                fields.description = entry.getAdcode();
                fields.logoUrl = entry.getVersion();

                HashMap<String, AdGroup> groups = null;
                if (entry.getExtrasCount() > 0) {
                    groups = new HashMap<String, AdGroup>();
                    for (AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeExtra item : entry.getExtrasList()) {
                        AdGroup group = new AdGroup();
                        group.name = item.getName();
                        // The url list is copied, so changing urls later does not touch the
                        // response object.
                        group.urls = new ArrayList<String>(item.getUrlList());
                        group.type = item.getType();
                        // Groups are keyed by name; a repeated name keeps only the last group.
                        groups.put(item.getName(), group);
                    }
                }
                fields.adGroups = groups;
                fields.coverUrl = entry.getLang();
                fields.slot = entry.getBidFloor();
                fields.clickAction = entry.getFormat();
                fields.pageType = entry.getOrientation();
                fields.closeMode = entry.getFlags();
                fields.openUrl = entry.getToken();
                fields.fallbackUrl = entry.getDest();
                fields.reportUrl = entry.getHash();
                fields.scale = entry.getPrice();
                fields.rankIndex = entry.getBidType();
                fields.tagName = entry.getTag();
                JSONArray tagArray = null;
                if (entry.getWordsCount() > 0) {
                    tagArray = new JSONArray();
                    for (String value : entry.getWordsList()) {
                        // Each word is trimmed before it is stored; a word made only of spaces
                        // becomes an empty string and is kept, not skipped.
                        tagArray.put(value.trim());
                    }
                }
                fields.tagArray = tagArray;

                AdData2 mediaData = new AdData2(fields);
                // Because the instance is shared, changing playConfig through one ad changes it
                // for every ad built from this response.
                mediaData.playConfig = playConfig;
                // Placement-level bid price, discount and priority are the same for every ad from
                // this response.
                mediaData.bidPrice = bidPrice;
                mediaData.discount = discount;
                mediaData.priority = priority;
                String mainAdType = mediaData.packageName;
                int interactionType = mediaData.actionType;
                // Only action types 1 and 2 with a non-empty package name are checked against
                // the installed apps.
                boolean shouldDiscardAd = ((interactionType == 1) || (interactionType == 2)) && !TextUtils.isEmpty(mainAdType);

                if (shouldDiscardAd) {
                    // Type 1 drops the ad when its package is installed and reports app_installed.
                    // Type 2 drops it when the package is missing and reports app_not_installed.
                    // Example: actionType 2 with the package installed fails this test, fails the
                    // inner test below, and the ad is kept. AdSdkState.appContext must already
                    // hold a context, because both checks read it.
                    if (interactionType == 1 && AdSdkUtils.isPackageInstalled(AdSdkState.appContext, mainAdType)) {
                        // A fresh EventReporter with a new AdState is built only to fire this one
                        // event for an ad that is never added to ads.
                        EventReporter adEventTracker = new EventReporter(mediaData, new AdState());
                        adEventTracker.fireTrackingUrls(new String[]{"app_installed"});
                        shouldDiscardAd = true;
                    } else {
                        shouldDiscardAd = false;
                        if (interactionType == 2 && !AdSdkUtils.isPackageInstalled(AdSdkState.appContext, mainAdType)) {
                            EventReporter adEventTracker = new EventReporter(mediaData, new AdState());
                            adEventTracker.fireTrackingUrls(new String[]{"app_not_installed"});
                            shouldDiscardAd = true;
                        }
                    }
                }

                if (!shouldDiscardAd) {
                    this.ads.add(mediaData);
                }
            }
        }
    }
}
