/*
 * Loads a native feed ad through the QyClient SDK and decides whether the first returned ad passes
 * keyword filtering, a single-video rule and a price comparison against the configured final price
 * before it is handed to the AdLoadListener. loadAd copies request settings from AdConfig into
 * fields that the asynchronous QYNativeAdListener callback reads later, so those fields describe
 * the most recent call. Each candidate gets an AdReportInfo built from the price helpers. Every
 * accept or reject path sends a success or failure report through AdReporter. release only clears
 * the listener, after which callbacks stop delivering results.
 */
package com.galtedor.adsdk.ext.feed;

import android.content.Context;
import android.text.TextUtils;

import com.galtedor.adsdk.comm.AdReporter;
import com.galtedor.adsdk.comm.IdGenerator;
import com.galtedor.adsdk.ext.MhExtSdk;
import com.galtedor.adsdk.ext.bidding.QyPriceNotifier;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.galtedor.adsdk.ext.model.AdReportInfo;
import com.galtedor.adsdk.ext.permission.AarAvailability;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.ext.permission.KeywordFilter;
import com.galtedor.adsdk.ext.permission.PriceUtil;
import com.galtedor.adsdk.ext.manager.QyClientManager;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQyNativeAd;
import com.mcto.sspsdk.QyAdSlot;
import com.mcto.sspsdk.QyClient;

import java.util.ArrayList;
import java.util.List;

public class QiyiNativeLoader implements AdLoader {

    private Context context;
    private AdLoadListener listener;
    private AdConfig config;
    /**
     * Stays 0 until loadAd passes the SDK availability check and copies the channel type from the
     * config.
     */
    private int channelType = 0;
    /**
     * Copied from the config in loadAd and read later by the load callback, filterVideoAds and
     * buildAdItem; they stay null if loadAd returns at the SDK availability check.
     */
    private String placementId, adSource, codeId, appId, posId;

    @Override
    public void release() {
        // Every delivery in the callbacks checks listener for null first, so a pending load ends
        // without notifying anyone; a new loadAd sets it again.
        listener = null;
    }

