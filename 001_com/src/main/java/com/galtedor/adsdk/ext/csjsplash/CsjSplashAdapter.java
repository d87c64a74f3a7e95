/*
 * Wraps the CSJ splash ad SDK behind the SplashAdapter interface. loadAd copies identifiers from
 * an AdConfig, starts CsjSdkManager and requests a splash ad, and the load callback filters that
 * ad by price before keeping it. show can only place the kept CSJSplashAd into a container, so a
 * load must succeed first; otherwise show reports error 100166. The price helpers all read the
 * shared adConfig and supply the same five values to the show, click, load and win reports, each
 * tagged with the requestId made on load success. Results reach the caller through
 * SplashAdCallback, and destroy drops the callback, context and config.
 */
package com.galtedor.adsdk.ext.csjsplash;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.galtedor.adsdk.comm.AdReporter;
import com.galtedor.adsdk.comm.IdGenerator;
import com.galtedor.adsdk.ext.MhExtSdk;
import com.galtedor.adsdk.ext.model.AdClickInfo;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.galtedor.adsdk.ext.model.AdReportInfo;
import com.galtedor.adsdk.ext.csj.CsjSdkManager;
import com.galtedor.adsdk.ext.permission.AarAvailability;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.ext.permission.PriceUtil;

public class CsjSplashAdapter implements SplashAdapter {
    /**
     * Set from the AdConfig in loadAd and cleared by destroy, so any report sent after destroy
     * gets a null context.
     */
    private Context context;
    /**
     * Every use is null-checked because destroy sets it to null while SDK callbacks may still
     * arrive.
     */
    private SplashAdCallback adCallback;

    /**
     * Assigned only when a loaded ad passes the price filter, and destroy does not clear it; show
     * and onSplashRenderSuccess depend on it being non-null.
     */
    private CSJSplashAd splashAd;

    private int adType = 0;

    /**
     * Shared by all price helpers; after destroy it is null, and those helpers then fall back
     * through their exception handlers.
     */
    private AdConfig adConfig;
    private String token;

    private String adSource;
    private String codeId;
    private String placementId;
    private String slotId;
    /**
     * Stays null until the first load success, which sets a fresh value that later show, click,
     * close and win reports reuse.
     */
    private String requestId;

    /**
     * Uses the caller's five prices as given: the third argument fills bidFloorPrice and the fifth
     * fills finalPrice, whatever their parameter names say; the config-derived fields are skipped
     * when adConfig is null.
     */
    private AdReportInfo buildReportInfo(int priceEcpm, int priceCurrent, int priceFinal, int priceZero, int priceMin) {
        AdReportInfo reportInfo = new AdReportInfo();
        if (adConfig != null) {
            reportInfo.filterPrice = adConfig.getFilterPrice();
            reportInfo.price = adConfig.getPrice();
            reportInfo.bidFloor = adConfig.getBidFloor();
            reportInfo.bidType = adConfig.getBidType();
            reportInfo.sourceId = adConfig.getSourceId();
        }
        reportInfo.ecpm = priceEcpm;
        reportInfo.currentPrice = priceCurrent;
        reportInfo.bidFloorPrice = priceFinal;
        reportInfo.zeroPrice = priceZero;
        reportInfo.finalPrice = priceMin;
        return reportInfo;
    }


    /**
     * Only stores the reference; callers reach it only on the accepted branches of the load
     * filter.
     */
    private void setSplashAd(CSJSplashAd ad) {
        try {
            splashAd = ad;
        } catch (Throwable e) {
            e.printStackTrace();
            AdLog.e("galtedor_SPI", "csj error", e);
        }
    }

    private int getZeroPrice() {
        return 0;
    }

