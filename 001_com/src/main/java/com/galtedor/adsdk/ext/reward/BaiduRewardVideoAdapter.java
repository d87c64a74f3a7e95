/*
 * Adapts an SDK rewarded video ad to the RewardAdSource contract. load creates the SDK ad once,
 * wires its callbacks to the RewardAdListener and starts a load. The ad counts as ready only when
 * its video download succeeds; at that point a fresh request id is made and the bid price is
 * checked against the configured filter price. Prices are derived on demand from the ad's eCPM
 * level string and the AdConfig price settings through a chain of private helpers. Show, click,
 * settle and load outcomes go out through AdReporter, and win or loss results go back to the SDK
 * only when it gave a positive eCPM level.
 */
package com.galtedor.adsdk.ext.reward;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.galtedor.adsdk.comm.AdReporter;
import com.galtedor.adsdk.comm.IdGenerator;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.ext.MhExtSdk;
import com.galtedor.adsdk.ext.model.AdClickInfo;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.galtedor.adsdk.ext.model.AdReportInfo;
import com.galtedor.adsdk.ext.permission.AarAvailability;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.ext.permission.PriceUtil;
import com.galtedor.adsdk.ext.bidding.BaiduBiddingReporter;

/**
 * Fields set in load are read later by the SDK callbacks and the public report methods, so load
 * must run first. Before it, adConfig and the ad are null, and the price helpers return 0 through
 * their null checks or catch blocks.
 */
public class BaiduRewardVideoAdapter implements RewardAdSource {

    private Context context;
    /**
     * Created on the first load and kept for later loads, so its callback listener and app sid are
     * set only once.
     */
    private RewardVideoAd rewardVideoAd = null;
    private RewardAdListener listener;
    private int sourceType = 0;
    private String appId;
    /**
     * Assigned only when a video download succeeds, so reports sent before that carry null or the
     * id from the previous load.
     */
    private String requestId;
    private String placementId;
    private int adType;
    private String adSource;
    private AdConfig adConfig;
    private String appSid;

    /**
     * Copies the pricing settings from adConfig when it is present and stores the five computed
     * prices as given. With a null adConfig, those settings keep AdReportInfo's defaults.
     */
    private AdReportInfo buildReportInfo(int mPrice, int settlePrice, int mRealPrice, int ecpm, int vPrice) {

        AdReportInfo adReportInfo = new AdReportInfo();
        if (null != adConfig) {
            adReportInfo.filterPrice = adConfig.getFilterPrice();
            adReportInfo.defaultPrice = adConfig.getDefaultPrice();
            adReportInfo.fixedPrice = adConfig.getFixedPrice();
            adReportInfo.priceType = adConfig.getPriceType();
            adReportInfo.discount = adConfig.getDiscount();
        }

        adReportInfo.finalPrice = mPrice;
        adReportInfo.settlePrice = settlePrice;
        adReportInfo.showPrice = mRealPrice;
        adReportInfo.ecpm = ecpm;
        adReportInfo.discountedPrice = vPrice;

        return adReportInfo;

    }

