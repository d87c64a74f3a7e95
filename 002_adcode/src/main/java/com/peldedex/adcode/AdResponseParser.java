package com.peldedex.adcode;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告响应解析器
 *
 * <p>
 *   该类用于解析广告响应数据，将二进制数据转换为AdInfo对象列表。
 *   它处理错误码检查、广告数据解析，并按应用安装状态过滤广告。
 * </p>
 */
public class AdResponseParser {

    public final byte[] data;
    public final String posId;

    /** 广告列表 */
    public final List<AdInfo> ads = new ArrayList<>();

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
        // The default code 200 survives only when the response code is 0 and at least one entry
        // exists; parseAds overwrites it otherwise.
        this.errorCode = 200;
        this.data = data;
        this.posId = posId;
        // Parsing runs inside the constructor, so a malformed buffer throws
        // InvalidProtocolBufferException and the caller never gets a half-built parser.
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

        // A nonzero response code is stored as-is and nothing is parsed, so ads stays empty.
        if (errorCode != 0) {
            this.errorCode = errorCode;
        } else {
            // Success with no entries is mapped to 100028; ads stays empty.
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
            // Any failure while decoding rawConfig or building the slot config from JSON is
            // swallowed, which leaves playConfig null.
            try {
                if (!TextUtils.isEmpty(rawConfig)) {

                    String dataString = ByteTableDecoder.decodeString(rawConfig);
                    JSONObject playJson = new JSONObject(dataString);
                    playConfig = AdSlotConfig.fromJson(playJson);
                }
            } catch (Exception e) {
            }

            // Every AdInfo gets a non-null config. The default is used when rawConfig is empty or
            // could not be parsed, and all ads from one response share this same instance.
            if (playConfig == null) {
                playConfig = AdSlotConfig.createDefault();
            }

            // 处理广告数据
            for (AdCodeProto.AdCodeInfo.AdCodeEntry adCodeItem : adCodeEntries) {
                AdInfo.AdInfoFields fields = new AdInfo.AdInfoFields();
                fields.adId = adCodeItem.getAdId();
                fields.sourceId = adCodeItem.getSourceId();
                fields.sourceName = adCodeItem.getSourceName();
                fields.sourceType = adCodeItem.getSourceType();

                List<AdCodeProto.AdCodeInfo.AdCodeEntry.AdCodeItem> items = adCodeItem.getItemList();
                ArrayList<Dimensions> dims = null;
                // With no items, dimensions is left null rather than an empty list. Params,
                // configItems and tags follow the same rule below.
                if (items != null && !items.isEmpty()) {
                    dims = new ArrayList<Dimensions>();
                    for (AdCodeProto.AdCodeInfo.AdCodeEntry.AdCodeItem item : items) {
                        Dimensions dimensions = new Dimensions();
                        dimensions.name = item.getName();
                        dimensions.width = item.getWidth();
                        dimensions.height = item.getHeight();
                        dims.add(dimensions);
                    }
                }
                fields.dimensions = dims;

                AdCodeProto.AdCodeInfo.AdCodeEntry.AdCodeGeo groups = adCodeItem.getGeo();
                AdGeoInfo geoInfo = null;
                if (groups != null) {
                    geoInfo = new AdGeoInfo();
                    geoInfo.code = groups.getCode();
                    groups.getRegionId();
                    geoInfo.name = groups.getName();
                    geoInfo.latitude = groups.getLatitude();
                    geoInfo.longitude = groups.getLongitude();
                    geoInfo.address = groups.getAddress();
                    geoInfo.radius = groups.getRadius();
                    groups.getTimestamp();
                }
                fields.geoInfo = geoInfo;

                fields.dspName = adCodeItem.getDspName();
                fields.adStyle = adCodeItem.getAdStyle();
                fields.width = adCodeItem.getWidth();
                fields.height = adCodeItem.getHeight();
                fields.interactionType = adCodeItem.getInteractionType();
                fields.layoutId = adCodeItem.getLayoutId();
                fields.title = adCodeItem.getTitle();
                fields.description = adCodeItem.getDescription();
                fields.buttonText = adCodeItem.getButtonText();
                fields.appName = adCodeItem.getAppName();
                fields.iconUrl = adCodeItem.getIconUrl();
                fields.coverUrl = adCodeItem.getCoverUrl();
                fields.linkUrl = adCodeItem.getLinkUrl();
                fields.deepLink = adCodeItem.getDeepLink();
                fields.downloadUrl = adCodeItem.getDownloadUrl();
                fields.packageName = adCodeItem.getPackageName();
                fields.sourcePriority = adCodeItem.getSourcePriority();
                fields.bidType = adCodeItem.getBidType();
                fields.bidKeyword = adCodeItem.getBidKeyword();

                List<AdCodeProto.AdCodeInfo.AdCodeEntry.AdCodeParam> params = adCodeItem.getParamList();
                HashMap<String, String> paramsMap = null;
                if (params != null && !params.isEmpty()) {
                    paramsMap = new HashMap<String, String>();
                    for (AdCodeProto.AdCodeInfo.AdCodeEntry.AdCodeParam param : params) {
                        String key = param.getKey();
                        String value = param.getValue();
                        // A repeated key keeps the value of its last occurrence.
                        paramsMap.put(key, value);
                    }
                }
                fields.params = paramsMap;
                fields.bidRequestId = adCodeItem.getBidRequestId();
                fields.sourceAlias = adCodeItem.getSourceAlias();
                fields.clickTracking = adCodeItem.getClickTracking();
                List<AdCodeProto.AdCodeInfo.AdCodeEntry.AdCodeGroup> groupList = adCodeItem.getConfigItemList();
                HashMap<String, AdConfigItem> adConfigItemMap = null;
                if (groupList != null && !groupList.isEmpty()) {
                    adConfigItemMap = new HashMap<String, AdConfigItem>();
                    for (AdCodeProto.AdCodeInfo.AdCodeEntry.AdCodeGroup group : groupList) {
                        AdConfigItem adConfigItem = new AdConfigItem();
                        adConfigItem.name = group.getGroupId();

                        // The id list is copied, so changing urls later does not touch the
                        // response object.
                        adConfigItem.urls = new ArrayList<String>(group.getIdList());
                        adConfigItem.count = group.getCount();
                        // Groups are keyed by group id; a repeated id keeps only the last group.
                        adConfigItemMap.put(group.getGroupId(), adConfigItem);
                    }
                }
                fields.configItems = adConfigItemMap;
                fields.extraArray = adCodeItem.getExtraArray();
                fields.renderType = adCodeItem.getRenderType();
                fields.showTimeout = adCodeItem.getShowTimeout();
                fields.enabledFlag = adCodeItem.getEnabledFlag();

                /**
                 * 设置折扣
                 */
                int Discount = 1;
                // Unparsable discount text, empty or null included, leaves 1, because parseInt
                // throws NumberFormatException, a subclass of IllegalArgumentException. "85" gives
                // 85 and "8.5" gives 1.
                try {
                    Discount = Integer.parseInt(adCodeItem.getDiscountText());
                } catch (IllegalArgumentException e) {
                }
                fields.discount = Discount;

                int Scale = 0;
                // Scale and priority fall back to 0 instead of 1 when their text is not a plain
                // integer.
                try {
                    Scale = Integer.parseInt(adCodeItem.getScaleText());
                } catch (IllegalArgumentException e) {
                }
                fields.scale = Scale;

                int Priority = 0;
                try {
                    Priority = Integer.parseInt(adCodeItem.getPriorityText());
                } catch (IllegalArgumentException e) {
                }
                fields.priority = Priority;
                fields.fallbackTimeout = adCodeItem.getFallbackTimeout();
                fields.selectedIndex = adCodeItem.getSelectedIndex();
                fields.preloaded = adCodeItem.getPreloaded();
                fields.extraCode = adCodeItem.getExtraCode();
                fields.selectedKey = adCodeItem.getSelectedKey();
                fields.sortRank = adCodeItem.getSortRank();
                fields.bidToken = adCodeItem.getBidToken();
                fields.useDeepLink = adCodeItem.getUseDeepLink();
                List<String> tagList = adCodeItem.getTagList();
                JSONArray tagArray = null;
                if (tagList != null && !tagList.isEmpty()) {

                    tagArray = new JSONArray();
                    for (String value : tagList) {
                        // Tags are stored trimmed, so " news " becomes "news".
                        tagArray.put(value.trim());
                    }
                }
                fields.tags = tagArray;

                AdInfo mediaData = new AdInfo(fields);

                // The title field of the built AdInfo holds the slot id, whatever fields.title
                // carried.
                mediaData.title = this.posId;
                mediaData.playConfig = playConfig;
                // Placement-level bid price, discount and priority are the same for every ad from
                // this response. This discount is the layout double, distinct from the per-entry
                // integer in fields.discount.
                mediaData.bidPrice = bidPrice;
                mediaData.discount = discount;
                mediaData.priority = priority;
                // Filtering reads packageName and actionType from the built AdInfo, not from
                // fields.
                String mainAdType = mediaData.packageName;
                int interactionType = mediaData.actionType;
                // Only interaction types 1 and 2 with a non-empty package name are checked against
                // the installed apps.
                boolean shouldDiscardAd = ((interactionType == 1) || (interactionType == 2)) && !TextUtils.isEmpty(mainAdType);

                // Type 1 is dropped when the app is already installed, and type 2 when it is not;
                // each drop fires its tracking event first. Every other case keeps the ad.
                if (shouldDiscardAd) {
                    if (interactionType == 1 && AdSdkUtils.isPackageInstalled(AdSdkState.appContext, mainAdType)) {
                        AdEventTracker adEventTracker = new AdEventTracker(mediaData, new AdState());
                        adEventTracker.fireTrackingUrls(new String[]{"app_installed"});
                        shouldDiscardAd = true;
                    } else {
                        shouldDiscardAd = false;
                        if (interactionType == 2 && !AdSdkUtils.isPackageInstalled(AdSdkState.appContext, mainAdType)) {
                            AdEventTracker adEventTracker = new AdEventTracker(mediaData, new AdState());
                            adEventTracker.fireTrackingUrls(new String[]{"app_not_installed"});
                            shouldDiscardAd = true;
                        }
                    }
                }

                if (!shouldDiscardAd) {
                    // Kept ads stay in the order of the response entries.
                    this.ads.add(mediaData);
                }
            }
        }
    }
}
