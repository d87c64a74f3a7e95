/*
 * Wraps a Ks SDK rewarded video ad behind RewardAdSource. load copies ids from AdConfig,
 * initialises the SDK through SdkInitializer and requests a reward video for the scene id. It
 * keeps the first returned ad in ksAd only if that ad passes the configured filter price. show
 * needs that stored ad and an Activity. It attaches an interaction listener that passes play,
 * click, reward and close events to the RewardAdListener and sends priced reports through
 * AdReporter. Every reported price comes from the ad's ECPM combined with AdConfig's bidding type
 * and its fixed, default and discount values.
 */
package com.galtedor.adsdk.ext.reward;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.galtedor.adsdk.comm.AdReporter;
import com.galtedor.adsdk.comm.IdGenerator;
import com.galtedor.adsdk.ext.MhExtSdk;
import com.galtedor.adsdk.ext.model.AdClickInfo;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.galtedor.adsdk.ext.model.AdReportInfo;
import com.galtedor.adsdk.ext.permission.AarAvailability;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.ext.permission.PriceUtil;
import com.galtedor.adsdk.ext.sdk.SdkInitializer;

import java.util.List;
import java.util.Map;

public class KsRewardVideoAdapter implements RewardAdSource {
    private Context context;
    private String adUnitId;
    private String adSlotId;
    private String placementId;
    private String sceneId;
    private String appId;
    /**
     * Cleared by reset; every callback checks it for null, so events that arrive after reset are
     * dropped silently.
     */
    private RewardAdListener listener;
    /**
     * Set only when a load result passes the price checks; while it is null, show reports an error
     * and getEcpm and getDiscountedPrice return 0.
     */
    private KsRewardVideoAd ksAd;
    /**
     * Stays 0 until load reads it from AdConfig, and is never set if the aar check fails.
     */
    private int sourceType = 0;
    private AdConfig adParams;
    /**
     * Null until a non-empty load result arrives; generated before the price checks, so
     * load-failure reports also carry it.
     */
    private String requestId;

    @Override
    public void reset() {
        this.listener = null;
    }

    /**
     * Raw SDK ECPM with no default-price fallback, 0 for a null ad or when the SDK call throws;
     * loss, win and bidding-fail handling use it to act only on a real bid price.
     */
    private int safeEcpm(KsRewardVideoAd ksAd) {
        int p1 = 0;
        try {
            if (ksAd != null) {
                p1 =  ksAd.getECPM();
            }
            return p1;
        } catch (Exception e) {
            return p1;
        }
    }