    /**
     * Tells the SDK it won at the price calcFinalPrice yields, so the default price stands in when
     * the ad reports no eCPM.
     */
    private void reportBidSuccess(RewardVideoAd mRv) {
        if (null != mRv) {
            try {
                int mWinnerPrice = calcFinalPrice(mRv);
                BaiduBiddingReporter.reportBaiduWin(mRv, mWinnerPrice);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Reports a loss at this ad's own price, scaled by PriceUtil's ratio and truncated to int. The
     * caller's reason is forwarded unchanged.
     */
    private void reportBidLoss(RewardVideoAd mRv, int reason) {
        if (null != mRv) {
            try {
                int bidEcpm = calcFinalPrice(mRv);
                BaiduBiddingReporter.reportBaiduLoss(mRv, reason, (int) (PriceUtil.getPriceRatio() * bidEcpm));
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Reads the raw eCPM level, which the SDK gives as a string. A null ad or a null, empty or
     * non-numeric string (such as "12.5") yields 0, so callers treat values below 1 as having no
     * price.
     */
    private int getEcpm(RewardVideoAd mRv) {
        // 请注意：流量主在竞价环境下，如果未梳理清楚广告出价规则，务必使用try-catch等异常处理手段
        try {
            if (null != mRv) {
                String eCPMLevel = mRv.getECPMLevel();
                if (!TextUtils.isEmpty(eCPMLevel)) {
                    return Integer.parseInt(eCPMLevel);
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Maps priceType to the settle price: 0 gives -1, 1 gives the discounted price and 2 gives the
     * fixed price. Any other type, or a null adConfig, gives 0.
     */
    private int calcSettlePrice(RewardVideoAd mRv) {
        try {
            if (adConfig.getPriceType() == 0) {
                return -1;
            } else if (adConfig.getPriceType() == 1) {
                return calcDiscountedPrice(mRv);
            } else if (adConfig.getPriceType() == 2) {
                return adConfig.getFixedPrice();
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Uses the ad's eCPM when it is at least 1 and otherwise the configured default price. For
     * example, level "120" gives 120, while "" or "0" gives the default. A null ad gives 0 without
     * consulting the default.
     */
    private int calcFinalPrice(RewardVideoAd mRv) {

        try {
            if (null != mRv) {
                int realPrice = getEcpm(mRv);
                if (realPrice < 1) {
                    realPrice = adConfig.getDefaultPrice();
                }
                return realPrice;
            }
            return 0;
        } catch (Exception e) {

        }
        return 0;
    }


    private int calcDiscountedPrice(RewardVideoAd mRv) {

        try {

            // Example: a final price of 200 with a discount rate of 0.25 gives (int)(200 * 0.75) =
            // 150; the cast truncates toward zero.
            float discount = PriceUtil.getDiscountRate(adConfig.getDiscount());
            int vPrice = (int) (calcFinalPrice(mRv) * (1.0f - discount));
            // A rate above 1 makes the product negative, and this clamp holds the result at 0.
            if (vPrice < 0) {
                vPrice = 0;
            }
            return vPrice;

        } catch (Exception e) {

        }
        return 0;

    }

    /**
     * Differs from calcSettlePrice only for priceType 0, where it returns the fixed price instead
     * of -1.
     */
    private int calcShowPrice(RewardVideoAd mRv) {

        try {
            if (adConfig.getPriceType() == 0) {
                return adConfig.getFixedPrice();
            } else if (adConfig.getPriceType() == 1) {
                return calcDiscountedPrice(mRv);
            } else if (adConfig.getPriceType() == 2) {
                return adConfig.getFixedPrice();
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Flags a bid only under priceType 1 when the final price is below 1. Because calcFinalPrice
     * falls back to the default price, this happens only when the ad is null or when both the eCPM
     * level and the default price are below 1.
     */
    private boolean isInvalidBid(RewardVideoAd mRv) {

        try {
            if ((adConfig.getPriceType() == 1)) {
                int realPrice = calcFinalPrice(mRv);
                if (realPrice < 1) {
                    // 校验出来的数据 < 1就是不合法
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;

    }

    /**
     * Builds the descriptor handed to the listener on show and click, using the request id current
     * at call time.
     */
    private AdClickInfo buildAdReport() {
        AdClickInfo adClickInfo = new AdClickInfo();
        adClickInfo.platform = 6;
        adClickInfo.adFormat = 4;
        adClickInfo.requestId = getRequestId();
        adClickInfo.adType = adType;
        adClickInfo.adSource = adSource;
        adClickInfo.appId = appId;
        return adClickInfo;
    }

    @Override
    public void reset() {
        listener = null;
    }

    @Override
    public void show(Context context) {

        // A missing ad and an exception thrown by show both end in error 100166 to the listener.
        try {
            if (null != rewardVideoAd) {
                SdkLog.info("galtedor_RVAI", "showRewardVideoAd show");
                rewardVideoAd.show();
            } else {
                if (null != listener) {
                    listener.notifyError(100166);
                }
            }
        } catch (Throwable t) {
            SdkLog.info("galtedor_RVAI", "bd show Exception");
            if (null != listener) {
                listener.notifyError(100166);
            }
        }

    }

    @Override
    public void load(final AdConfig adConfig, RewardAdListener listener1) {
        // adConfig is dereferenced here, before the SDK check, so it must not be null.
        context = adConfig.getContext();
        listener = listener1;
        this.adConfig = adConfig;
        // When AarAvailability reports the SDK missing, the load ends at once with error 100162
        // and no ad is created.
        if (AarAvailability.hasBaiduSdk()) {
            try {
                sourceType = adConfig.getSourceType();
                appId = this.adConfig.getAppId();

                appSid = this.adConfig.getAppSid();

                placementId = this.adConfig.getPlacementId();

                adType = adConfig.getAdType();

                adSource = adConfig.getAdSource();

                // The callbacks below are built only once, so this type and the adConfig parameter
                // they read stay those of the first load. The price helpers, by contrast, read the
                // field set by the latest load.
                final int type = adConfig.getPriceType();

                // Later loads skip this block, reuse the existing ad and its callbacks, and only
                // call load again.
                if (rewardVideoAd == null) {
                    rewardVideoAd = new RewardVideoAd(context, this.adConfig.getPlacementId(), new RewardVideoAd.RewardVideoAdListener() {
                        @Override
                        public void onAdShow() {
                            AdLog.info("galtedor_RVAI", "onAdShow");


                            if (null != rewardVideoAd) {
                                // Prices are recomputed at each event from the ad's current eCPM
                                // and the latest config; nothing is cached from load time.
                                int finalPrice = calcFinalPrice(rewardVideoAd);
                                int settlePrice = calcSettlePrice(rewardVideoAd);
                                int showPrice = calcShowPrice(rewardVideoAd);
                                int ecpm = getEcpm(rewardVideoAd);
                                int vPrice = calcDiscountedPrice(rewardVideoAd);
                                AdReportInfo adReportInfo = buildReportInfo(finalPrice, settlePrice, showPrice, ecpm, vPrice);
                                if (null != listener) {
                                    listener.onAdShowed(adReportInfo, buildAdReport());
                                }
                                AdReporter.reportShow(context, sourceType, appId, 4, 6, adType, adSource, requestId, adReportInfo);

                            } else {
                                AdReporter.reportShowWithoutPrice(context, sourceType, appId, 4, 6, adType, adSource, requestId);
                            }
                        }

                        @Override
                        public void onAdClick() {
                            AdLog.info("galtedor_RVAI", "onAdClick");
                            // The listener hears of the click first. The report sits in its own
                            // try block, so an exception while reporting is swallowed instead of
                            // escaping into the SDK callback.
                            if (null != listener) {
                                listener.onAdClicked(buildAdReport());
                            }

                            try {
                                if (null != rewardVideoAd) {
                                    int finalPrice = calcFinalPrice(rewardVideoAd);
                                    int settlePrice = calcSettlePrice(rewardVideoAd);
                                    int showPrice = calcShowPrice(rewardVideoAd);
                                    int ecpm = getEcpm(rewardVideoAd);
                                    int vPrice = calcDiscountedPrice(rewardVideoAd);
                                    AdReportInfo adReportInfo = buildReportInfo(finalPrice, settlePrice, showPrice, ecpm, vPrice);

                                    AdReporter.reportClick(context, sourceType, appId, 4, 6, adType, adSource, requestId, adReportInfo);

                                } else {
                                    AdReporter.reportClickWithoutPrice(context, sourceType, appId, 4, 6, adType, adSource, requestId);
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onVideoDownloadSuccess() {
                            AdLog.info("galtedor_RVAI", "onVideoDownloadSuccess");

                            try {
                                // Each successful download gets a fresh id, which tags this load
                                // result and every later show, click and settle report.
                                requestId = IdGenerator.generate();
                                int finalPrice = calcFinalPrice(rewardVideoAd);
                                int settlePrice = calcSettlePrice(rewardVideoAd);
                                int showPrice = calcShowPrice(rewardVideoAd);
                                int ecpm = getEcpm(rewardVideoAd);
                                int vPrice = calcDiscountedPrice(rewardVideoAd);
                                AdReportInfo adReportInfo = buildReportInfo(finalPrice, settlePrice, showPrice, ecpm, vPrice);
                                MhExtSdk.logi("galtedor_RVAI", "filP=" + adConfig.getFilterPrice());
                                MhExtSdk.logi("galtedor_RVAI", "bd type=" + adConfig.getPriceType() + " p1=" + finalPrice + " p2=" + settlePrice + " p3=" + showPrice);


                                // A filter price of 0 or less turns off price gating, and the ad
                                // is cached with load code 1. Otherwise, an invalid bid fails with
                                // code 5, a final price under the filter fails with code 1, and
                                // anything else succeeds with code 2. For example, with filter
                                // 100, a final price of 80 fails and 120 is cached.
                                if (adConfig.getFilterPrice() > 0) {
                                    if (isInvalidBid(rewardVideoAd)) {
                                        AdLog.info("galtedor_RVAI", "bd invalid fail");
                                        AdReporter.reportLoadFail(context, sourceType, appId, 4, 6, adType, adSource, requestId, 5, type, adReportInfo);
                                        if (null != listener) {
                                            listener.onADError(100168);
                                        }
                                        // Both failure paths also send the SDK a loss with reason
                                        // 0.
                                        reportBidLoss(rewardVideoAd, 0);
                                    } else if (finalPrice < adConfig.getFilterPrice()) {
                                        AdLog.info("galtedor_RVAI", "bd  final price load bidding fail");
                                        AdReporter.reportLoadFail(context, sourceType, appId, 4, 6, adType, adSource, requestId, 1, type, adReportInfo);
                                        if (null != listener) {
                                            listener.onADError(100168);
                                        }
                                        reportBidLoss(rewardVideoAd, 0);
                                    } else {
                                        AdLog.info("galtedor_RVAI", "bd  final price bidding success");
                                        AdReporter.reportLoadSuccess(context, sourceType, appId, 4, 6, adType, adSource, requestId, 2, type, adReportInfo);
                                        if (null != listener) {
                                            listener.onADCached();
                                        }
                                    }

                                } else {
                                    AdLog.info("galtedor_RVAI", "bd no final price load success");
                                    AdReporter.reportLoadSuccess(context, sourceType, appId, 4, 6, adType, adSource, requestId, 1, type, adReportInfo);
                                    if (null != listener) {
                                        listener.onADCached();
                                    }
                                }
                            } catch (Exception t) {
                                // Any exception from the pricing or reporting above ends the load
                                // as failed, with code 6 and no price info.
                                AdLog.error("galtedor_RVAI", "bd load Exception", t);
                                AdReporter.reportLoadFail(context, sourceType, appId, 4, 6, adType, adSource, requestId, 6, type, null);
                                if (null != listener) {
                                    listener.onADError(100168);
                                }
                            }


                        }

                        @Override
                        public void onVideoDownloadFailed() {
                            // This callback only logs; it sends the listener no error.
                            AdLog.info("galtedor_RVAI", "onVideoDownloadFailed");
                        }

                        @Override
                        public void playCompletion() {
                            AdLog.info("galtedor_RVAI", "playCompletion");
                            if (null != listener) {
                                listener.onVideoComplete();
                            }
                        }

                        @Override
                        public void onAdClose(float v) {
                            AdLog.info("galtedor_RVAI", "onAdClose: " + v);
                            if (null != listener) {
                                listener.onADClose();
                            }
                        }

                        @Override
                        public void onAdFailed(String msg) {
                            AdLog.info("galtedor_RVAI", "onAdFailed " + msg);
                            if (null != listener) {
                                // An SDK load failure maps to error 100167, the same code used
                                // when load itself throws.
                                listener.onADError(100167);
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            // Readiness waits for onVideoDownloadSuccess, so nothing is sent to
                            // the listener here.
                            AdLog.info("galtedor_RVAI", "onAdLoaded wait Video Download Success");
                        }

                        @Override
                        public void onAdSkip(float v) {
                            AdLog.info("galtedor_RVAI", "onAdSkip");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify) {
                            AdLog.info("galtedor_RVAI", "onRewardVerify");
                            if (null != listener) {
                                listener.onReward();
                            }
                        }
                    });

                    rewardVideoAd.setAppSid(this.adConfig.getAppSid());
                }
                // The app sid is set only when the ad is created, but the download-confirm policy
                // is reapplied on every load.
                rewardVideoAd.setDownloadAppConfirmPolicy(this.adConfig.getDownloadConfirmPolicy());
                rewardVideoAd.load();


            } catch (Throwable t) {
                // Any failure while creating or loading the ad reaches the listener as error
                // 100167.
                if (null != listener) {
                    listener.onADError(100167);
                }
            }


        } else {
            AdLog.info("galtedor_RVAI", "getAd, bd aar failed");
            if (null != listener) {
                listener.onADError(100162);
            }
        }
    }

    @Override
    public String getSceneId() {
        return placementId;
    }


    @Override
    public String getPlacementId() {
        return adSource;
    }

    @Override
    public int getDiscountedPrice() {
        // Recomputed from the current ad on each call; it is 0 before any load.
        return calcDiscountedPrice(rewardVideoAd);
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public int getEcpm() {

        // Unlike the private getEcpm, this returns the final price, which falls back to the
        // configured default when the ad gives no eCPM.
        return calcFinalPrice(rewardVideoAd);
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public String getAdUnitId() {
        return appSid;
    }

    @Override
    public int getFloorPrice() {
        // Returns the show price, so under priceType 0 or 2 this is the configured fixed price.
        return calcShowPrice(rewardVideoAd);
    }

    public void reportDisplay() {
        AdReporter.reportDisplay(context, sourceType, appId, 4, 6, adType, adSource, requestId);
    }

    public int getPriceType() {
        // Returns the settle price from calcSettlePrice, not the type itself: -1, the discounted
        // price, the fixed price or 0, depending on priceType.
        return calcSettlePrice(rewardVideoAd);
    }

    public void reportRequest() {
        AdReporter.reportRequest(context, sourceType, appId, 4, 6, adType, adSource, requestId);
    }

    /**
     * Sends a settle report with the five computed prices, or a report without prices when no ad
     * exists yet; any exception is swallowed.
     */
    public void reportSettle() {
        try {
            if (null != rewardVideoAd) {
                int finalPrice = calcFinalPrice(rewardVideoAd);
                int settlePrice = calcSettlePrice(rewardVideoAd);
                int showPrice = calcShowPrice(rewardVideoAd);
                int ecpm = getEcpm(rewardVideoAd);
                int vPrice = calcDiscountedPrice(rewardVideoAd);
                AdReportInfo adReportInfo = buildReportInfo(finalPrice, settlePrice, showPrice, ecpm, vPrice);
                AdReporter.reportSettle(context, sourceType, appId, 4, 6, adType, adSource, requestId, adReportInfo);
            } else {
                AdReporter.reportSettleWithoutPrice(context, sourceType, appId, 4, 6, adType, adSource, requestId);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a loss with reason 1 only when the ad reported a positive eCPM level; otherwise
     * nothing goes to the SDK.
     */
    public void reportBidFailure() {
        try {
            int price = getEcpm(rewardVideoAd);
            if (price > 0) {
                AdLog.info("galtedor_RVAI", "bd bidFail ");
                reportBidLoss(rewardVideoAd, 1);
            } else {
                AdLog.debug("galtedor_RVAI", "bd bidFail not need");
            }

        } catch (Throwable t) {
        }
    }

    @Override
    public void sendLossNotification(int winnerPrice, int mReason) {
        AdLog.info("galtedor_RVAI", "bd sendLossNotification price=" + winnerPrice + " reason=" + mReason);
        try {
            int price = getEcpm(rewardVideoAd);
            if (price > 0) {
                AdLog.info("galtedor_RVAI", "bd sendLossNotification price=" + winnerPrice + " reason=" + mReason);
                reportBidLoss(rewardVideoAd, 1);
            } else {
                AdLog.debug("galtedor_RVAI", "bd sendLossNotification not need");
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void sendWinNotification(int price) {
        AdLog.info("galtedor_RVAI", "bd sendWinNotification price=" + price);

        try {
            int priceInner = getEcpm(rewardVideoAd);
            if (priceInner > 0) {
                AdLog.info("galtedor_RVAI", "bd bidFail ");
                reportBidSuccess(rewardVideoAd);
            } else {
                AdLog.debug("galtedor_RVAI", "bd bidFail not need");
            }

        } catch (Throwable t) {
        }
    }
}