    /**
     * Maps bidType to the price sent as currentPrice: 0 gives -1, 1 gives the discounted price, 2
     * gives the bid floor, and any other type gives 0. An exception, such as a null adConfig after
     * destroy, also ends at 0.
     */
    private int computeBidPrice() {
        try {
            if (adConfig.getBidType() == 0) {
                return -1;
            } else if (adConfig.getBidType() == 1) {
                return computeDiscountedPrice();
            } else if (adConfig.getBidType() == 2) {
                return adConfig.getBidFloor();
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Returns 0 with no config, so reports still work after destroy.
     */
    private int getAdPrice() {
        int price = 0;
        if (adConfig != null) {
            price = adConfig.getPrice();
        }
        return price;
    }

    /**
     * 实际出价
     */
    private int computeDiscountedPrice() {
        // Example: a price of 999 and a discount rate of 0.15 give 999 × 0.85 = 849.15, which the
        // int cast truncates to 849.
        int priceFinal = 0;
        try {
            priceFinal = (int) (getAdPrice() * (1.0F - PriceUtil.getDiscountRate(adConfig.getDiscount())));
            // Clamps to zero in case the rate is above 1, which would otherwise make the price
            // negative.
            priceFinal = Math.max(priceFinal, 0);
        } catch (Exception e) {
        }
        return priceFinal;
    }

    /**
     * Fills fixed platform and format codes together with the current identifiers; requestId is
     * null if no load has succeeded yet.
     */
    private AdClickInfo buildResult() {
        AdClickInfo adClickInfo = new AdClickInfo();
        adClickInfo.platform = 5;
        adClickInfo.adFormat = 1;
        adClickInfo.requestId = getRequestId();
        adClickInfo.placementId = placementId;
        adClickInfo.slotId = slotId;
        adClickInfo.token = token;

        return adClickInfo;
    }

    /**
     * Only bidType 1 is checked: a price below 1 makes the ad unusable, because the discounted
     * price would be 0. An exception counts as valid.
     */
    private boolean isInvalidPrice() {
        try {
            if (adConfig.getBidType() == 1) {
                if (getAdPrice() < 1) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void destroy() {
        AdLog.i("galtedor_SPI", "csj destroy");
        adCallback = null;
        context = null;
        if (adConfig != null) {
            // Detaches the context from the config as well, in case the config object is still
            // held elsewhere.
            adConfig.setContext(null);
        }
        adConfig = null;
    }

    @Override
    public void show(ViewGroup viewGroup, View customSkipView) {
        MhExtSdk.logi("galtedor_SPI", "showAd ");
        // Both a missing ad, such as a filtered-out or failed load, and a missing container report
        // the same code 100166.
        if (splashAd == null) {
            if (adCallback != null) {
                adCallback.onADError(100166);
            }
            return;
        }
        if (viewGroup == null) {
            if (adCallback != null) {
                adCallback.onADError(100166);
            }
            return;
        }
        try {
            if (customSkipView != null) {
                try {
                    // Hides the caller's skip view so it does not appear alongside the CSJ splash
                    // view; a failure here is ignored and showing still goes ahead.
                    customSkipView.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }
            // Clears earlier children so the splash view is the only content of the container.
            viewGroup.removeAllViews();
            splashAd.showSplashView(viewGroup);
        } catch (Throwable e) {
            e.printStackTrace();
            if (adCallback != null) {
                adCallback.onADError(100166);
            }
        }

    }

    @Override
    public void loadAd(AdConfig adConfig, SplashAdCallback adListener) {
        // adConfig is dereferenced here before any try block, so a null config throws straight to
        // the caller.
        this.context = adConfig.getContext();
        this.adCallback = adListener;
        this.adConfig = adConfig;

        // Without the CSJ library present, the load fails at once with 100162 and makes no SDK
        // call.
        if (AarAvailability.hasCsjSdk()) {
            AdLog.i("galtedor_SPI", "getAd, csj aar ok");
            try {
                adType = adConfig.getAdType();
                token = this.adConfig.getToken();
                adSource = this.adConfig.getAdSource();
                codeId = this.adConfig.getCodeId();
                placementId = adConfig.getPlacementId();
                slotId = adConfig.getSlotId();

                // The application context initializes the shared SDK manager, while the ad native
                // is still created from the caller's context.
                Context appContext = this.context.getApplicationContext();
                // Readiness is logged before init, so the log shows the state the manager had on
                // entry.
                AdLog.i("galtedor_SPI", "csj isSdkReady=" + CsjSdkManager.getInstance().isReady());
                CsjSdkManager.getInstance().init(appContext, this.adConfig);
                CsjSdkManager.getInstance().start(appContext);
                TTAdNative mTTAdNative = CsjSdkManager.getInstance().getTTAdManager().createAdNative(this.context);

                // Requests a preload-type ad with deep links allowed, sized for a 1080×1920
                // portrait image.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(this.adConfig.getCodeId())
                        .setSupportDeepLink(true)
                        .setAdLoadType(TTAdLoadType.PRELOAD)
                        .setImageAcceptedSize(1080, 1920)
                        .build();
                // Interaction listener attached to the ad once it has rendered
                CSJSplashAd.SplashAdListener splashAdListener = new CSJSplashAd.SplashAdListener() {

                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        AdLog.i("galtedor_SPI", "csj onAdShow");
                        try {
                            // Builds the report first, so the show report goes out before
                            // onAdShowDetail and onAdShow are invoked.
                            int p1 = getAdPrice();
                            int p2 = computeBidPrice();
                            int p3 = getBidFloor();
                            int p4 = getZeroPrice();
                            int p5 = computeDiscountedPrice();
                            AdReportInfo reportInfo = buildReportInfo(p1, p2, p3, p4, p5);
                            AdReporter.reportAdShow(context, adType, token, 1, 5, placementId, slotId, requestId, reportInfo);

                            if (adCallback != null) {
                                adCallback.onAdShowDetail(reportInfo, buildResult());
                            }

                            if (adCallback != null) {
                                adCallback.onAdShow();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        AdLog.i("galtedor_SPI", "csj  onAdClicked");
                        // The callback and the click report sit in separate try blocks, so an
                        // exception in one does not stop the other.
                        try {
                            if (adCallback != null) {
                                adCallback.onAdClick(buildResult());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            int p1 = getAdPrice();
                            int p2 = computeBidPrice();
                            int p3 = getBidFloor();
                            int p4 = getZeroPrice();
                            int p5 = computeDiscountedPrice();
                            AdReportInfo reportInfo = buildReportInfo(p1, p2, p3, p4, p5);
                            AdReporter.reportAdClick(context, adType, token, 1, 5, placementId, slotId, requestId, reportInfo);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        AdLog.i("galtedor_SPI", "csj  onADDismissed");
                        if (adCallback != null) {
                            adCallback.onClose();
                        }
                    }
                };
                // Read once at load time; the load callback uses these values even if the config
                // changes later.
                int filterPrice = adConfig.getFilterPrice();
                int bidType = adConfig.getBidType();
                TTAdNative.CSJSplashAdListener csjSplashAdListener = new TTAdNative.CSJSplashAdListener() {


                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd ad) {
                        AdLog.i("galtedor_SPI", "csj  onSplashLoadSuccess");
                        try {
                            // A null ad returns without calling any callback, so the caller gets
                            // neither success nor error for this load.
                            if (ad == null) {
                                AdLog.i("galtedor_SPI", "csj onSplashAdLoad, ad == null");
                                return;
                            }

                            // Generated before the reports so that every report for this load
                            // shares the same id.
                            requestId = IdGenerator.generate();
                            int p1 = getAdPrice();
                            int p2 = computeBidPrice();
                            int p3 = getBidFloor();
                            int p4 = getZeroPrice();
                            int p5 = computeDiscountedPrice();
                            AdReportInfo reportInfo = buildReportInfo(p1, p2, p3, p4, p5);
                            MhExtSdk.logi("galtedor_SPI", "filP=" + filterPrice);
                            MhExtSdk.logi("galtedor_SPI", "csj type=" + bidType + " p1=" + p1 + " p2=" + p2 + " p3=" + p3);
                            // A filterPrice of 0 or less turns off filtering, and any ad is
                            // accepted with success code 1.
                            if (filterPrice > 0) {
                                // Checked before the floor comparison: with bidType 1 and a price
                                // of 0, the ad fails with reason 5 even when the price would also
                                // be below the floor.
                                if (isInvalidPrice()) {
                                    AdLog.i("galtedor_SPI", "csj invalid fail");
                                    AdReporter.reportBidFail(context, adType, token, 1, 5, placementId, slotId, requestId, 5, bidType, reportInfo);
                                    if (adCallback == null) {
                                        return;
                                    }
                                    adCallback.onADError(100176);
                                } else if (p1 < filterPrice) {
                                    AdLog.i("galtedor_SPI", "csj bid fail");
                                    AdReporter.reportBidFail(context, adType, token, 1, 5, placementId, slotId, requestId, 1, bidType, reportInfo);
                                    if (adCallback == null) {
                                        return;
                                    }
                                    adCallback.onADError(100176);
                                } else {
                                    AdLog.i("galtedor_SPI", "csj  final price bidding success");
                                    // The ad is stored only on accepted branches; rejected ads are
                                    // dropped, and a later show then reports 100166.
                                    setSplashAd(ad);
                                    AdReporter.reportBidSuccess(context, adType, token, 1, 5, placementId, slotId, requestId, 2, bidType, reportInfo);

                                    if (adCallback == null) {
                                        return;
                                    }
                                    // The value passed is an expiry timestamp on the
                                    // elapsedRealtime clock, 30 minutes (1,800,000 ms) after load.
                                    adCallback.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
                                }
                            } else {
                                AdLog.i("galtedor_SPI", "csj no final price load success");
                                setSplashAd(ad);
                                AdReporter.reportBidSuccess(context, adType, token, 1, 5, placementId, slotId, requestId, 1, bidType, reportInfo);
                                if (adCallback == null) {
                                    return;
                                }
                                adCallback.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
                            }
                        } catch (Exception e) {
                            AdLog.e("galtedor_SPI", "csj load Exception", e);
                            // Passes a null report and reason 6, and tells the caller 100168,
                            // which is a separate code from the 100176 used for price rejection.
                            AdReporter.reportBidFail(context, adType, token, 1, 5, placementId, slotId, requestId, 6, bidType, null);
                            if (adCallback != null) {
                                adCallback.onADError(100168);
                            }
                        }

                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd ad) {
                        AdLog.i("galtedor_SPI", "csj  onSplashRenderSuccess");
                        try {

                            // Attaches the interaction listener to the stored ad rather than to
                            // the parameter, so an ad rejected by the filter never gets show,
                            // click or close events.
                            if (splashAd != null) {
                                splashAd.setSplashAdListener(splashAdListener);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                        // Only logs; the caller gets no error callback for a render failure.
                        AdLog.i("galtedor_SPI", "csj  onSplashRenderFail");

                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError error) {
                        AdLog.i("galtedor_SPI", "csj  onSplashLoadFail");
                        try {
                            if (adCallback != null) {
                                // The caller is told before the SDK error code and message are
                                // logged, and the same 100167 is used as for a setup exception.
                                adCallback.onADError(100167);
                            }
                            if (error != null) {
                                AdLog.i("galtedor_SPI", "csj onError, code: " + error.getCode() + "  msg=" + error.getMsg());
                            }
                        } catch (Exception e) {
                        }
                    }
                };
                // Passes 2000 as the load timeout argument; results arrive through
                // csjSplashAdListener above.
                mTTAdNative.loadSplashAd(adSlot, csjSplashAdListener, 2000);
            } catch (Throwable e) {
                AdLog.e("galtedor_SPI", "csj init load ad ", e);
                if (adCallback != null) {
                    adCallback.onADError(100167);
                }
            }
        } else {
            AdLog.i("galtedor_SPI", "getAd, csj aar failed");
            if (adCallback != null) {
                adCallback.onADError(100162);
            }
        }
    }

    @Override
    public String getCodeId() {
        return codeId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public int getFinalPrice() {
        // Gives the same discounted value that reports use as finalPrice.
        return computeDiscountedPrice();
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public int getEcpm() {
        // Returns the configured price, the same value the load filter compares with filterPrice.
        return getAdPrice();
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    public String getAdSource() {
        return adSource;
    }

    @Override
    public int getBidFloor() {
        try {
            if (adConfig.getBidType() == 0) {
                return adConfig.getBidFloor();
            } else if (adConfig.getBidType() == 1) {
                return computeDiscountedPrice();
            } else if (adConfig.getBidType() == 2) {
                return adConfig.getBidFloor();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public void reportClick() {
        // Sends no price data, only identifiers and the latest requestId.
        AdReporter.reportClick(context, adType, token, 1, 5, placementId, slotId, requestId);
    }

    @Override
    public void onBidFail() {
        // Only logs; no state changes and nothing is sent to the CSJ SDK.
        AdLog.i("galtedor_SPI", "csj bidFail");
    }

    @Override
    public void sendLossNotification(int winnerPrice, int lossReason) {
        AdLog.i("galtedor_SPI", "csj sendWinNotification price=" + winnerPrice + " reason=" + lossReason);
    }

    @Override
    public void sendWinNotification(int i) {
        AdLog.i("galtedor_SPI", "csj sendWinNotification price=" + i);
    }

    @Override
    public void onUserCancelJdJump() {

    }

    @Override
    public int getCurrentPrice() {
        // Gives the same value that reports send as currentPrice, including -1 for bidType 0.
        return computeBidPrice();
    }

    @Override
    public void reportClose() {
        AdReporter.reportClose(context, adType, token, 1, 5, placementId, slotId, requestId);
    }

    @Override
    public void reportWin() {
        // Rebuilds the five prices from the current config, so after destroy they fall back to 0
        // and the config fields are left out of the report.
        try {
            int p1 = getAdPrice();
            int p2 = computeBidPrice();
            int p3 = getBidFloor();
            int p4 = getZeroPrice();
            int p5 = computeDiscountedPrice();
            AdReportInfo reportInfo = buildReportInfo(p1, p2, p3, p4, p5);
            AdReporter.reportWin(context, adType, token, 1, 5, placementId, slotId, requestId, reportInfo);
        } catch (Exception e) {
        }
    }
}