    @Override
    public void loadAd(AdConfig config, AdLoadListener loadListener) {
        // Context, listener and config are stored before the SDK check, so the error path and
        // later callbacks use this call's values.
        context = config.getContext();
        this.listener = loadListener;
        this.config = config;
        // Checked before any SDK class is touched; without the library the load ends with error
        // 100162 and none of the id fields are set.
        if (!AarAvailability.hasAqySdk()) {
            AdLog.info("adsdk_NAI", "qy aar failed");
            if (this.listener != null) {
                this.listener.onADError(100162);
            }
            return;
        }
        AdLog.info("adsdk_NAI", "qy aar ok");
        try {
            this.channelType = config.getChannelType();
            this.placementId = this.config.getPlacementId();
            this.adSource = this.config.getAdSource();
            this.codeId = this.config.getCodeId();
            this.appId = config.getAppId();
            this.posId = config.getPosId();
            final int sourceType = config.getSourceType();
            // init must run before getClient; a null client means initialization produced none,
            // which is reported as 100161.
            QyClientManager.getInstance().init(context, this.config);
            QyClient mQyClient = QyClientManager.getInstance().getClient();
            if (mQyClient == null) {
                AdLog.info("adsdk_NAI", "qy init finish fail");
                if (listener != null) {
                    listener.onADError(100161);
                }
                return;
            }
            IQYNative adLoader = mQyClient.createAdNative(context);

            // Requests two ads with adType 2, but the callback processes only the first ad
            // returned.
            adLoader.loadNativeAd(QyAdSlot.newQyNativeAdSlot()
                            .codeId(this.config.getCodeId())
                            .adType(2)
                            .adCount(2) // 获取广告广告数量
                            .volumeType(QyClientManager.toVolumeType(this.config.getVolumeType()))
                            .videoPlayOption(QyClientManager.toVideoPlayOption(this.config.getAutoPlayPolicy()))
                            .autoDownloadInLandingPage(false)// dsp下载方式
                            .build(),
                    new IQYNative.QYNativeAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            // SDK errors are logged with their own code and message but always
                            // forwarded as 100167, the same code used when setup throws.
                            AdLog.info("adsdk_NAI", "qy onError code=" + code + msg);
                            if (listener != null) {
                                listener.onADError(100167);
                            }
                        }

                        @Override
                        public void onNativeAdLoad(List<IQyNativeAd> list) {
                            try {
                                AdLog.info("adsdk_NAI", "onNativeAdLoad");
                                // A released loader ignores late results without reporting any of
                                // them.
                                if (listener == null) {
                                    AdLog.warn("adsdk_NAI", "qy no listener abort");
                                    return;
                                }

                                // A null or empty result is reported as 102006 before any
                                // filtering or price work.
                                if (list == null || list.isEmpty()) {
                                    if (listener != null) {
                                        listener.onADError(102006);
                                        AdLog.info("adsdk_NAI", "adList is null");
                                    }
                                    return;
                                }

                                MhExtSdk.logi("adsdk_NAI", "filP=" + config.getFinalPrice());

                                //只获取首条广告
                                List<IQyNativeAd> tempList = new ArrayList<>();
                                // subList(0, 1) keeps only the first ad; a one-element list is
                                // copied as is.
                                tempList.addAll(list.size() > 1 ? list.subList(0, 1) : list);

                                List<FeedAdItem> outList = new ArrayList<>();

                                MhExtSdk.logi("adsdk_NAI", "filP=" + config.getFinalPrice());
                                boolean hasVideo = false;
                                for (IQyNativeAd qyAd : tempList) {
                                    // All five price values are computed before filtering, so
                                    // every report for this ad, success or failure, carries the
                                    // same AdReportInfo.
                                    int effectivePrice = getEffectivePrice(qyAd);
                                    int settlePrice = getSettlePrice(qyAd);
                                    int bidFloor = getBidFloor(qyAd);
                                    int originalPrice = parsePrice(qyAd);
                                    int fixedPrice = getDiscountedPrice(qyAd);
                                    AdReportInfo info = createBidInfo(effectivePrice, settlePrice, bidFloor, originalPrice, fixedPrice);
                                    MhExtSdk.logi("adsdk_NAI", "qy type=" + config.getSourceType() + " p1=" + effectivePrice + " p2=" + settlePrice + " p3=" + bidFloor);
                                    final String title = qyAd.getTitle();
                                    // desc is taken from getDescription(), so the keyword filter
                                    // sees both the title and the description.
                                    final String desc = qyAd.getDescription();
                                    // A fresh id per ad links its reports to the FeedAdItem's
                                    // request id, which filterVideoAds reads back through
                                    // getRequestId.
                                    String uid = IdGenerator.generate();
                                    if (!KeywordFilter.shouldFilter(config.getKeywords(), title, desc)) {
                                        //未命中关键词过滤
                                        if (qyAd.getTemplateType() == 1 || qyAd.getTemplateType() == 3) {
                                            if (hasVideo) {
                                                //不需要视频的广告
                                                AdLog.warn("adsdk_NAI", "qy has video not need video");
                                                AdReporter.reportFailure(context, channelType, placementId, 2, 7, appId, posId, uid, 2, sourceType, info);
                                                continue;
                                            }
                                            hasVideo = true;
                                        }
                                        // A final price of zero or less means there is no price
                                        // competition: the ad is accepted whatever its own price
                                        // and reported with success code 1.
                                        if (config.getFinalPrice() <= 0) {
                                            AdLog.info("adsdk_NAI", "qy no final price load success");
                                            FeedAdItem adItem = buildAdItem(config, qyAd, info, uid);
                                            outList.add(adItem);
                                            AdReporter.reportSuccess(context, channelType, placementId, 2, 7, appId, posId, uid, 1, sourceType, info);// 流量成功
                                            continue;
                                        }
                                        // Only sourceType 1 can be invalid. The notifier is told
                                        // with flag 0 before the failure report with code 5.
                                        if (isInvalidPrice(qyAd)) {
                                            AdLog.info("adsdk_NAI", "qy invalid fail");
                                            reportPrice(qyAd, 0);
                                            AdReporter.reportFailure(context, channelType, placementId, 2, 7, appId, posId, uid, 5, sourceType, info);// 流量失败
                                            continue;
                                        }
                                        // The comparison is strict: with a final price of 300, an
                                        // effective price of 301 wins and 300 loses, and the loser
                                        // also notifies the SDK through reportPrice with flag 0.
                                        if (effectivePrice > config.getFinalPrice()) {
                                            AdLog.info("adsdk_NAI", "qy  final price bidding success");
                                            FeedAdItem adItem = buildAdItem(config, qyAd, info, uid);
                                            outList.add(adItem);
                                            AdReporter.reportSuccess(context, channelType, placementId, 2, 7, appId, posId, uid, 2, sourceType, info);// bidding成功
                                        } else {
                                            reportPrice(qyAd, 0);
                                            AdReporter.reportFailure(context, channelType, placementId, 2, 7, appId, posId, uid, 1, sourceType, info);// bidding失败
                                            AdLog.info("adsdk_NAI", "qy  final price load bidding fail");
                                        }

                                    } else {
                                        AdLog.warn("adsdk_NAI", "qy keyWorks filter " + config.getKeywords());
                                        //keyword filtrate
                                        AdReporter.reportFailure(context, channelType, placementId, 2, 7, appId, posId, uid, 3, sourceType, info);// 流量失败
                                    }
                                }

                                //可以返回多个视频广告上报无效
                                List<FeedAdItem> filteredAds = filterVideoAds(outList, sourceType);

                                // The list is empty when every ad was filtered, lost the bid or
                                // was dropped as an extra video; this case is reported as 100172.
                                if (filteredAds.isEmpty()) {
                                    AdLog.info("adsdk_NAI", "qy no ad size =0");
                                    if (listener != null) {
                                        listener.onADError(100172);
                                    }
                                    return;
                                }
                                if (listener != null) {
                                    AdLog.info("adsdk_NAI", "qy load finish");
                                    listener.onADLoaded(filteredAds);
                                } else {
                                    AdLog.warn("adsdk_NAI", "qy load finish no listener");
                                }


                            } catch (Exception e) {
                                //sdk error
                                if (listener != null) {
                                    // Exceptions thrown while building items or reporting become
                                    // 100168; the error is logged only when a listener is still
                                    // attached.
                                    listener.onADError(100168);
                                    AdLog.error("adsdk_NAI", "qy load Exception", e);
                                }
                            }
                        }
                    }

            );
        } catch (Throwable e) {
            // Catches Throwable, so errors raised by the SDK classes during setup also become
            // 100167.
            AdLog.error("adsdk_NAI", "qy init load ad ", e);
            if (listener != null) {
                listener.onADError(100167);
            }
        }

    }

    /**
     * Keeps the first item whose getIsVideo is 1 and every non-video item, in their original
     * order. Each later video is reported as a failure using that item's own request id and report
     * info. filterStage is the sourceType passed in from the callback. A null or empty list is
     * returned unchanged.
     */
    private List<FeedAdItem> filterVideoAds(List<FeedAdItem> adList, int filterStage) {
        if (adList == null || adList.size() <= 0) {
            return adList;
        }
        List<FeedAdItem> outList = new ArrayList<>();
        boolean video = false;
        for (FeedAdItem adItem : adList) {
            if (adItem.getIsVideo() == 1) {
                if (video) {
                    AdReporter.reportFailure(context, channelType, placementId, 2, 7, appId, posId, adItem.getRequestId(), 2, filterStage, adItem.getReportInfo());
                } else {
                    outList.add(adItem);
                    video = true;
                }
            } else {
                outList.add(adItem);
            }
        }
        return outList;
    }


    /**
     * Sends the scaled effective price and the flag to QyPriceNotifier; any Throwable is
     * swallowed, so a notifier problem cannot abort the ad loop.
     */
    private void reportPrice(IQyNativeAd qyNativeAd, int flag) {
        if (null == qyNativeAd) {
            return;
        }
        try {
            QyPriceNotifier.report(qyNativeAd, flag, getScaledPrice(qyNativeAd));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Chosen by sourceType: 0 gives -1, 1 gives the discounted price, and 2 gives the configured
     * floor price; any other value or an exception gives 0.
     */
    private int getSettlePrice(IQyNativeAd qyNativeAd) {
        try {
            if (config.getSourceType() == 0) {
                return -1;
            } else if (config.getSourceType() == 1) {
                return getDiscountedPrice(qyNativeAd);
            } else if (config.getSourceType() == 2) {
                return config.getFloorPrice();
            }
        } catch (Exception ignored) {
        }
        return 0;
    }


    /**
     * Falls back to the configured default price when the ad carries no usable price, because a
     * missing, empty, unparsable or zero extra price all parse to 0. For example, an extra price
     * of "450" gives 450, while "0" with a default of 200 gives 200. A null ad or an exception
     * gives 0 without the fallback.
     */
    private int getEffectivePrice(IQyNativeAd qyNativeAd) {
        if (qyNativeAd == null) {
            return 0;
        }
        try {
            int price = parsePrice(qyNativeAd);
            if (price < 1) {
                price = config.getDefaultPrice();

            }
            return price;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads the "price" entry of the ad's extra map as a decimal string; a missing map, a
     * non-String value, empty text or non-numeric text all yield 0.
     */
    private int parsePrice(IQyNativeAd qyNativeAd) {
        try {
            String iPrice = (String) qyNativeAd.getAdExtra().get("price");
            if (!TextUtils.isEmpty(iPrice)) {
                return Integer.parseInt(iPrice);
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Multiplies the effective price by the ratio from PriceUtil and truncates toward zero: with a
     * ratio of 0.9 and a price of 455, the result is 409.
     */
    private int getScaledPrice(IQyNativeAd qyNativeAd) {
        int price = getEffectivePrice(qyNativeAd);
        return (int) (PriceUtil.getPriceRatio() * price);
    }

    /**
     * Applies the rate returned by PriceUtil.getDiscountRate to the effective price, truncates,
     * and clamps at 0. If that rate is 0.2, a price of 500 becomes 400; any rate above 1 yields 0
     * rather than a negative price.
     */
    private int getDiscountedPrice(IQyNativeAd qyNativeAd) {
        try {
            return Math.max((int) (getEffectivePrice(qyNativeAd) * (1 - PriceUtil.getDiscountRate(config.getDiscountRate())) + 0), 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Chosen by sourceType: 0 and 2 give the configured floor price and 1 gives the discounted
     * price; anything else or an exception gives 0.
     */
    private int getBidFloor(IQyNativeAd qyNativeAd) {
        try {
            if (config.getSourceType() == 0) {
                return config.getFloorPrice();
            } else if (config.getSourceType() == 1) {
                return getDiscountedPrice(qyNativeAd);
            } else if (config.getSourceType() == 2) {
                return config.getFloorPrice();
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Positional order: effective, settle, bid floor, original parsed price,
     * discounted. The config fields are left at their defaults when config is null.
     */
    private AdReportInfo createBidInfo(int effectivePrice, int settlePrice, int bidFloor, int originalPrice, int discountedPrice) {
        AdReportInfo info = new AdReportInfo();
        if (config != null) {
            info.finalPrice = config.getFinalPrice();
            info.defaultPrice = config.getDefaultPrice();
            info.floorPrice = config.getFloorPrice();
            info.sourceType = config.getSourceType();
            info.discountRate = config.getDiscountRate();
        }
        info.effectivePrice = effectivePrice;
        info.settlePrice = settlePrice;
        info.bidFloor = bidFloor;
        info.originalPrice = originalPrice;
        info.discountedPrice = discountedPrice;
        return info;
    }

    /**
     * Copies display fields from the SDK ad and ids from the loader's fields into a FeedAdItem
     * that also keeps the SDK ad through setFeedAd; it depends on loadAd having set appId, posId,
     * adSource and codeId.
     */
    private FeedAdItem buildAdItem(AdConfig config, IQyNativeAd qyAd, AdReportInfo info, String uid) {
        FeedAdItem adItem = new FeedAdItem(context);
        adItem.setReportInfo(info);
        adItem.setConfig(config);
        adItem.setVolumeType(config.getVolumeType());
        adItem.setName(qyAd.getName());
        adItem.setTitle(qyAd.getTitle());
        adItem.setRequestId(uid);
        adItem.setAppId(appId);
        adItem.setPosId(posId);
        adItem.setAdSource(adSource);
        adItem.setCodeId(codeId);
        // A missing icon falls back to a fixed default URL, while a missing cover image becomes an
        // empty string.
        adItem.setIconUrl(qyAd.getIcon() != null ? qyAd.getIcon().getHttpUrl() : "http://static.adsdk.example/static/logo_256.png");
        adItem.setImageUrl(qyAd.getCoverImage() != null ? qyAd.getCoverImage().getHttpUrl() : "");
        adItem.setButtonText(qyAd.getButtonText());

        // Download ads get action type 1 and compliance data. Element 0 of the fix info list
        // supplies the version and element 1 the developer, each stripped of its label. The link
        // map supplies the permission, privacy and function URLs by their label keys. A list with
        // fewer than two entries throws, and the callback turns that into error 100168.
        if (QyClientManager.isDownloadAd(qyAd)) { //下载广告
            adItem.setActionType(1);
            adItem.setAppName(qyAd.getAppComplianceInfo().getAppName());
            adItem.setDeveloperName(stripPrefix(qyAd.getAppComplianceInfo().getFixInfoList().get(1), "开发者："));
            adItem.setPermissionUrl(qyAd.getAppComplianceInfo().getLinkInfoMap().get("权限列表"));
            adItem.setPrivacyUrl(qyAd.getAppComplianceInfo().getLinkInfoMap().get("隐私条款"));
            adItem.setAppVersion(stripPrefix(qyAd.getAppComplianceInfo().getFixInfoList().get(0), "版本："));
            adItem.setFunctionDescUrl(qyAd.getAppComplianceInfo().getLinkInfoMap().get("应用功能"));
        } else {//其他广告
            adItem.setActionType(0);
        }

        //判断视频和图片
        if (QyClientManager.isVideoAd(qyAd)) {
            adItem.setImageType(19);
            adItem.setVideoHeight(qyAd.getHeight());
            adItem.setVideoWidth(qyAd.getWidth());
            adItem.setVideoDuration((int) qyAd.getDuration());
            adItem.setIsVideo(1);
        } else {
            adItem.setImageType(20);
            adItem.setIsVideo(0);
            adItem.setImageHeight(qyAd.getHeight());
            adItem.setImageWidth(qyAd.getWidth());
        }
        adItem.setFeedAd(qyAd);
        return adItem;
    }


    /**
     * Removes every occurrence of the prefix, not only a leading one, and then trims; null or
     * empty input gives an empty string.
     */
    private String stripPrefix(String str, String prefix) {
        if (!TextUtils.isEmpty(str))
            return str.replace(prefix, "").trim();
        return "";
    }

    /**
     * Only sourceType 1 checks the price. An effective price below 1, which happens only when both
     * the parsed and the default prices are below 1, marks the ad invalid. Other source types and
     * exceptions return false.
     */
    private boolean isInvalidPrice(IQyNativeAd qyNativeAd) {
        try {
            if (config.getSourceType() == 1) {
                if (getEffectivePrice(qyNativeAd) < 1) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
