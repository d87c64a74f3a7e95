/*
 * Loads native feed ads through the bytedance openadsdk (CSJ) SDK and turns them into FeedAdItem
 * objects for an AdLoadListener. loadAd stores the context, config and listener in fields,
 * initializes and starts CsjSdkManager, builds an AdSlot and requests feed ads. The asynchronous
 * callback cuts the result to the requested count, drops ads by keyword, by a one-video rule and
 * by price, reports each outcome through AdReporter, and then delivers the kept items or an error
 * code. The price helpers read the config stored by loadAd, so they only give real values once
 * loadAd has run. release clears the listener, which silences any callback that arrives later.
 */
package com.galtedor.adsdk.ext.feed;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.galtedor.adsdk.comm.AdReporter;
import com.galtedor.adsdk.comm.IdGenerator;
import com.galtedor.adsdk.ext.MhExtSdk;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.galtedor.adsdk.ext.model.AdReportInfo;
import com.galtedor.adsdk.ext.csj.CsjSdkManager;
import com.galtedor.adsdk.ext.permission.AarAvailability;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.ext.permission.AdUtil2;
import com.galtedor.adsdk.ext.permission.KeywordFilter;
import com.galtedor.adsdk.ext.permission.PriceUtil;

import java.util.ArrayList;
import java.util.List;

public class CsjFeedLoader implements AdLoader {
    /**
     * Set by loadAd and nulled by release; every callback path checks it for null before calling
     * it, so a released loader drops results quietly.
     */
    private AdLoadListener listener;
    /**
     * Copied from the config in loadAd and passed unchanged to every AdReporter call for this
     * load.
     */
    private int requestSeq = 0;
    /**
     * Read by all the price helpers; while it is null they fall back to 0 through their catch
     * blocks.
     */
    private AdConfig config;
    private Context context;
    private String appId;
    private String placementId;
    /**
     * loadAd assigns this twice, and the value from getCodeId is the one kept; it is the slot id
     * sent with every report.
     */
    private String codeId;
    private String adSource;
    private String extraInfo;

    @Override
    public void release() {
        this.listener = null;
    }

    /**
     * Config-derived fields (filter, raw base, fixed price, ad type, discount) are copied only
     * when a config is present, while the five passed-in prices are always set, so the report
     * still carries prices without a config.
     */
    private AdReportInfo buildPriceInfo(int basePrice, int floorPrice, int finalPrice, int bidPrice, int discountedPrice) {
        AdReportInfo adReportInfo = new AdReportInfo();
        AdConfig localAdConfig = this.config;
        if (localAdConfig != null) {
            adReportInfo.filterPrice = localAdConfig.getFilterPrice();
            adReportInfo.rawBasePrice = this.config.getBasePrice();
            adReportInfo.fixedPrice = this.config.getFixedPrice();
            adReportInfo.adType = this.config.getAdType();
            adReportInfo.discount = this.config.getDiscount();
        }
        adReportInfo.basePrice = basePrice;
        adReportInfo.floorPrice = floorPrice;
        adReportInfo.finalPrice = finalPrice;
        adReportInfo.bidPrice = bidPrice;
        adReportInfo.discountedPrice = discountedPrice;
        return adReportInfo;
    }

