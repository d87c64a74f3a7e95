/*
 * Wraps the qy reward video SDK behind RewardAdSource. load stores the AdConfig and listener,
 * calls QyClientManager init and, when a client is returned, requests one ad; the load callback
 * then prices that ad against the configured final price and either caches it or reports a
 * failure. show later attaches an interaction listener to the stored ad and plays it, passing
 * show, click, reward, completion, close and error events to the RewardAdListener and to
 * AdReporter. Private price helpers derive ecpm, settle, display and discounted prices from the
 * ad's extra "price" entry and the config's price type. Every report builds its AdReportInfo from
 * these helpers, and the win and loss methods send bidding results back through QyPriceNotifier.
 */
package com.galtedor.adsdk.ext.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galtedor.adsdk.comm.AdReporter;
import com.galtedor.adsdk.comm.IdGenerator;
import com.galtedor.adsdk.ext.MhExtSdk;
import com.galtedor.adsdk.ext.manager.QyClientManager;
import com.galtedor.adsdk.ext.model.AdClickInfo;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.galtedor.adsdk.ext.model.AdReportInfo;
import com.galtedor.adsdk.ext.bidding.QyPriceNotifier;
import com.galtedor.adsdk.ext.permission.AarAvailability;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.ext.permission.PriceUtil;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQyRewardVideoAd;
import com.mcto.sspsdk.QyAdSlot;
import com.mcto.sspsdk.QyClient;

import java.util.HashMap;

public class RewardVideoAdapter implements RewardAdSource {
    private Context context;
    private RewardAdListener rewardAdListener;
    private AdConfig config;
    /**
     * Set only by the load callback. Before that it is null, so show reports 100166, and price
     * helpers that read the ad treat it as having a price of 0.
     */
    private IQyRewardVideoAd rewardAd = null;
    private int SessionID = 0; //会话ID
    private String adClickPosId; // 广告位ID
    private String AppID; //广告媒体ID
    private String codeId; //广告来源ID
    private String adId; // 广告ID
    /**
     * Generated in the load callback and shared by every report and AdClickInfo from this adapter.
     * It stays null until the first ad arrives.
     */
    private String requestId; // 请求ID
    private String placementId;//聚合代码位

    /**
     * Puts the config's pricing inputs next to the five computed prices, so each report carries
     * both. If config is null, those fields keep AdReportInfo's defaults.
     */
    private AdReportInfo buildReportData(int ecpm, int settlePrice, int displayPrice, int price, int discountedPrice) {
        AdReportInfo info = new AdReportInfo();
        if (config != null) {
            info.finalPrice = config.getFinalPrice();
            info.defaultEcpm = config.getDefaultEcpm();
            info.basePrice = config.getBasePrice();
            info.priceType = config.getPriceType();
            info.discount = config.getDiscount();
        }
        info.ecpm = ecpm;
        info.settlePrice = settlePrice;
        info.displayPrice = displayPrice;
        info.price = price;
        info.discountedPrice = discountedPrice;
        return info;
    }

    /**
     * Sends a win notice with getEcpm, so an ad without a usable price sends the default ecpm. Any
     * failure is swallowed and does not reach the caller.
     */
    private void reportPrice(IQyRewardVideoAd video) {
        if (null == video) {
            return;
        }
        try {
            QyPriceNotifier.sendWin(video, getEcpm(video));
        } catch (Throwable th) {
        }
    }

    private void reportLossPrice(IQyRewardVideoAd video, int reason) {
        if (null == video) {
            return;
        }
        try {
            // The loss price is getEcpm scaled by PriceUtil's ratio and truncated by the int cast.
            // For example, ecpm 123 with a ratio of 0.5 gives 61.5, which becomes 61.
            int priceX10 = (int) (PriceUtil.getPriceRatio() * getEcpm(video));
            QyPriceNotifier.sendLoss(video, reason, priceX10);
        } catch (Throwable th) {
        }
    }

