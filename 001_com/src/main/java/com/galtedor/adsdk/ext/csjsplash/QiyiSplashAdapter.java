/*
 * Adapts one provider's splash ad SDK to the SplashAdCallback contract. loadAd sets up the shared
 * client and requests a splash ad, then uses the ad's price to decide whether to keep it. show()
 * puts the kept ad into a container, and the remaining methods report prices and bid outcomes.
 * Prices come from the ad's "price" extra combined with the AdConfig price settings; each price
 * helper except buildPriceInfo catches exceptions and returns 0 (false for isPriceInvalid). The
 * expected order is loadAd, then onADLoaded, then show; destroy() clears the callback, context and
 * config, after which listener events no longer reach the callback.
 */
package com.galtedor.adsdk.ext.csjsplash;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galtedor.adsdk.comm.AdReporter;
import com.galtedor.adsdk.comm.IdGenerator;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.ext.MhExtSdk;
import com.galtedor.adsdk.ext.model.AdClickInfo;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.galtedor.adsdk.ext.model.AdReportInfo;
import com.galtedor.adsdk.ext.bidding.QyPriceNotifier;
import com.galtedor.adsdk.ext.manager.QyClientManager;
import com.galtedor.adsdk.ext.permission.AarAvailability;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.ext.permission.PriceUtil;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQySplash;
import com.mcto.sspsdk.QyAdSlot;
import com.mcto.sspsdk.QyClient;

import java.util.Map;

public class QiyiSplashAdapter implements SplashAdapter {

    private static final String TAG = "adsdk_SPI";

    /**
     * Set by loadAd and cleared by destroy; every use null-checks it, so events arriving after
     * destroy are dropped.
     */
    private SplashAdCallback callback;
    private Context context;
    /**
     * Stays 0 until loadAd copies the slot type; it is passed to every AdReporter call.
     */
    private int slotType = 0;
    private String posId;
    private String sourceName;
    private String placementId;
    private String adUnitId;
    private String codeId;
    /**
     * Generated anew for each non-null ad delivered to the load listener, so reports made before
     * the first ad arrives carry null.
     */
    private String requestId;
    /**
     * Source of all price settings; when it is null, the price helpers hit an exception and return
     * 0.
     */
    private AdConfig adSlot;
    /**
     * Assigned only when a loaded ad passes the price checks; show() and the win/loss notifiers
     * read it.
     */
    private IQySplash splashAd;