    /**
     * Precondition: the ad's image list must have at least one entry. When called from the load
     * callback, an empty list makes get(0) throw, which that callback's catch turns into
     * onADError(100168).
     */
    private FeedAdItem convertFeedAd(final AdConfig adConfig, TTFeedAd feedAd, AdReportInfo priceInfo, String requestId) {
        FeedAdItem feedAdItem = new FeedAdItem(this.context);
        feedAdItem.setReportInfo(priceInfo);
        feedAdItem.setRequestId(requestId);

        feedAdItem.setAppId(this.appId);
        feedAdItem.setPlacementId(this.placementId);
        feedAdItem.setAdSource(this.adSource);
        feedAdItem.setExtraInfo(this.extraInfo);

        feedAdItem.setConfig(adConfig);
        feedAdItem.setExtInfo(adConfig.getExtInfo());

        feedAdItem.setTitle(feedAd.getTitle());
        feedAdItem.setDescription(feedAd.getDescription());
        // This first image supplies the main image URL and also the dimensions recorded below, for
        // video ads as well as image ads.
        TTImage ttImage = feedAd.getImageList().get(0);
        feedAdItem.setImageUrl(ttImage.getImageUrl());

        // A missing or invalid icon falls back to the fixed logo URL, so the item always gets a
        // non-empty icon URL.
        boolean validateIcon = feedAd.getIcon() != null && feedAd.getIcon().isValid();
        String logoUrl = "http://static.adsdk.example/static/logo_256.png";
        if (validateIcon) {
            logoUrl = feedAd.getIcon().getImageUrl();
        }

        feedAdItem.setIconUrl(logoUrl);

        int interactionType = feedAd.getInteractionType();
        // 4: download, 5: dial
        if (interactionType == 4) {
            feedAdItem.setActionType(1);
            feedAdItem.setButtonText("立即下载");
            ComplianceInfo complianceInfo = feedAd.getComplianceInfo();
            feedAdItem.setDeveloperName(complianceInfo.getDeveloperName());
            feedAdItem.setAppSize(feedAd.getAppSize());
            feedAdItem.setPermissionUrl(complianceInfo.getPermissionUrl());
            feedAdItem.setPrivacyUrl(complianceInfo.getPrivacyUrl());
            feedAdItem.setAppVersion(complianceInfo.getAppVersion());
            feedAdItem.setFunctionDescUrl(complianceInfo.getFunctionDescUrl());
            feedAdItem.setAppName(complianceInfo.getAppName());
        } else {
            feedAdItem.setActionType(0);
            if (interactionType == 5) {
                feedAdItem.setButtonText("立即拨打");
            } else {
                feedAdItem.setButtonText("查看详情");
            }
        }

        // Image mode 5 marks a video ad: image type 11 with video width and height. Any other mode
        // becomes image type 10 with image width and height.
        if (feedAd.getImageMode() == 5) {
            AdLog.info("adsdk_NAI", "csj  video");
            //视频
            feedAdItem.setIsVideo(1);
            feedAdItem.setImageType(11);
            feedAdItem.setVideoHeight(ttImage.getHeight());
            feedAdItem.setVideoWidth(ttImage.getWidth());
            AdLog.info("adsdk_NAI", "csj  video height=" + ttImage.getHeight() + "  width=" + ttImage.getWidth());
        } else {
            AdLog.info("adsdk_NAI", "csj  image");
            feedAdItem.setImageType(10);
            feedAdItem.setIsVideo(0);
            feedAdItem.setImageHeight(ttImage.getHeight());
            feedAdItem.setImageWidth(ttImage.getWidth());
            AdLog.info("adsdk_NAI", "csj  image height=" + ttImage.getHeight() + "  width=" + ttImage.getWidth());
        }
        // The SDK ad object is kept on the item so it can be used after conversion.
        feedAdItem.setFeedAd(feedAd);
        return feedAdItem;
    }