    @Override
    public void show(Context context) {
        try {
            // Captured once, so the interaction listener below keeps using this ad even if a later
            // load replaces ksAd.
            final KsRewardVideoAd rewardAd = this.ksAd;
            if (rewardAd == null) {
                AdLog.info("galtedor_RVAI", "no ad");
                if (this.listener != null) {
                    this.listener.notifyError(100165);
                }
                return;
            }
            // The SDK show call needs an Activity; any other Context falls through to onADError
            // without showing.
            if (context instanceof Activity) {
                rewardAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (KsRewardVideoAdapter.this.listener != null) {
                            KsRewardVideoAdapter.this.listener.onAdClicked(KsRewardVideoAdapter.this.buildAdClickInfo());
                        }
                        try {
                            if (rewardAd != null) {
                                // The five prices are computed at click time from the current
                                // AdConfig, in the order buildReportParams takes them.
                                int p1 = KsRewardVideoAdapter.this.getEcpmOrFallback(rewardAd);
                                int p2 = KsRewardVideoAdapter.this.computeSettlementPrice(rewardAd);
                                int p3 = KsRewardVideoAdapter.this.computeFloorPrice(rewardAd);
                                int p4 = KsRewardVideoAdapter.this.safeEcpm(rewardAd);
                                int p5 = KsRewardVideoAdapter.this.computeDiscountedPrice(rewardAd);
                                AdReportInfo reportInfo = KsRewardVideoAdapter.this.buildReportParams(p1, p2, p3, p4, p5);
                                AdReporter.reportClickWithPrice(KsRewardVideoAdapter.this.context, KsRewardVideoAdapter.this.sourceType, KsRewardVideoAdapter.this.adUnitId, 4, 2, KsRewardVideoAdapter.this.appId, KsRewardVideoAdapter.this.placementId, KsRewardVideoAdapter.this.requestId, reportInfo);
                            } else {
                                AdReporter.reportClickWithoutPrice(KsRewardVideoAdapter.this.context, KsRewardVideoAdapter.this.sourceType, KsRewardVideoAdapter.this.adUnitId, 4, 2, KsRewardVideoAdapter.this.appId, KsRewardVideoAdapter.this.placementId, KsRewardVideoAdapter.this.requestId);
                            }
                        } catch(Exception e) {

                        }
                    }

                    @Override
                    public void onPageDismiss() {
                        if (KsRewardVideoAdapter.this.listener != null) {
                            KsRewardVideoAdapter.this.listener.onADClose();
                        }
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {

                    }

                    @Override
                    public void onVideoPlayEnd() {
                        if (KsRewardVideoAdapter.this.listener != null) {
                            KsRewardVideoAdapter.this.listener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoPlayStart() {
                        // Play start is treated as the impression: the listener gets onAdShowed
                        // with the priced report, and the same report goes to AdReporter.
                        KsRewardVideoAd ksRewardVideoAd = rewardAd;
                        if (ksRewardVideoAd != null) {
                            int p1 = KsRewardVideoAdapter.this.getEcpmOrFallback(ksRewardVideoAd);
                            int p2 = KsRewardVideoAdapter.this.computeSettlementPrice(rewardAd);
                            int p3 = KsRewardVideoAdapter.this.computeFloorPrice(rewardAd);
                            int p4 = KsRewardVideoAdapter.this.safeEcpm(rewardAd);
                            int p5 = KsRewardVideoAdapter.this.computeDiscountedPrice(rewardAd);
                            AdReportInfo reportInfo = KsRewardVideoAdapter.this.buildReportParams(p1, p2, p3, p4, p5);
                            if (KsRewardVideoAdapter.this.listener != null) {
                                KsRewardVideoAdapter.this.listener.onAdShowed(reportInfo, KsRewardVideoAdapter.this.buildAdClickInfo());
                            }
                            AdReporter.reportPlayStartWithPrice(KsRewardVideoAdapter.this.context, KsRewardVideoAdapter.this.sourceType, KsRewardVideoAdapter.this.adUnitId, 4, 2, KsRewardVideoAdapter.this.appId, KsRewardVideoAdapter.this.placementId, KsRewardVideoAdapter.this.requestId, reportInfo);
                        } else {
                            AdReporter.reportPlayStartWithoutPrice(KsRewardVideoAdapter.this.context, KsRewardVideoAdapter.this.sourceType, KsRewardVideoAdapter.this.adUnitId, 4, 2, KsRewardVideoAdapter.this.appId, KsRewardVideoAdapter.this.placementId, KsRewardVideoAdapter.this.requestId);
                        }
                    }

                    @Override
                    public void onVideoSkipToEnd(long playDuration) {

                    }

                    @Override
                    public void onRewardVerify() {
                        if (KsRewardVideoAdapter.this.listener != null) {
                            KsRewardVideoAdapter.this.listener.onReward();
                        }
                    }

                    @Override
                    public void onRewardStepVerify(int taskType, int currentTaskStatus) {

                    }

                    @Override
                    public void onRewardVerify(Map<String, Object> map) {

                    }

                    @Override
                    public void onExtraRewardVerify(int extraRewardType) {

                    }
                });
                // Play config type 1 sets sound from the mute flag, so mute true plays silently.
                // Type 2 forces landscape. Any other value passes null and leaves the SDK
                // defaults.
                KsVideoPlayConfig videoPlayConfig = null;
                if (this.adParams.getPlayConfigType() == 1) {
                    videoPlayConfig =  new KsVideoPlayConfig.Builder().videoSoundEnable(!this.adParams.isMute()).build();
                } else if (this.adParams.getPlayConfigType() == 2) {
                    videoPlayConfig =  new KsVideoPlayConfig.Builder().showLandscape(true).build();
                }
                rewardAd.showRewardVideoAd((Activity) context, videoPlayConfig);
                return;
            }
            AdLog.info("galtedor_RVAI", "need activity to show");
            if (this.listener != null) {
                this.listener.onADError(100164);
            }
        } catch (Throwable t) {
            // Catches Throwable, so SDK failures at show time, including a null adParams, reach
            // the listener as notifyError instead of crashing the caller.
            t.printStackTrace();
            if (this.listener != null) {
                this.listener.notifyError(100166);
            }
        }
    }