    /**
     * Parses the ad's "price" extra as an int. A null ad or extras map, a non-String value, an
     * empty string or unparsable text all end in 0, so 0 means "no usable price"; for example
     * "350" gives 350 and "3.5" gives 0.
     */
    private int getPrice(IQySplash ad) {
        try {
            Map extra = ad.getAdExtra();
            String price = (String) extra.get("price");
            if (!TextUtils.isEmpty(price)) {
                return Integer.parseInt(price);
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Bundles the five computed prices with the slot's filter, base, fixed, type and discount
     * settings; if adSlot is null, the config fields keep their defaults.
     */
    private AdReportInfo buildPriceInfo(int ecpm, int reportPrice, int settlePrice, int rawPrice, int discountedPrice) {
        AdReportInfo info = new AdReportInfo();
        if (adSlot != null) {
            info.filterPrice = adSlot.getFilterPrice();
            info.basePrice = adSlot.getBasePrice();
            info.fixedPrice = adSlot.getFixedPrice();
            info.priceType = adSlot.getPriceType();
            info.discount = adSlot.getDiscount();
        }
        info.ecpm = ecpm;
        info.reportPrice = reportPrice;
        info.settlePrice = settlePrice;
        info.rawPrice = rawPrice;
        info.discountedPrice = discountedPrice;
        return info;
    }

    /**
     * Price type 0 reports -1, type 1 reports the discounted eCPM, and type 2 reports the
     * configured fixed price; any other type, or a null adSlot, gives 0.
     */
    private int getReportPrice(IQySplash ad) {
        try {
            if (adSlot.getPriceType() == 0) {
                return -1;
            } else if (adSlot.getPriceType() == 1) {
                return getDiscountedPrice(ad);
            } else if (adSlot.getPriceType() == 2) {
                return adSlot.getFixedPrice();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Uses the ad's own price, falling back to the slot's base price when that price is below 1;
     * for example, a missing price with base price 200 gives 200. A null ad gives 0, and so does a
     * null adSlot when the fallback is needed.
     */
    private int getEcpm(IQySplash ad) {
        try {
            if (ad != null) {
                int p = getPrice(ad);
                if (p < 1) {
                    p = adSlot.getBasePrice();
                }
                return p;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Applies the slot discount: with eCPM 1000 and a discount rate of 0.2 the result is
     * (int)(1000 * 0.8) = 800; the max keeps the result from going below 0 if the rate exceeds 1.
     */
    private int getDiscountedPrice(IQySplash ad) {
        try {
            int ecpm = getEcpm(ad);
            return Math.max((int) (ecpm * (1 - PriceUtil.getDiscountRate(adSlot.getDiscount()))), 0);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Types 0 and 2 both settle at the fixed price, while type 1 settles at the discounted eCPM;
     * other types give 0.
     */
    private int getSettlePrice(IQySplash ad) {
        try {
            if (adSlot.getPriceType() == 0) {
                return adSlot.getFixedPrice();
            } else if (adSlot.getPriceType() == 1) {
                return getDiscountedPrice(ad);
            } else if (adSlot.getPriceType() == 2) {
                return adSlot.getFixedPrice();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Only price type 1 can be invalid, and only when neither the ad price nor the base price
     * reaches 1; all other types return false.
     */
    private boolean isPriceInvalid(IQySplash ad) {
        try {
            if (adSlot.getPriceType() == 1) {
                int p = getEcpm(ad);
                return p < 1;
            }
        } catch (Exception e) {

        }
        return false;
    }

    private void setSplashAd(IQySplash splashAd) {
        try {
            this.splashAd = splashAd;
        } catch (Throwable tr) {
            AdLog.error(TAG, "qy error", tr);
        }
    }

    /**
     * The channelId 7 and adType 1 here match the 1 and 7 passed to every AdReporter call;
     * requestId is read at the moment the info is built.
     */
    private AdClickInfo buildResultInfo() {
        AdClickInfo info = new AdClickInfo();
        info.channelId = 7;
        info.adType = 1;
        info.requestId = getRequestId();
        info.posId = posId;
        info.sourceName = sourceName;
        info.placementId = placementId;
        return info;
    }

    /**
     * Detaches the context from the config before dropping the references; splashAd stays
     * assigned, so pricing that needs adSlot falls back to 0 afterwards.
     */
    @Override
    public void destroy() {
        AdLog.info(TAG, "qy destroy");
        callback = null;
        context = null;
        if (adSlot != null) {
            adSlot.setContext((Context)null);
        }
        adSlot = null;
    }

    /**
     * Requires a loaded ad and a container; if either is missing, or anything throws while
     * attaching, the error is reported as 100166.
     */
    @Override
    public void show(ViewGroup container, View adView) {
        MhExtSdk.logi(TAG, "qy showAd ");
        if (splashAd == null) {
            if (callback != null) {
                callback.onADError(100166);
            }
            return;
        }
        if (container == null) {
            if (callback != null) {
                callback.onADError(100166);
            }
            return;
        }
        try {
            // The caller's adView is hidden rather than removed, and a failure to hide it does not
            // stop the ad from showing.
            if (adView != null) {
                try {
                    adView.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }

            splashAd.setSplashInteractionListener(new IQySplash.IAdInteractionListener() {
                @Override
                public void onAdShow() {
                    AdLog.info(TAG, "qy onAdShow");
                    // Prices are recomputed at show time, reported first, then passed to
                    // onAdShowDetail before onAdShow; an exception from onAdShow is caught, but
                    // one from onAdShowDetail propagates to the SDK.
                    int ecpm = getEcpm(splashAd);
                    int reportPrice = getReportPrice(splashAd);
                    int settleP = getSettlePrice(splashAd);
                    int p4 = getPrice(splashAd);
                    int discountedPrice = getDiscountedPrice(splashAd);
                    AdReportInfo priceInfo = buildPriceInfo(ecpm, reportPrice, settleP, p4, discountedPrice);
                    AdReporter.reportAdShow(context, slotType, placementId, 1, 7, posId, sourceName, requestId, priceInfo);
                    if (callback != null) {
                        callback.onAdShowDetail(priceInfo, buildResultInfo());
                    }
                    try {
                        if (callback != null) {
                            callback.onAdShow();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClick() {
                    AdLog.info(TAG, "qy onAdClick");
                    // The callback hears of the click before reporting, and any failure while
                    // computing or reporting prices is swallowed.
                    if (callback != null) {
                        callback.onAdClick(buildResultInfo());
                    }
                    try {
                        int ecpm = getEcpm(splashAd);
                        int reportPrice = getReportPrice(splashAd);
                        int settleP = getSettlePrice(splashAd);
                        int p4 = getPrice(splashAd);
                        int discountedPrice = getDiscountedPrice(splashAd);
                        AdReportInfo priceInfo = buildPriceInfo(ecpm, reportPrice, settleP, p4, discountedPrice);
                        AdReporter.reportAdClick(context, slotType, placementId, 1, 7, posId, sourceName, requestId, priceInfo);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdSkip() {
                    AdLog.info(TAG, "qy onAdSkip");
                    if (callback != null) {
                        callback.onClose();
                    }
                }

                @Override
                public void onAdTimeOver() {
                    AdLog.info(TAG, "qy onAdTimeOver");
                    if (callback != null) {
                        callback.onADDismissed();
                    }
                }
            });
            // Clearing the container first leaves the splash view as its only child, filling it in
            // both dimensions (-1 is MATCH_PARENT).
            container.removeAllViews();
            container.addView(splashAd.getSplashView(), new FrameLayout.LayoutParams(-1, -1));
        } catch (Throwable tr) {
            tr.printStackTrace();
            if (callback != null) {
                callback.onADError(100166);
            }
        }
    }

    @Override
    public void loadAd(AdConfig adSlot, SplashAdCallback callback) {
        context = adSlot.getContext();
        this.callback = callback;
        this.adSlot = adSlot;
        if (AarAvailability.hasAqySdk()) {
            AdLog.info(TAG, "getAd, qy aar ok");
            try {
                slotType = adSlot.getSlotType();
                placementId = this.adSlot.getPlacementId();
                adUnitId = this.adSlot.getAdUnitId();
                codeId = this.adSlot.getCodeId();
                posId = adSlot.getPosId();
                sourceName = adSlot.getSourceName();
                context.getApplicationContext();

                // Captured once here and read by the listener when the ad arrives.
                int filterPrice = adSlot.getFilterPrice();
                int type = adSlot.getPriceType();
                QyClientManager.getInstance().init(context, this.adSlot);
                QyClient client = QyClientManager.getInstance().getClient();
                if (client == null) {
                    AdLog.info(TAG, "qy init finish fail");
                    if (QiyiSplashAdapter.this.callback != null) {
                        QiyiSplashAdapter.this.callback.onADError(100161);
                    }
                    return;
                }
                IQYNative nativeApi = client.createAdNative(context);
                QyAdSlot slot = QyAdSlot.newQySplashAdSlot()
                        .supportPreRequest(true)
                        .codeId(this.adSlot.getCodeId())
                        .timeout(2000)
                        .setCountdownStyle(2).build();
                nativeApi.loadSplashAd(slot, new IQYNative.SplashAdListener() {
                    public void onSplashAdLoad(IQySplash splash) {
                        SdkLog.info(TAG, "qy onSplashAdLoad: finish");
                        try {
                            // A null ad only logs and returns, so no callback fires on this path.
                            if (splash == null) {
                                AdLog.info(TAG, "qy onSplashAdLoad, ad == null");
                                return;
                            }
                            // The id is made before the price checks, so both failure and success
                            // reports carry it.
                            requestId = IdGenerator.generate();
                            int ecpm = getEcpm(splash);
                            int reportPrice = getReportPrice(splash);
                            int settleP = getSettlePrice(splash);
                            int p4 = getPrice(splash);
                            int discountedPrice = getDiscountedPrice(splash);
                            AdReportInfo priceInfo = buildPriceInfo(ecpm, reportPrice, settleP, p4, discountedPrice);
                            MhExtSdk.logi(TAG, "filP=" + filterPrice);
                            MhExtSdk.logi(TAG, "qy type=" + type + " p1=" + ecpm + " p2=" + reportPrice + " p3=" + settleP);
                            // With a floor set, an ad is rejected for an invalid price (reason 5)
                            // or a price below the floor (reason 1), both surfacing as 100176;
                            // otherwise it is kept and reported with 2. For example, with filter
                            // 500, eCPM 450 fails, eCPM 500 passes, and a missing price with base
                            // price 600 passes through the base-price fallback.
                            if (filterPrice > 0) {
                                if (isPriceInvalid(splash)) {
                                    AdLog.info(TAG, "qy invalid fail");
                                    AdReporter.reportLoadFail(context, slotType, placementId, 1, 7, posId, sourceName, requestId, 5, type, priceInfo);
                                    if (QiyiSplashAdapter.this.callback == null) {
                                        return;
                                    }
                                    QiyiSplashAdapter.this.callback.onADError(100176);
                                    return;
                                }
                                if (ecpm < filterPrice) {
                                    AdLog.info(TAG, "qy bid fail");
                                    AdReporter.reportLoadFail(context, slotType, placementId, 1, 7, posId, sourceName, requestId, 1, type, priceInfo);
                                    if (QiyiSplashAdapter.this.callback == null) {
                                        return;
                                    }
                                    QiyiSplashAdapter.this.callback.onADError(100176);
                                    return;
                                }
                                AdLog.info(TAG, "qy  final price bidding success");
                                setSplashAd(splash);
                                AdReporter.reportLoadSuccess(context, slotType, placementId, 1, 7, posId, sourceName, requestId, 2, type, priceInfo);
                                if (QiyiSplashAdapter.this.callback == null) {
                                    return;
                                }
                                // The ad counts as usable for 30 minutes: 30 * 60 * 1000 =
                                // 1,800,000 ms past the current elapsed-realtime clock.
                                QiyiSplashAdapter.this.callback.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
                                return;
                            }
                            // With no floor, the ad is kept without any price check and reported
                            // with 1 instead of 2.
                            AdLog.info(TAG, "qy no final price load success");
                            setSplashAd(splash);
                            AdReporter.reportLoadSuccess(context, slotType, placementId, 1, 7, posId, sourceName, requestId, 1, type, priceInfo);
                            if (QiyiSplashAdapter.this.callback == null) {
                                return;
                            }
                            QiyiSplashAdapter.this.callback.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
                        } catch (Exception e) {
                            AdLog.error(TAG, "qy load Exception", e);
                            // Price info is null here because the failure may have happened while
                            // computing it.
                            AdReporter.reportLoadFail(context, slotType, placementId, 1, 7, posId, sourceName, requestId, 6, type, null);
                            if (QiyiSplashAdapter.this.callback != null) {
                                QiyiSplashAdapter.this.callback.onADError(100168);
                            }
                        }
                    }

                    public void onError(int code, String msg) {
                        SdkLog.info(TAG, "qy onSplashAdLoad: onError, code: " + code + " msg=" + msg);
                        if (QiyiSplashAdapter.this.callback != null) {
                            QiyiSplashAdapter.this.callback.onADError(100167);
                        }
                    }

                    @Override
                    public void onTimeout() {
                        SdkLog.info(TAG, "qy onSplashAdLoad: onTimeout");
                        if (QiyiSplashAdapter.this.callback != null) {
                            QiyiSplashAdapter.this.callback.onADError(100173);
                        }
                    }
                });
            } catch (Throwable e) {
                AdLog.error(TAG, "qy init load ad ", e);
                if (this.callback != null) {
                    this.callback.onADError(100167);
                }
            }
        } else {
            AdLog.info(TAG, "getAd, qy aar failed");
            if (this.callback != null) {
                this.callback.onADError(100162);
            }
        }
    }

    @Override
    public String getCodeId() {
        return this.codeId;
    }

    /**
     * Returns sourceName, not a separate slot id field.
     */
    @Override
    public String getSlotId() {
        return sourceName;
    }

    /**
     * Discounted eCPM of the kept ad; 0 before a successful load.
     */
    @Override
    public int getFinalPrice() {
        return getDiscountedPrice(splashAd);
    }

    /**
     * Returns posId rather than the placementId field.
     */
    @Override
    public String getPlacementId() {
        return posId;
    }

    @Override
    public int getEcpm() {
        return getEcpm(splashAd);
    }

    @Override
    public String getRequestId() {
        return this.requestId;
    }

    /**
     * Returns the ad unit id copied from the config.
     */
    public String getToken() {
        return this.adUnitId;
    }

    /**
     * Returns the settle price: the fixed price for types 0 and 2, and the discounted eCPM for
     * type 1.
     */
    @Override
    public int getBidFloor() {
        return getSettlePrice(splashAd);
    }

    @Override
    public void reportClick() {
        AdReporter.reportClick(context, slotType, placementId, 1, 7, posId, sourceName, requestId);
    }

    /**
     * Returns the report price, so this is -1 under price type 0.
     */
    @Override
    public int getCurrentPrice() {
        return getReportPrice(splashAd);
    }

    @Override
    public void reportClose() {
        AdReporter.reportClose(context, slotType, placementId, 1, 7, posId, sourceName, requestId);
    }

    /**
     * Reports the same five-price bundle as show and click; any exception is swallowed.
     */
    @Override
    public void reportWin() {
        try {
            int p1 = getEcpm(splashAd);
            int p2 = getReportPrice(splashAd);
            int p3 = getSettlePrice(splashAd);
            int p4 = getPrice(splashAd);
            int discountedPrice = getDiscountedPrice(splashAd);
            AdReportInfo priceInfo = buildPriceInfo(p1, p2, p3, p4, discountedPrice);
            AdReporter.reportWin(context, slotType, placementId, 1, 7, posId, sourceName, requestId, priceInfo);
        } catch (Exception e) {
        }
    }

    @Override
    public void onUserCancelJdJump() {

    }

    @Override
    public void onBidFail() {
        AdLog.info(TAG, "qy bidFail");
    }

    /**
     * Sends a loss only when the kept ad carries a positive price; with no ad, getPrice gives 0
     * and nothing is sent. The winner and reason arguments are only logged, and the provider is
     * passed 1.
     */
    @Override
    public void sendLossNotification(int winner, int reason) {
        AdLog.info(TAG, "qy sendWinNotification price=" + winner + " reason=" + reason);
        try {
            if (splashAd == null) {
                AdLog.info(TAG, "qy loss ad null");
            }
            int p = getPrice(splashAd);
            if (p > 0) {
                AdLog.info(TAG, "qy sendLossNotification price=" + winner + " reason=" + reason);
                QyPriceNotifier.sendLoss(splashAd, 1);
            } else {
                AdLog.warn(TAG, "qy sendLossNotification not need");
            }
        } catch (Throwable tr) {
        }
    }

    /**
     * Notifies a win with the ad's own parsed price, not the price argument, and only when that
     * price is positive; for example, an extra of "350" sends 350 whatever price was given.
     */
    @Override
    public void sendWinNotification(int price) {
        AdLog.info(TAG, "qy sendWinNotification price=" + price);
        try {
            if (splashAd == null) {
                AdLog.info(TAG, "qy win ad null");
            }
            int p = getPrice(splashAd);
            if (p > 0) {
                AdLog.info(TAG, "qy sendWinNotification success");
                QyPriceNotifier.sendWin(splashAd, p);
            } else {
                AdLog.warn(TAG, "qy sendWinNotification not need");
            }
        } catch (Throwable tr) {
        }
    }

}