    /**
     * Reads the ad's extra "price" entry as a decimal string. Each of these ends in 0, through the
     * empty check or the caught exception: a missing, empty or non-numeric value, a non-String
     * value, a null extra map, or a null ad.
     */
    private int getPrice(IQyRewardVideoAd video) {
        try {
            String price = (String) video.getAdExtra().get("price");
            if (!TextUtils.isEmpty(price)) {
                return Integer.parseInt(price);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Chooses the settle price by config price type. Type 0 gives -1, type 1 gives the discounted
     * ecpm and type 2 gives the base price. Any other type, or a null config, gives 0.
     */
    private int getSettlePrice(IQyRewardVideoAd video) {
        try {
            if (config.getPriceType() == 0) {
                return -1;
            }
            if (config.getPriceType() == 1) {
                return calcDiscountedPrice(video);
            }
            if (config.getPriceType() == 2) {
                // qy使用底价进行计算
                return config.getBasePrice();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Uses the ad's own price when it is at least 1 and the config default otherwise. For example,
     * "850" gives 850, while "0", "" or "-3" give getDefaultEcpm(). A null config on that fallback
     * path is caught and gives 0.
     */
    private int getEcpm(IQyRewardVideoAd video) {
        if (null == video) {
            return 0;
        }
        try {
            int price = getPrice(video);
            if (price < 1) {
                price = config.getDefaultEcpm();
            }
            return price;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Reduces the ecpm by the rate PriceUtil derives from the config discount, with a floor of 0.
     * For example, ecpm 1000 with a rate of 0.25 gives (int)750.0 = 750; a rate above 1 would give
     * a negative cost, which is clamped to 0.
     */
    private int calcDiscountedPrice(IQyRewardVideoAd video) {
        try {
            int cost = (int) (getEcpm(video) * (1.0F - PriceUtil.getDiscountRate(config.getDiscount())));
            return Math.max(cost, 0);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Types 0 and 2 display the config base price, type 1 the discounted ecpm, and any other type
     * 0. Unlike getSettlePrice, type 0 does not give -1 here.
     */
    private int getDisplayPrice(IQyRewardVideoAd video) {
        try {
            if (config.getPriceType() == 0) {
                return config.getBasePrice();
            }
            if (config.getPriceType() == 1) {
                return calcDiscountedPrice(video);
            }
            if (config.getPriceType() == 2) {
                return config.getBasePrice();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Only price type 1 can be invalid, and only when getEcpm is below 1. Because getEcpm already
     * falls back, that means both the ad price and the default ecpm are below 1.
     */
    private boolean isInvalidPrice(IQyRewardVideoAd video) {
        try {
            if (config.getPriceType() == 1) {
                return getEcpm(video) < 1;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Registers the playback callbacks on the ad. Each callback reads rewardAdListener when its
     * event fires, so after reset has cleared it, clicks and shows are still reported but no
     * caller is told.
     */
    private void setInteractionListener(final IQyRewardVideoAd video) {
        try {
            video.setRewardVideoAdInteractionListener(new IQyRewardVideoAd.IAdInteractionListener() {
                @Override
                public void onAdClick() {
                    AdLog.info("galtedor_RVAI", "onAdClick");
                    if (rewardAdListener != null) {
                        // The caller hears of the click before the click report is built. A
                        // failure while pricing or reporting is swallowed inside the callback.
                        rewardAdListener.onAdClicked(buildEventInfo());
                    }
                    try {
                        int ecpm = getEcpm(video);
                        int settlePrice = getSettlePrice(video);
                        int displayPrice = getDisplayPrice(video);
                        int price = getPrice(video);
                        int discountedPrice = calcDiscountedPrice(video);
                        AdReportInfo adReportInfo = buildReportData(ecpm, settlePrice, displayPrice, price, discountedPrice);
                        AdReporter.reportClick(context, SessionID, adClickPosId, 4, 7, adId, placementId, requestId, adReportInfo);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdNextShow() {
                }

                @Override
                public void onRewardVerify(HashMap<String, Object> hashMap) {
                    // The SDK's reward hash map is ignored; only the fact that the reward was
                    // verified is passed on.
                    AdLog.info("galtedor_RVAI", "onRewardVerify");
                    try {
                        if (rewardAdListener != null) {
                            rewardAdListener.onReward();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdClose() {
                    AdLog.info("galtedor_RVAI", "onAdClose");
                    if (rewardAdListener != null) {
                        rewardAdListener.onADClose();
                    }
                }

                @Override
                public void onVideoError(int code, String msg) {
                    // The SDK's own code and message are only logged, and the caller receives the
                    // fixed code 102006.
                    AdLog.info("galtedor_RVAI", "onVideoError code=" + code + " msg=" + msg);
                    if (rewardAdListener != null) {
                        rewardAdListener.onADError(102006);
                    }
                }

                @Override
                public void onAdShow() {
                    AdLog.info("galtedor_RVAI", "onAdShow");
                    // Prices are recomputed from the ad and config at show time. The caller and
                    // the show report receive the same AdReportInfo instance.
                    int ecpm = getEcpm(video);
                    int settlePrice = getSettlePrice(video);
                    int displayPrice = getDisplayPrice(video);
                    int price = getPrice(video);
                    int discountedPrice = calcDiscountedPrice(video);
                    AdReportInfo adReportInfo = buildReportData(ecpm, settlePrice, displayPrice, price, discountedPrice);
                    if (rewardAdListener != null) {
                        rewardAdListener.onAdShowed(adReportInfo, buildEventInfo());
                    }
                    AdReporter.reportShow(context, SessionID, adClickPosId, 4, 7, adId, placementId, requestId, adReportInfo);
                }

                @Override
                public void onVideoComplete() {
                    AdLog.info("galtedor_RVAI", "onVideoComplete");
                    if (rewardAdListener != null) {
                        rewardAdListener.onVideoComplete();
                    }
                }
            });
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void load(AdConfig mAdConfig, RewardAdListener rewardADListener) {
        // Context, listener and config are stored before the availability check, so the error
        // paths and the later callbacks can use them.
        this.context = mAdConfig.getContext();
        this.rewardAdListener = rewardADListener;
        this.config = mAdConfig;
        // When hasAqySdk is false, load fails at once with 100162 and no ad request is made.
        if (AarAvailability.hasAqySdk()) {
            AdLog.info("galtedor_RVAI", "getAd, qy aar ok");
        } else {
            AdLog.info("galtedor_RVAI", "getAd, qy aar failed");
            if (this.rewardAdListener != null) {
                this.rewardAdListener.onADError(100162);
            }
            return;
        }
        try {
            this.SessionID = mAdConfig.getSessionId();
            this.adClickPosId = mAdConfig.getPosId();
            this.AppID = mAdConfig.getAppId();
            this.codeId = mAdConfig.getCodeId();
            this.adId = mAdConfig.getAdId();
            this.placementId = mAdConfig.getPlacementId();
            // Copied into a final local so the anonymous load callback can pass the price type to
            // reportLoadFail and reportLoadSuccess.
            final int mAdType = mAdConfig.getPriceType();
            QyClientManager.getInstance().init(context, mAdConfig);
            QyClient client = QyClientManager.getInstance().getClient();
            // If there is still no client after init, the load ends with 100161.
            if (null == client) {
                AdLog.info("galtedor_RVAI", "qy init finish fail");
                if (rewardAdListener != null) {
                    rewardAdListener.onADError(100161);
                }
                return;
            }
            // Only the codeId, mute flag and orientation from the config reach the slot. The
            // result arrives through the listener below, not as a return value.
            client.createAdNative(context).loadRewardVideoAd(QyAdSlot.newQyAwardAdSlot().codeId(mAdConfig.getCodeId())
                            .isMute(mAdConfig.isMute())
                            .rewardVideoAdOrientation(mAdConfig.getOrientation())
                            .build(),
                    new IQYNative.RewardVideoAdListener() {
                        public void onError(int code, String message) {
                            // SDK load errors reach the caller as 100167; the SDK's code and
                            // message are only logged.
                            AdLog.info("galtedor_RVAI", "qy onError code=" + code + message);
                            if (rewardAdListener != null) {
                                rewardAdListener.onADError(100167);
                            }
                        }

                        public void onRewardVideoAdLoad(IQyRewardVideoAd video) {
                            AdLog.info("galtedor_RVAI", "qy onRewardVideoAdLoad");
                            try {
                                // The ad is stored and a new requestId is generated before any
                                // pricing, so the load reports below carry that id.
                                rewardAd = video;
                                requestId = IdGenerator.generate();
                                int ecpm = getEcpm(video);
                                int settlePrice = getSettlePrice(video);
                                int displayPrice = getDisplayPrice(video);
                                int price = getPrice(video);
                                int discountedPrice = calcDiscountedPrice(video);
                                AdReportInfo adReportInfo = buildReportData(ecpm, settlePrice, displayPrice, price, discountedPrice);
                                MhExtSdk.logi("galtedor_RVAI", "filP=" + config.getFinalPrice());
                                MhExtSdk.logi("galtedor_RVAI", "qy type=" + config.getPriceType() + " p1=" + ecpm + " p2=" + settlePrice + " p3=" + displayPrice);
                                // A positive final price turns the load into a bid against it. For
                                // example, with a final price of 500, an ecpm of 400 is reported
                                // as a load failure with a loss notice, while 500 or more caches
                                // the ad. With no final price set, every loaded ad is accepted.
                                if (config.getFinalPrice() > 0) {
                                    // Checked first, so a type 1 ad with no usable price gets its
                                    // own failure value in the report instead of the
                                    // below-final-price one.
                                    if (isInvalidPrice(video)) {
                                        AdLog.info("galtedor_RVAI", "qy invalid fail");

                                        AdReporter.reportLoadFail(context, SessionID, adClickPosId, 4, 7, adId, placementId, requestId,5, mAdType, adReportInfo);
                                        if (rewardAdListener != null) {
                                            rewardAdListener.onADError(100168);
                                        }
                                        reportLossPrice(video, 0);
                                    } else if (ecpm < config.getFinalPrice()) {
                                        AdLog.info("galtedor_RVAI", "qy  final price load bidding fail");

                                        AdReporter.reportLoadFail(context, SessionID, adClickPosId, 4, 7, adId, placementId, requestId,1, mAdType, adReportInfo);
                                        if (rewardAdListener != null) {
                                            rewardAdListener.onADError(100168);
                                        }
                                        reportLossPrice(video, 0);
                                    } else {
                                        AdLog.info("galtedor_RVAI", "qy  final price bidding success");
                                        AdReporter.reportLoadSuccess(context, SessionID, adClickPosId, 4, 7, adId, placementId, requestId,2, mAdType, adReportInfo);
                                        if (rewardAdListener != null) {
                                            rewardAdListener.onADCached();
                                        }
                                    }
                                } else {
                                    AdLog.info("galtedor_RVAI", "qy no final price load success");
                                    AdReporter.reportLoadSuccess(context, SessionID, adClickPosId, 4, 7, adId, placementId, requestId,1, mAdType, adReportInfo);

                                    if (rewardAdListener != null) {
                                        rewardAdListener.onADCached();
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while pricing or reporting becomes a load failure
                                // with no report data, and the caller receives 100168.
                                AdLog.error("galtedor_RVAI", "qy load Exception", e);
                                AdReporter.reportLoadFail(context, SessionID, adClickPosId, 4, 7, adId, placementId, requestId,6, mAdType, null);
                                if (rewardAdListener != null) {
                                    rewardAdListener.onADError(100168);
                                }
                            }
                        }
                    });
        } catch (Throwable e) {
            if (rewardAdListener != null) {
                rewardAdListener.onADError(100167);
            }
        }
    }

    @Override
    public void show(Context activity) {
        try {
            // Playback needs an Activity; a plain Context is rejected with 100164 before the ad is
            // touched.
            if (!(activity instanceof Activity)) {
                AdLog.info("galtedor_RVAI", "need activity to show");
                if (rewardAdListener != null) {
                    rewardAdListener.notifyError(100164);
                }
            } else if (rewardAd != null) {
                // An ad whose isValid returns false is not shown and gives 100165.
                if (!rewardAd.isValid()) {
                    if (rewardAdListener != null) {
                        rewardAdListener.notifyError(100165);
                    }
                } else {
                    // The interaction listener is attached only here, just before showing, so an
                    // ad that is never shown gets no playback callbacks.
                    setInteractionListener(rewardAd);
                    rewardAd.showRewardVideoAd((Activity) activity);
                }
            } else if (rewardAdListener != null) {
                rewardAdListener.notifyError(100166);
            }
        } catch (Throwable throwable) {
            if (rewardAdListener != null) {
                rewardAdListener.notifyError(100166);
            }
        }
    }

    @Override
    public void reset() {
        // The listener is cleared before the ad is destroyed, so callbacks raised during or after
        // destroy reach no caller. Errors from destroy are ignored.
        this.rewardAdListener = null;
        try {
            if (rewardAd != null) {
                rewardAd.destroy();
            }
        } catch (Exception th) {
        }
    }
    /**
     * Builds the caller-facing event data from the stored ids, with the same fixed type 4 and
     * strategy 7 that every AdReporter call in this adapter passes.
     */
    private AdClickInfo buildEventInfo() {
        AdClickInfo info = new AdClickInfo();
        info.strategyId = 7;  // 策略ID
        info.adType =4; //广告类型
        info.requestId = getRequestId();//请求ID
        info.adId =adId; // 广告ID
        info.placementId =placementId; // 代码位
        info.posId =adClickPosId; // 广告位ID
        return info;
    }

    @Override
    public String getSceneId() {
        return codeId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public int getDiscountedPrice() {
        // Prices the stored ad on demand, so the result follows the current config.
        return calcDiscountedPrice(rewardAd);
    }

    @Override
    public String getAppId() {
        return adId;
    }

    @Override
    public int getEcpm() {
        return getEcpm(rewardAd);
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public String getAdUnitId() {
        return AppID;
    }

    /**
     * Reuses the display price, so for price type 0 or 2 this is the config base price whether or
     * not an ad is loaded.
     */
    @Override
    public int getFloorPrice() {
        return getDisplayPrice(rewardAd);
    }

    public void reportCached() {
        AdReporter.reportCached(context, SessionID, adClickPosId, 4, 7, adId, placementId, requestId);

    }

    public int getSettlePriceNow() {
        return getSettlePrice(rewardAd);
    }

    public void reportAdRequest() {
        // Uses whatever requestId holds, so before the first load callback it carries null.
        AdReporter.reportAdRequest(context, SessionID, adClickPosId, 4, 7, adId, placementId, requestId);

    }

    public void reportState() {
        // Sends the full price breakdown when an ad is stored and a bare state report otherwise.
        // Failures are swallowed.
        try {
            if (rewardAd != null) {
                int ecpm = getEcpm(rewardAd);
                int settlePrice = getSettlePrice(rewardAd);
                int displayPrice = getDisplayPrice(rewardAd);
                int price = getPrice(rewardAd);
                int discountedPrice = calcDiscountedPrice(rewardAd);
                AdReportInfo adReportInfo = buildReportData(ecpm, settlePrice, displayPrice, price, discountedPrice);
                AdReporter.reportStateWithAd(context, SessionID, adClickPosId, 4, 7, adId, placementId, requestId,adReportInfo);
            } else {
                AdReporter.reportStateNoAd(context, SessionID, adClickPosId, 4, 7, adId, placementId, requestId);
            }
        } catch (Exception e) {
        }
    }

    public void notifyBidFail() {
        try {
            // A loss notice is sent only when the ad carried its own positive price, so a default
            // ecpm alone never triggers one. The loss is sent with reason 1, while load-time
            // rejections use 0.
            int price = getPrice(rewardAd);
            if (price > 0) {
                AdLog.info("galtedor_RVAI", "qy bidFail ");
                reportLossPrice(rewardAd, 1);
            } else {
                AdLog.debug("galtedor_RVAI", "qy bidFail not need");
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void sendLossNotification(int winPrice, int reason) {
        AdLog.info("galtedor_RVAI", "qy sendLossNotification price=" + winPrice +" reason="+reason);
        try {
            // Uses the same positive-price rule and the same loss value as notifyBidFail.
            int price = getPrice(rewardAd);
            if (price > 0) {
                AdLog.info("galtedor_RVAI", "qy sendLossNotification price=" + winPrice +" reason="+reason);
                reportLossPrice(rewardAd, 1);
            } else {
                AdLog.debug("galtedor_RVAI", "qy sendLossNotification not need");
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void sendWinNotification(int winPrice) {
        AdLog.info("galtedor_RVAI", "qy sendWinNotification price=" + winPrice);
        try {
            // Sends the win notice only for an ad with its own positive price, and the notice
            // carries the ad's getEcpm.
            int price = getPrice(rewardAd);
            if (price > 0) {
                AdLog.info("galtedor_RVAI", "qy bidFail ");
                reportPrice(rewardAd);
            } else {
                AdLog.debug("galtedor_RVAI", "qy bidFail not need");
            }
        } catch (Throwable e) {

        }
    }
}