    @Override
    public void loadAd(AdConfig adConfig, AdLoadListener adLoadListener) {
        this.context = adConfig.getContext();
        this.listener = adLoadListener;
        this.config = adConfig;
        // Without the CSJ library the try block is skipped and the code falls through to the
        // 100162 error below.
        if (AarAvailability.hasCsjSdk()) {
            AdLog.info("adsdk_NAI", "getAd, csj aar ok");
            try {
                this.requestSeq = adConfig.getRequestSeq();
                this.codeId = this.config.getAdId();
                this.adSource = this.config.getAdSource();
                this.codeId = this.config.getCodeId();
                this.appId = adConfig.getAppId();
                this.placementId = adConfig.getPlacementId();
                final Context appContext = this.context.getApplicationContext();
                final int adType = adConfig.getAdType();
                // adCount is both the slot's requested count and the cap applied to the returned
                // list in the callback.
                final int adCount = AdUtil2.getAdCount(adConfig);
                // init must precede start, and both must run before getTTAdManager is read to
                // create the native loader.
                CsjSdkManager.getInstance().init(appContext, this.config);
                CsjSdkManager.getInstance().start(appContext);
                TTAdManager ttAdManager = CsjSdkManager.getInstance().getTTAdManager();
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(this.config.getCodeId())
                        .setSupportDeepLink(true)
                        .setAdLoadType(TTAdLoadType.PRELOAD)
                        .setAdCount(adCount)
                        .build();
                TTAdNative ttAdNative = ttAdManager.createAdNative(this.context);
                // Both callback methods run later and read the loader's fields, so a later loadAd
                // or release on the same instance affects a request already in flight.
                ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // SDK errors are passed to the listener with the SDK's own code, unlike
                        // the fixed 1001xx codes used elsewhere.
                        AdLog.info("adsdk_NAI", "csj onError, code: " + code + " msg=" + message);
                        if (CsjFeedLoader.this.listener != null) {
                            CsjFeedLoader.this.listener.onADError(code);
                        }
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        AdLog.info("adsdk_NAI", "csj onFeedAdLoad ");
                        try {
                            if (CsjFeedLoader.this.listener != null) {
                                if (ads != null && ads.size() != 0) {
                                    List<TTFeedAd> realAds = new ArrayList<>();
                                    int realSize = ads.size();
                                    // Trims any surplus: with adCount 3 and five ads returned,
                                    // only the first three are processed.
                                    if (realSize > adCount) {
                                        realAds.addAll(ads.subList(0, adCount));
                                    } else {
                                        realAds.addAll(ads);
                                    }
                                    List<FeedAdItem> nativeAdList = new ArrayList<>();
                                    // Becomes true at the first video ad that passes the keyword
                                    // filter. This happens before the price check, so a video that
                                    // then fails on price still causes later videos to be skipped.
                                    boolean videoUsed = false;
                                    for (int i = 0; i < realAds.size(); i++) {
                                        TTFeedAd feedAd = realAds.get(i);
                                        String title = feedAd.getTitle();
                                        String desc = feedAd.getDescription();
                                        // A fresh id per ad lets each item and each report be
                                        // tracked on its own.
                                        String subAdRequestId = IdGenerator.generate();
                                        // These prices depend only on the config, so every ad in
                                        // one load gets the same values; the bid price p4 is the
                                        // base price again.
                                        int p1 = CsjFeedLoader.this.getBasePrice();
                                        int p2 = CsjFeedLoader.this.getFloorPrice();
                                        int p3 = CsjFeedLoader.this.getFinalPrice();
                                        int p4 = CsjFeedLoader.this.getBasePrice();
                                        int p5 = CsjFeedLoader.this.getDiscountedPrice();
                                        AdReportInfo priceInfo = CsjFeedLoader.this.buildPriceInfo(p1, p2, p3, p4, p5);
                                        MhExtSdk.logi("adsdk_NAI", "csj type=" + CsjFeedLoader.this.config.getAdType() + " p1=" + p1 + " p2=" + p2 + " p3=" + p3);
                                        MhExtSdk.logi("adsdk_NAI", "csj filP=" + CsjFeedLoader.this.config.getFilterPrice());
                                        // Keyword matches in title or description are reported as
                                        // load failures with reason 3 and not converted.
                                        if (KeywordFilter.shouldFilter(adConfig.getFilterKeywords(), title, desc)) {
                                            AdLog.warn("adsdk_NAI", "csj keyWorks filter " + adConfig.getFilterKeywords());
                                            AdReporter.reportLoadFail(CsjFeedLoader.this.context, CsjFeedLoader.this.requestSeq, CsjFeedLoader.this.codeId, 2, 5, CsjFeedLoader.this.appId, CsjFeedLoader.this.placementId, subAdRequestId, 3, adType, priceInfo);
                                        } else {
                                            if (feedAd.getImageMode() == 5) {
                                                // only one video ad is kept per load
                                                if (videoUsed) {
                                                    AdLog.warn("adsdk_NAI", "csj has video not need video");
                                                    // A second video is reported with reason 2 and
                                                    // skipped without a price check.
                                                    AdReporter.reportLoadFail(CsjFeedLoader.this.context, CsjFeedLoader.this.requestSeq, CsjFeedLoader.this.codeId, 2, 5, CsjFeedLoader.this.appId, CsjFeedLoader.this.placementId, subAdRequestId, 2, adType, priceInfo);
                                                    continue;
                                                }
                                                videoUsed = true;
                                            }

                                            // A filter price of zero or below turns price checking
                                            // off: the ad is accepted and reported as success with
                                            // reason 1.
                                            if (CsjFeedLoader.this.config.getFilterPrice() <= 0) {
                                                FeedAdItem item = CsjFeedLoader.this.convertFeedAd(adConfig, feedAd, priceInfo, subAdRequestId);
                                                nativeAdList.add(item);
                                                AdReporter.reportLoadSuccess(CsjFeedLoader.this.context, CsjFeedLoader.this.requestSeq, CsjFeedLoader.this.codeId, 2, 5, CsjFeedLoader.this.appId, CsjFeedLoader.this.placementId, subAdRequestId, 1, adType, priceInfo);
                                                AdLog.info("adsdk_NAI", "csj no final price load success");
                                            } else {
                                                // For ad type 1 a base price below 1 is rejected
                                                // with reason 5 before the comparison.
                                                if (CsjFeedLoader.this.isInvalidBase()) {
                                                    AdLog.info("adsdk_NAI", "csj invalid fail");
                                                    AdReporter.reportLoadFail(CsjFeedLoader.this.context, CsjFeedLoader.this.requestSeq, CsjFeedLoader.this.codeId, 2, 5, CsjFeedLoader.this.appId, CsjFeedLoader.this.placementId, subAdRequestId, 5, adType, priceInfo);
                                                } else if (p1 >= CsjFeedLoader.this.config.getFilterPrice()) {
                                                    FeedAdItem item = CsjFeedLoader.this.convertFeedAd(adConfig, feedAd, priceInfo, subAdRequestId);
                                                    nativeAdList.add(item);
                                                    AdLog.info("adsdk_NAI", "csj  final price bidding success");
                                                    AdReporter.reportLoadSuccess(CsjFeedLoader.this.context, CsjFeedLoader.this.requestSeq, CsjFeedLoader.this.codeId, 2, 5, CsjFeedLoader.this.appId, CsjFeedLoader.this.placementId, subAdRequestId, 2, adType, priceInfo);
                                                } else {
                                                    AdLog.info("adsdk_NAI", "csj  final price load bidding fail");
                                                    AdReporter.reportLoadFail(CsjFeedLoader.this.context, CsjFeedLoader.this.requestSeq, CsjFeedLoader.this.codeId, 2, 5, CsjFeedLoader.this.appId, CsjFeedLoader.this.placementId, subAdRequestId, 1, adType, priceInfo);
                                                    if (CsjFeedLoader.this.listener != null) {
                                                        // This error fires for each ad rejected on price and
                                                        // the loop goes on, so the listener can get
                                                        // onADError and, if other ads pass, onADLoaded in
                                                        // the same load.
                                                        CsjFeedLoader.this.listener.onADError(100172);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // When every ad was filtered out, the listener gets the 100172
                                    // no-fill code instead of an empty list.
                                    if (nativeAdList.size() == 0) {
                                        AdLog.info("adsdk_NAI", "csj no ad size =0");
                                        if (CsjFeedLoader.this.listener != null) {
                                            CsjFeedLoader.this.listener.onADError(100172);
                                        }
                                    } else if (CsjFeedLoader.this.listener != null) {
                                        AdLog.info("adsdk_NAI", "csj load finish");
                                        CsjFeedLoader.this.listener.onADLoaded(nativeAdList);
                                    } else {
                                        AdLog.warn("adsdk_NAI", "csj load finish no listener");
                                    }
                                } else {
                                    AdLog.info("adsdk_NAI", "csj no ad");
                                    if (CsjFeedLoader.this.listener != null) {
                                        CsjFeedLoader.this.listener.onADError(100172);
                                    }
                                }
                            } else {
                                AdLog.warn("adsdk_NAI", "csj no listener abort");
                            }
                        } catch (Exception e) {
                            AdLog.error("adsdk_NAI", "csj load Exception", e);
                            if (CsjFeedLoader.this.listener != null) {
                                CsjFeedLoader.this.listener.onADError(100168);
                            }
                        }
                    }
                });
                // The return keeps a started request from also falling through to the
                // missing-library error below.
                return;
            } catch (Throwable e) {
                AdLog.error("adsdk_NAI", "csj init load ad ", e);
                if (this.listener != null) {
                    this.listener.onADError(100167);
                }
                return;
            }

        }
        AdLog.info("adsdk_NAI", "getAd, csj aar failed");
        if (this.listener != null) {
            this.listener.onADError(100162);
        }
    }

    /**
     * Ad type 0 gives -1, type 1 the discounted base price, type 2 the fixed price, and any other
     * type or any exception (for example a null config) gives 0.
     */
    private int getFloorPrice() {
        try {
            if (this.config.getAdType() == 0) {
                return -1;
            }
            if (this.config.getAdType() == 1) {
                return getDiscountedPrice();
            }
            if (this.config.getAdType() == 2) {
                return this.config.getFixedPrice();
            }
        } catch (Exception localException) {
        }
        return 0;
    }

    /**
     * Returns 0 when reading the config throws, including when no config is set yet.
     */
    private int getBasePrice() {
        try {
            return this.config.getBasePrice();
        } catch (Exception localException) {
        }
        return 0;
    }

    /**
     * Applies the discount rate to the base price and truncates: base 100 with a rate of 0.2 gives
     * (int)(100 × 0.8) = 80, and base 99 with 0.15 gives 84. Results below 0, from a rate above 1,
     * are clamped to 0, and any exception leaves 0.
     */
    private int getDiscountedPrice() {
        int p = 0;
        try {
            p = Math.max((int) (getBasePrice() * (1.0F - PriceUtil.getDiscountRate(this.config.getDiscount()))), 0);
        } catch (Exception localException) {
        }
        return p;
    }

    /**
     * Types 0 and 2 use the fixed price, type 1 the discounted base price; other types and
     * exceptions give 0.
     */
    private int getFinalPrice() {
        try {
            if (this.config.getAdType() == 0) {
                return this.config.getFixedPrice();
            }
            if (this.config.getAdType() == 1) {
                return getDiscountedPrice();
            }
            if (this.config.getAdType() == 2) {
                return this.config.getFixedPrice();
            }
        } catch (Exception localException) {
        }
        return 0;
    }

    /**
     * True only for ad type 1 with a base price below 1; every other case, including an exception,
     * counts as valid.
     */
    private boolean isInvalidBase() {
        try {
            if ((this.config.getAdType() == 1) && (getBasePrice() < 1)) {
                return true;
            }
        } catch (Exception localException) {
        }
        return false;
    }
}