    /**
     * Config prices are copied only when adParams is set, otherwise those fields keep
     * AdReportInfo's defaults; the five computed prices are always copied.
     */
    private AdReportInfo buildReportParams(int ecpm,int settlementPrice, int floorPrice, int rawEcpm, int discountedPrice) {
        AdReportInfo params = new AdReportInfo();
        AdConfig tmp = this.adParams;
        if (tmp != null) {
            params.filterPrice = tmp.getFilterPrice();
            params.defaultPrice = this.adParams.getDefaultPrice();
            params.fixedPrice = this.adParams.getFixedPrice();
            params.biddingType = this.adParams.getBiddingType();
            params.discount = this.adParams.getDiscount();
        }
        params.ecpm = ecpm;
        params.settlementPrice = settlementPrice;
        params.floorPrice = floorPrice;
        params.rawEcpm = rawEcpm;
        params.discountedPrice = discountedPrice;
        return params;
    }

    @Override
    public void load(AdConfig adParams, RewardAdListener listener) {
        // These run before the try, so a null adParams throws out of load instead of reaching the
        // listener.
        this.context = adParams.getContext();
        this.listener = listener;
        this.adParams = adParams;
        // Without the aar the load ends at once, and fields such as appId, placementId and sceneId
        // keep their previous values.
        if (!AarAvailability.hasKsSdk()) {
            AdLog.info("galtedor_RVAI", "getAd, ks aar failed");
            if (listener != null) {
                listener.onADError(100162);
            }
            return;
        }
        try {
            this.sourceType = adParams.getSourceType();
            this.adUnitId = this.adParams.getAdUnitId();
            this.adSlotId = this.adParams.getAdSlotId();
            this.sceneId = this.adParams.getSceneId();
            this.appId = adParams.getAppId();
            this.placementId = adParams.getPlacementId();
            final int adType = adParams.getBiddingType();
            Context context = this.context.getApplicationContext();
            SdkInitializer.getInstance().init(context, adParams);
            // Every L character is removed before parsing, e.g. "12345L" becomes 12345; a null or
            // non-numeric scene id throws and the catch below reports it as a load error.
            KsScene scene = new KsScene.Builder(Long.valueOf(adParams.getSceneId().replace("L", ""))).build();
            // Results arrive later in the callbacks below, which write ksAd and requestId on this
            // adapter.
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (KsRewardVideoAdapter.this.listener != null) {
                        KsRewardVideoAdapter.this.listener.onADError(100167);
                    }
                }

                @Override
                public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {

                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> ksRewardVideoAds) {
                    // A null or empty list is passed to the listener as a load error, with no report.
                    if (ksRewardVideoAds == null || ksRewardVideoAds.size() <= 0) {
                        if (KsRewardVideoAdapter.this.listener != null) {
                            KsRewardVideoAdapter.this.listener.onADError(100167);
                        }
                        return;
                    }
                    AdLog.info("galtedor_RVAI", "onKSCached");
                    try {
                        KsRewardVideoAdapter.this.requestId = IdGenerator.generate();
                        // Only the first ad is used; any others in the list are ignored.
                        KsRewardVideoAd ad = ksRewardVideoAds.get(0);
                        int p1 = KsRewardVideoAdapter.this.getEcpmOrFallback(ad);
                        int p2 = KsRewardVideoAdapter.this.computeDiscountedPrice(ad);
                        int p3 = KsRewardVideoAdapter.this.computeFloorPrice(ad);
                        int p4 = KsRewardVideoAdapter.this.safeEcpm(ad);
                        int p5 = KsRewardVideoAdapter.this.computeDiscountedPrice(ad);
                        AdReportInfo reportInfo = KsRewardVideoAdapter.this.buildReportParams(p1,p2,p3,p4,p5);
                        MhExtSdk.logi("galtedor_RVAI", "filP=" + KsRewardVideoAdapter.this.adParams.getFilterPrice() );
                        MhExtSdk.logi("galtedor_RVAI", "ks type=" +  KsRewardVideoAdapter.this.adParams.getBiddingType() + " p1=" + p1 + " p2=" + p2 + " p3=" + p3);
                        // with a filter price set, ads without a valid price or below it are rejected
                        if (KsRewardVideoAdapter.this.adParams.getFilterPrice() > 0) {
                            // Fires only for bidding type 1 when the fallback ECPM is under 1,
                            // i.e. both the ad's ECPM and the default price are below 1; it is
                            // reported with failure code 5.
                            if (KsRewardVideoAdapter.this.isPriceTooLow(ad)) {
                                AdLog.info("galtedor_RVAI", "ks invalid fail");
                                KsRewardVideoAdapter.this.reportExposureFailed(ad, 0);
                                AdReporter.reportLoadFail(KsRewardVideoAdapter.this.context, KsRewardVideoAdapter.this.sourceType, KsRewardVideoAdapter.this.adUnitId, 4, 2, KsRewardVideoAdapter.this.appId, KsRewardVideoAdapter.this.placementId, KsRewardVideoAdapter.this.requestId, 5, adType, reportInfo);
                                if (KsRewardVideoAdapter.this.listener != null) {
                                    KsRewardVideoAdapter.this.listener.onADError(100168);
                                }
                                return;
                            }
                            // p1 includes the default-price fallback, e.g. ECPM 0, default 200,
                            // filter 300 gives 200 < 300 and rejects, while ECPM 350 passes.
                            if (p1 < KsRewardVideoAdapter.this.adParams.getFilterPrice()) {
                                AdLog.info("galtedor_RVAI", "ks  final price load bidding fail");
                                // Tells the SDK this ad will not be shown before failing the load.
                                KsRewardVideoAdapter.this.reportExposureFailed(ad, 0);
                                AdReporter.reportLoadFail(KsRewardVideoAdapter.this.context, KsRewardVideoAdapter.this.sourceType, KsRewardVideoAdapter.this.adUnitId, 4, 2, KsRewardVideoAdapter.this.appId, KsRewardVideoAdapter.this.placementId, KsRewardVideoAdapter.this.requestId, 1, adType, reportInfo);
                                if (KsRewardVideoAdapter.this.listener != null) {
                                    KsRewardVideoAdapter.this.listener.onADError(100168);
                                }
                                return;
                            }
                            // The ad is stored only after both checks pass, so a rejected result
                            // leaves any earlier ksAd in place.
                            KsRewardVideoAdapter.this.ksAd = ad;
                            AdLog.info("galtedor_RVAI", "ks  final price bidding success");
                            AdReporter.reportLoadSuccess(KsRewardVideoAdapter.this.context, KsRewardVideoAdapter.this.sourceType, KsRewardVideoAdapter.this.adUnitId, 4, 2, KsRewardVideoAdapter.this.appId, KsRewardVideoAdapter.this.placementId, KsRewardVideoAdapter.this.requestId, 2, adType, reportInfo);
                            if (KsRewardVideoAdapter.this.listener != null) {
                                KsRewardVideoAdapter.this.listener.onADCached();
                                return;
                            }
                            return;
                        }
                        // Without a positive filter price, every non-empty result is accepted
                        // regardless of its ECPM.
                        AdLog.info("galtedor_RVAI", "ks no final price load success");
                        KsRewardVideoAdapter.this.ksAd = ad;
                        AdReporter.reportLoadSuccess(KsRewardVideoAdapter.this.context, KsRewardVideoAdapter.this.sourceType, KsRewardVideoAdapter.this.adUnitId, 4, 2, KsRewardVideoAdapter.this.appId, KsRewardVideoAdapter.this.placementId, KsRewardVideoAdapter.this.requestId, 1, adType, reportInfo);
                        if (KsRewardVideoAdapter.this.listener != null) {
                            KsRewardVideoAdapter.this.listener.onADCached();
                            return;
                        }
                    } catch (Exception e) {
                        AdLog.error("galtedor_RVAI", "ks load Exception", e);
                        // Report info is null because the exception may come before the prices
                        // were computed.
                        AdReporter.reportLoadFail(KsRewardVideoAdapter.this.context, KsRewardVideoAdapter.this.sourceType, KsRewardVideoAdapter.this.adUnitId, 4, 2, KsRewardVideoAdapter.this.appId, KsRewardVideoAdapter.this.placementId, KsRewardVideoAdapter.this.requestId, 6, adType, null);
                        if (KsRewardVideoAdapter.this.listener != null) {
                            KsRewardVideoAdapter.this.listener.onADError(100168);
                        }
                    }
                }
            });
        } catch (Throwable t) {
            // Synchronous failures while setting up the request, such as SDK init or scene
            // parsing, end here as a load error.
            t.printStackTrace();
            if (this.listener != null) {
                this.listener.onADError(100167);
            }
        }
    }

    @Override
    public String getSceneId() {
        return this.sceneId;
    }


    @Override
    public String getPlacementId() {
        return this.placementId;
    }

    /**
     * Bidding type 0 gives -1, type 1 the discounted ECPM, type 2 the fixed price; any other type,
     * or an exception, gives 0.
     */
    private int computeSettlementPrice(KsRewardVideoAd ad) {
        try {
            if (this.adParams.getBiddingType() == 0) {
                return -1;
            } else if (this.adParams.getBiddingType() == 1) {
                return computeDiscountedPrice(ad);
            } else if (this.adParams.getBiddingType() == 2) {
                return this.adParams.getFixedPrice();
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Returns the ad's ECPM when it is at least 1, otherwise the configured default price; a null
     * ad or an exception gives 0. Example: ECPM 0 with default 150 yields 150.
     */
    private int getEcpmOrFallback(KsRewardVideoAd ad) {
        try {
            if (ad != null) {
                int p = ad.getECPM();
                return p >= 1 ? p : this.adParams.getDefaultPrice();
            }
        } catch (Exception e) {

        }
        return 0;
    }

    @Override
    public int getDiscountedPrice() {
        return computeDiscountedPrice(this.ksAd);
    }

    /**
     * Applies the rate PriceUtil derives from the configured discount to the fallback ECPM,
     * truncates, and clamps at 0. Example: 1000 with rate 0.2 gives 800; a rate above 1 gives 0.
     */
    private int computeDiscountedPrice(KsRewardVideoAd ad) {
        try {
            int original = getEcpmOrFallback(ad);
            return Math.max((int)(original * (1.0F - PriceUtil.getDiscountRate(this.adParams.getDiscount()))), 0);
        } catch (Exception e) {

        }
        return 0;
    }

    @Override
    public String getAppId() {
        return this.appId;
    }

    @Override
    public int getEcpm() {
        return getEcpmOrFallback(this.ksAd);
    }

    @Override
    public String getRequestId() {
        return this.requestId;
    }

    @Override
    public String getAdUnitId() {
        return this.adSlotId;
    }

    @Override
    public int getFloorPrice() {
        return computeFloorPrice(this.ksAd);
    }

    /**
     * Bidding types 0 and 2 give the fixed price, type 1 the discounted ECPM, any other type or an
     * exception 0; with no stored ad, type 1 gives 0.
     */
    private int computeFloorPrice(KsRewardVideoAd ad) {
        try {
            if (this.adParams.getBiddingType() == 0) {
                return this.adParams.getFixedPrice();
            } else if (this.adParams.getBiddingType() == 1) {
                return computeDiscountedPrice(ad);
            } else if (this.adParams.getBiddingType() == 2) {
                return this.adParams.getFixedPrice();
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Returns the settlement price for the stored ad, e.g. -1 under bidding type 0.
     */
    public int getBidType() {
        return computeSettlementPrice(this.ksAd);
    }

    /**
     * Uses the requestId from the last accepted load result, or null if none has arrived.
     */
    public void reportShow() {
        AdReporter.reportShow(this.context, this.sourceType, this.adUnitId, 4, 2, this.appId, this.placementId, this.requestId);
    }

    /**
     * True only for bidding type 1 when the fallback ECPM is below 1; every other type returns
     * false.
     */
    private boolean isPriceTooLow(KsRewardVideoAd ad) {
        try {
            if (this.adParams.getBiddingType() == 1) {
                if (getEcpmOrFallback(ad) < 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public void reportClick() {
        AdReporter.reportClick(this.context, this.sourceType, this.adUnitId, 4, 2, this.appId, this.placementId, this.requestId);
    }

    /**
     * Sends the priced variant when an ad is stored and the unpriced variant otherwise; any
     * exception is swallowed.
     */
    public void reportAvailable() {
        try {
            if (this.ksAd != null) {
                AdReportInfo reportInfo = buildReportParams(getEcpmOrFallback(this.ksAd), computeSettlementPrice(this.ksAd), computeFloorPrice(this.ksAd), safeEcpm(this.ksAd), computeDiscountedPrice(this.ksAd));
                AdReporter.reportAvailableWithPrice(this.context, this.sourceType, this.adUnitId, 4, 2, this.appId, this.placementId, this.requestId, reportInfo);
            } else {
                AdReporter.reportAvailableWithoutPrice(this.context, this.sourceType, this.adUnitId, 4, 2, this.appId, this.placementId, this.requestId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Scales the stored ad's fallback ECPM by PriceUtil's ratio and truncates, e.g. ratio 1.5 and
     * ECPM 333 gives 499.
     */
    private int getWinEcpm() {
        return (int) (PriceUtil.getPriceRatio() * getEcpmOrFallback(this.ksAd));
    }

    /**
     * Only an ad with a real SDK ECPM above 0 is reported; an ad priced only by the default price
     * is skipped.
     */
    public void reportBiddingFail() {
        try {
            KsRewardVideoAd ksRewardVideoAd = this.ksAd;
            if (safeEcpm(ksRewardVideoAd) > 0) {
                reportExposureFailed(ksRewardVideoAd, 1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null ad is ignored and any SDK error is swallowed, so callers never see a failure from
     * this report.
     */
    private void reportExposureFailed(KsRewardVideoAd ksRewardVideoAd, int reason) {
        try {
            if (ksRewardVideoAd != null) {
                AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                adExposureFailedReason.setWinEcpm(getWinEcpm());
                ksRewardVideoAd.reportAdExposureFailed(2, adExposureFailedReason);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void sendLossNotification(int secondEcpm, int reason) {
        AdLog.info("galtedor_RVAI", "ks sendLossNotification price=" + secondEcpm + " reason=" + reason);
        try {
            KsRewardVideoAd ksRewardVideoAd = this.ksAd;
            if (safeEcpm(ksRewardVideoAd) > 0) {
                AdLog.info("galtedor_RVAI", "ks sendLossNotification price=" + secondEcpm + " reason=" + reason);
                reportExposureFailed(ksRewardVideoAd, 1);
            } else {
                AdLog.debug("galtedor_RVAI", "ks sendLossNotification not need");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void sendWinNotification(int secondPrice) {
        AdLog.info("galtedor_RVAI", "ks sendWinNotification price=" + secondPrice);
        try {

            int p = safeEcpm(this.ksAd);
            if (this.ksAd != null) {
                if (p > 0) {
                    this.ksAd.setBidEcpm(p);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Built from the current field values, so info built before any load result has a null
     * requestId.
     */
    private AdClickInfo buildAdClickInfo() {
        AdClickInfo info = new AdClickInfo();
        info.adType = 2;
        info.platform = 4;
        info.requestId = getRequestId();
        info.appId = this.appId;
        info.placementId = this.placementId;
        info.adUnitId = this.adUnitId;
        return info;
    }
}
