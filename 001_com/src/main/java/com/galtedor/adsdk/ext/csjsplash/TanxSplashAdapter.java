/*
 * Loads one Tanx splash ad, filters it against a configured price floor, shows it in a caller's
 * container and reports the price and bidding results of its life cycle. loadAd stores the config
 * and listener, builds a TanxAdSlot and hands it to loadAndShow. loadAndShow's onLoaded callback
 * keeps the first returned ad in splashAd only if it passes the floor check. show then attaches
 * that ad's view and wires its events to the SplashAdCallback and AdReporter. The price getters
 * and the win or loss notifications all read the shared splashAd and adConfig fields, so they give
 * real values only after a successful load and before destroy.
 */
package com.galtedor.adsdk.ext.csjsplash;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.ad.template.rendering.splash.ITanxSplashExpressAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.TanxSdk;
import com.galtedor.adsdk.comm.AdReporter;
import com.galtedor.adsdk.comm.IdGenerator;
import com.galtedor.adsdk.comm.ViewUtils;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.ext.MhExtSdk;
import com.galtedor.adsdk.ext.model.AdClickInfo;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.galtedor.adsdk.ext.model.AdReportInfo;
import com.galtedor.adsdk.ext.cache.AdCacheManager;
import com.galtedor.adsdk.ext.permission.AarAvailability;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.ext.permission.PriceUtil;

import java.util.ArrayList;
import java.util.List;

public class TanxSplashAdapter implements SplashAdapter {
    private static final String TAG = "galtedor_TnxSPI";
    /**
     * Assigned only in onLoaded when an ad passes the filter; show, the public price getters and
     * the bid notifications read it and fall back to errors or zero prices while it is still null.
     */
    private ITanxSplashExpressAd splashAd;
    private Context context;
    private SplashAdCallback listener;
    private AdConfig adConfig;
    /**
     * Generated in onLoaded only when at least one ad arrives; until then every report and
     * buildAdInfo carry null here.
     */
    private String requestId;
    /**
     * Created in loadAndShow and nulled by destroy; reportBidWin and reportBidLoss send nothing
     * while it is null.
     */
    private ITanxAdLoader adLoader;
    private int adType = 0;
    private String adSlotId;
    private String requestTag;
    private String appId;
    private String placementId;
    private String pid;

    /**
     * Needs a prior successful load: with no stored ad or a null container it reports error 100166
     * and returns without touching the views. Any throwable during attach is also turned into that
     * same error.
     */
    @Override
    public void show(ViewGroup viewGroup, View view) {
        try {
            if (splashAd == null) {
                SdkLog.warn(TAG, "tanx showAd TanxSplashExpressAd is null");
                if (listener != null) {
                    listener.onADError(100166);
                }
                return;
            } else if (viewGroup == null) {
                SdkLog.warn(TAG, "tanx showAd container is null");
                if (listener != null) {
                    listener.onADError(100166);
                }
                return;
            }
            // The passed view is hidden before the ad view is added, and a failure while hiding it
            // is ignored so the ad is still attached.
            if (view != null) {
                try {
                    view.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
            attachSplashAd(viewGroup, splashAd, false);
        } catch (Throwable th) {
            if (listener != null) {
                listener.onADError(100166);
            }
            SdkLog.error(TAG, "tanx Exception", th);
        }
    }

    /**
     * Registers the Tanx event listener on adData and then adds its ad view to viewGroup. When
     * called from show, adData is the same object as splashAd, so the field and the parameter used
     * in the callbacks agree.
     */
    private void attachSplashAd(final ViewGroup viewGroup, final ITanxSplashExpressAd adData, final boolean isDownload) {
        try {
            SdkLog.info(TAG, "tanx showAd viewGroup");
            adData.setOnSplashAdListener(new ITanxSplashExpressAd.OnSplashAdListener() {
                @Override
                public void onAdRender(ITanxSplashExpressAd iTanxSplashExpressAd) {
                    SdkLog.info(TAG, "tanx onAdRender");
                }

                @Override
                public void onShowError(TanxError tanxError) {
                    SdkLog.info(TAG, "tanx onShowError error=" + tanxError);
                }

                @Override
                public void onAdShow() {
                    SdkLog.info(TAG, "tanx onAdShow");
                    // The show-time prices come from the stored splashAd field, so they match what
                    // getEcpm and getBidFloor return for the same ad.
                    int realPrice = getRealPrice(splashAd);
                    int minPrice = getMinPrice(splashAd);
                    int finalPrice = getFinalPrice(splashAd);
                    int p5 = getBidPrice(splashAd);
                    int discountedPrice = getDiscountedPrice(splashAd);
                    AdReportInfo buildReportInfo = buildReportInfo(realPrice, minPrice, finalPrice, p5, discountedPrice);
                    // The detailed show callback fires before the show report is sent, and the
                    // plain onAdShow comes last inside its own try so a listener exception cannot
                    // stop the report.
                    if (listener != null) {
                        listener.onAdShowDetail(buildReportInfo, buildAdInfo());
                    }
                    AdReporter.reportShowWithPrice(context, adType, appId, 1, 4, requestTag, adSlotId, requestId, buildReportInfo);
                    try {
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Both this finish event and onAdClosed below map to listener.onClose.
                @Override
                public void onAdFinish() {
                    SdkLog.info(TAG, "tanx onAdFinish");
                    try {
                        if (listener != null) {
                            listener.onClose();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A shake is forwarded to the listener as a click, but unlike onAdClicked it sends
                // no click price report.
                @Override
                public void onAdShake() {
                    SdkLog.info(TAG, "tanx onAdShake");
                    try {
                        if (listener != null) {
                            listener.onAdClick(buildAdInfo());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    SdkLog.info(TAG, "tanx onAdClosed");
                    try {
                        if (listener != null) {
                            listener.onClose();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked() {
                    SdkLog.info(TAG, "tanx onAdClicked");
                    try {
                        if (listener != null) {
                            listener.onAdClick(buildAdInfo());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Kept in a separate try from the click callback, so a failure while building
                    // or sending the click report does not undo the listener call.
                    try {
                        int realPrice = getRealPrice(adData);
                        int minPrice = getMinPrice(adData);
                        int finalPrice = getFinalPrice(adData);
                        int p5 = getBidPrice(adData);
                        int discountedPrice = getDiscountedPrice(adData);
                        AdReportInfo buildReportInfo = buildReportInfo(realPrice, minPrice, finalPrice, p5, discountedPrice);
                        AdReporter.reportClickWithPrice(context, adType, appId, 1, 4, requestTag, adSlotId, requestId, buildReportInfo);
                    } catch (Exception e) {
                    }
                }
            });
            SdkLog.info(TAG, "tanx adView =" + adData.getAdView());
            // The ad view fills the container in both directions; the following lines only log the
            // container's class, size and view tree.
            viewGroup.addView(adData.getAdView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            SdkLog.info(TAG, "tanx viewGroup class=" + viewGroup.getClass().getName());
            SdkLog.info(TAG, "tanx viewGroup width=" + viewGroup.getWidth() + " height=" + viewGroup.getHeight());
            ViewUtils.logView(TAG, "tanx viewGroup ", viewGroup);
        } catch (Exception e2) {
            AdLog.error(TAG, "show imp ", e2);
            if (listener != null) {
                listener.onADError(100166);
            }
        }
    }

    /**
     * Copies the pricing settings from adConfig when it is present and adds the five computed
     * prices. After destroy, adConfig is null and only the computed fields are filled.
     */
    private AdReportInfo buildReportInfo(int realPrice, int minPrice, int finalPrice, int bidPrice, int discountedPrice) {
        AdReportInfo adReportInfo = new AdReportInfo();
        if (adConfig != null) {
            adReportInfo.filterPrice = adConfig.getFilterPrice();
            adReportInfo.defaultPrice = adConfig.getDefaultPrice();
            adReportInfo.fixedPrice = adConfig.getFixedPrice();
            adReportInfo.priceType = adConfig.getPriceType();
            adReportInfo.discount = adConfig.getDiscount();
        }
        adReportInfo.realPrice = realPrice;
        adReportInfo.minPrice = minPrice;
        adReportInfo.finalPrice = finalPrice;
        adReportInfo.bidPrice = bidPrice;
        adReportInfo.discountedPrice = discountedPrice;
        return adReportInfo;
    }


    /**
     * Marks the ad's own TanxBiddingInfo as won, sets the win price from getWinPrice, and sends it
     * back through the loader. Nothing is sent when the ad, the loader or its bidding info is
     * missing, and every throwable is swallowed.
     */
    private void reportBidWin(final ITanxSplashExpressAd adData) {
        try {
            TanxBiddingInfo biddingInfo = null;
            if (!(adData == null || adLoader == null)) {
                biddingInfo = adData.getBiddingInfo();
            }
            if (biddingInfo != null) {
                biddingInfo.setBidResult(true);
                // For example, a real price of 1000 and a price ratio of 0.9 from PriceUtil give a
                // win price of 900.
                biddingInfo.setWinPrice(getWinPrice(adData));
                adData.setBiddingResult(biddingInfo);
                final List adLists = new ArrayList();
                adLists.add(adData);
                // The loader answers with a list, and the callback only logs whether that list is
                // non-empty.
                adLoader.biddingResult(adLists, list -> logBiddingResult(list));
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Same flow as reportBidWin, but it marks the bid as lost; the win price is still filled in
     * from getWinPrice.
     */
    private void reportBidLoss(ITanxSplashExpressAd adData, int lossReason) {
        try {
            TanxBiddingInfo biddingInfo = null;
            if (!(adData == null || adLoader == null)) {
                biddingInfo = adData.getBiddingInfo();
            }
            if (biddingInfo != null) {
                biddingInfo.setBidResult(false);
                biddingInfo.setWinPrice(getWinPrice(adData));
                adData.setBiddingResult(biddingInfo);
                List adLists = new ArrayList();
                adLists.add(adData);
                adLoader.biddingResult(adLists, list -> logBiddingOutcome(list));
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Creates a Tanx loader and requests splash ads with the given slot, turning every outcome
     * into one listener call: a load, an error or a timeout. The null checks for context and
     * adConfig only log, so a null adConfig throws on the next line and ends in the outer catch
     * with error 100166.
     */
    private void loadAndShow(TanxAdSlot adSlot) {
        try {
            AdLog.info(TAG, "loadAndShow");
            if (context == null) {
                AdLog.info(TAG, "Context is null=" + this);
            }
            if (adConfig == null) {
                AdLog.info(TAG, "sdk params is null =" + this);
            }
            // The floor and price type are read once here, and the load callback below uses these
            // values rather than rereading adConfig.
            int filP = this.adConfig.getFilterPrice();
            int t = this.adConfig.getPriceType();
            AdLog.info(TAG, "iTanxAdLoader createAdLoader");
            adLoader = TanxSdk.getSDKManager().createAdLoader(context);
            if (adLoader == null) {
                AdLog.info(TAG, "iTanxAdLoader is null=" + this);
            }
            // The 1000L passed alongside this listener is Tanx's load timeout argument; onError
            // maps to 100167, while the timeout callback maps to 100173.
            adLoader.loadSplashAd(adSlot, new ITanxAdLoader.OnAdLoadListener<ITanxSplashExpressAd>() {
                @Override
                public void onError(TanxError error) {
                    if (error != null) {
                        AdLog.info(TAG, "tanx " + error.getMessage());
                    }
                    if (listener != null) {
                        listener.onADError(100167);
                    }
                }

                @Override
                public void onLoaded(List<ITanxSplashExpressAd> retAdList) {
                    try {
                        if (adConfig == null) {
                            AdLog.warn(TAG, "sdk params null");
                        }
                        if (retAdList != null && retAdList.size() > 0) {
                            // A fresh request id is created for each non-empty result and used by
                            // all later reports for this ad.
                            requestId = IdGenerator.generate();
                            AdLog.info(TAG, "tanx onLoaded size=" + retAdList.size());
                            ITanxSplashExpressAd retAd = retAdList.get(0);
                            int p1 = getRealPrice(retAd);
                            int p2 = getMinPrice(retAd);
                            int p3 = getFinalPrice(retAd);
                            int p5 = getBidPrice(retAd);
                            int p6 = getDiscountedPrice(retAd);
                            AdReportInfo adReportInfo = buildReportInfo(p1, p2, p3, p5, p6);
                            MhExtSdk.logi(TAG, "filP=" + filP);
                            MhExtSdk.logi(TAG, "tanx type=" + t + " p1=" + p1 + " p2=" + p2 + " p3=" + p3);
                            // A floor only applies when the filter price is positive. For example,
                            // with filP 500 a real price of 400 fails at the second check, while
                            // 600 is stored and reported as a success.
                            if (filP > 0) {
                                // Checked first: with price type 1, a real price below 1 counts as
                                // an invalid bid even before the floor comparison.
                                if (isInvalidBid(retAd)) {
                                    AdLog.info(TAG, "tanx invalid fail");
                                    AdReporter.reportLoadFail(context, adType, appId, 1, 4, requestTag, adSlotId,
                                            requestId, 5, t, adReportInfo);
                                    if (listener != null) {
                                        listener.onADError(100176);
                                    }
                                    // A rejected ad is reported to Tanx as a lost bid, even though
                                    // it was never stored in splashAd.
                                    reportBidLoss(retAd, 0);
                                    return;
                                } else if (p1 < filP) {
                                    AdLog.info(TAG, "tanx  final price load bidding fail");
                                    AdReporter.reportLoadFail(context, adType, appId, 1, 4, requestTag, adSlotId,
                                            requestId, 1, t, adReportInfo);
                                    if (listener != null) {
                                        listener.onADError(100176);
                                    }
                                    reportBidLoss(retAd, 0);
                                    return;
                                } else {
                                    splashAd = retAd;
                                    AdReporter.reportLoadSuccess(context, adType, appId, 1, 4, requestTag, adSlotId,
                                            requestId, 2, t, adReportInfo);
                                    // With no listener the ad is still stored and reported, but no
                                    // load callback is made.
                                    if (listener == null) {
                                        return;
                                    }
                                }
                            } else {
                                // With no floor every returned ad is accepted, and this success
                                // report uses a different status argument than the filtered path.
                                AdReporter.reportLoadSuccess(context, adType, appId, 1, 4, requestTag, adSlotId,
                                        requestId, 1, t, adReportInfo);
                                splashAd = retAd;
                                if (listener == null) {
                                    return;
                                }
                            }
                            // loaded ad stays valid for 30 minutes
                            listener.onADLoaded(SystemClock.elapsedRealtime() + 1800000L);
                            return;
                        }
                        // Reached for a null or empty list; it reports error 100172 and sends no
                        // load report.
                        AdLog.info(TAG, "tanx onLoaded no date");
                        if (listener != null) {
                            listener.onADError(100172);
                        }
                    } catch (Exception e) {
                        AdReporter.reportLoadFail(context, adType, appId, 1, 4, requestTag, adSlotId,
                                requestId, 6, t, null);
                        if (listener != null) {
                            listener.onADError(100168);
                        }
                    }
                }

                @Override
                public void onTimeOut() {
                    AdLog.info(TAG, "tanx onTimeOut");
                    if (listener != null) {
                        listener.onADError(100173);
                    }
                }
            }, 1000L);
        } catch (Throwable th) {
            AdLog.error(TAG, "getTnx imp ", th);
            if (listener != null) {
                listener.onADError(100166);
            }
        }
    }

    /**
     * Shared by bid-win reporting; it logs success when Tanx returns a non-empty list and failure
     * otherwise, and it never throws.
     */
    private static void logBiddingResult(List list) {
        try {
            if (list != null) {
                if (list.size() > 0) {
                    AdLog.info(TAG, "tanx  biddingResult success");
                    return;
                }
            }
            AdLog.info(TAG, "tanx  biddingResult fail");
        } catch (Exception e) {
        }
    }


    private static void logBiddingOutcome(List list) {
        try {
            if (list != null) {
                if (list.size() > 0) {
                    AdLog.info(TAG, "tanx  biddingResult success");
                    return;
                }
            }
            AdLog.info(TAG, "tanx  biddingResult fail");
        } catch (Exception e) {
        }
    }

    /**
     * Gives the raw Tanx bid price cut to an int, or 0 when the ad or its bid info is missing. The
     * win and loss notifications use it to decide whether to report at all.
     */
    private int getBidPrice(ITanxSplashExpressAd adData) {
        if (adData == null) {
            return 0;
        }
        try {
            return (int) adData.getBidInfo().getBidPrice();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Chosen by price type: 0 gives -1, 1 gives the discounted price of the stored splashAd (not
     * the argument), 2 gives the fixed price, and any other type or a null adConfig gives 0.
     */
    private int getMinPrice(ITanxSplashExpressAd adData) {
        try {
            if (this.adConfig.getPriceType() == 0) {
                return -1;
            }
            if (this.adConfig.getPriceType() == 1) {
                return getCurrentDiscountedPrice();
            } else if (this.adConfig.getPriceType() == 2) {
                return this.adConfig.getFixedPrice();
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A bid below 1 after the int cast, such as 0.8 becoming 0, is replaced by the configured
     * default price. A missing ad, bid info or config gives 0.
     */
    private int getRealPrice(ITanxSplashExpressAd adData) {
        try {
            int bidPrice = (int) adData.getBidInfo().getBidPrice();
            if (bidPrice < 1) {
                return this.adConfig.getDefaultPrice();
            }
            return bidPrice;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Scales the real price by PriceUtil's ratio and truncates toward zero.
     */
    private int getWinPrice(ITanxSplashExpressAd adData) {
        return (int) (((float) getRealPrice(adData)) * PriceUtil.getPriceRatio());
    }

    /**
     * Applies PriceUtil's discount rate for the configured discount and clamps the result at 0.
     * For example, a real price of 1000 and a rate of 0.2 give 800.
     */
    private int getDiscountedPrice(ITanxSplashExpressAd adData) {
        try {
            return Math.max((int) (((float) getRealPrice(adData)) * (1.0f - PriceUtil.getDiscountRate(this.adConfig.getDiscount()))), 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Chosen by price type: types 0 and 2 both give the fixed price, type 1 gives the discounted
     * price of the argument, and any other type or a failure gives 0.
     */
    private int getFinalPrice(ITanxSplashExpressAd adData) {
        try {
            if (this.adConfig.getPriceType() == 0) {
                return this.adConfig.getFixedPrice();
            }
            if (this.adConfig.getPriceType() == 1) {
                return getDiscountedPrice(adData);
            } else if (this.adConfig.getPriceType() == 2) {
                return this.adConfig.getFixedPrice();
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True only when the price type is 1 and the real price, after falling back to the default
     * price, is still below 1. Failures count as valid.
     */
    private boolean isInvalidBid(ITanxSplashExpressAd adData) {
        try {
            boolean isLower = this.adConfig.getPriceType() == 1;
            boolean tanxLowPriType = getRealPrice(adData) < 1;
            if (isLower && tanxLowPriType) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the stored splashAd, so while no ad is stored the real price falls back to 0 and the
     * result is 0.
     */
    private int getCurrentDiscountedPrice() {
        return getDiscountedPrice(this.splashAd);
    }

    /**
     * Builds the click and show info passed to the listener from the identifiers captured in
     * loadAd and the current request id.
     */
    private AdClickInfo buildAdInfo() {
        AdClickInfo adClickInfo = new AdClickInfo();
        adClickInfo.sdkType = 4;
        adClickInfo.adFormat = 1;
        adClickInfo.requestId = getRequestId();
        adClickInfo.requestTag = this.requestTag;
        adClickInfo.adSlotId = this.adSlotId;
        adClickInfo.appId = this.appId;
        return adClickInfo;
    }

    /**
     * Clears the loader, listener, context and config. Later Tanx callbacks skip the listener
     * through their null checks, and the price getters fall back to their error values.
     */
    @Override
    public void destroy() {
        AdLog.info(TAG, "tanx destroy " + this);
        this.adLoader = null;
        this.listener = null;
        this.context = null;
        if (adConfig != null) {
            adConfig.setContext(null);
        }
        this.adConfig = null;
    }

    /**
     * Entry point: it must run before show or any price getter, because it captures the context,
     * listener and config that every other method reads. A missing Tanx library ends in error
     * 100162 without loading.
     */
    @Override
    public void loadAd(AdConfig adParams, SplashAdCallback listener) {
        this.context = adParams.getContext();
        this.listener = listener;
        this.adConfig = adParams;
        if (!AarAvailability.hasTanxSdk()) {
            AdLog.info(TAG, "getAd, Tnx aar failed");
            if (this.listener != null) {
                this.listener.onADError(100162);
                return;
            }
            return;
        }
        AdLog.info(TAG, "getAd, Tnx ok");
        try {
            this.adType = adParams.getAdType();
            this.appId = this.adConfig.getAppId();
            this.placementId = this.adConfig.getPlacementId();
            this.pid = this.adConfig.getPid();
            this.requestTag = adParams.getRequestTag();
            this.adSlotId = adParams.getAdSlotId();
            // A non-Activity context sends error 100164 to the listener, but loading still
            // continues afterwards.
            if (!(adParams.getContext() instanceof Activity)) {
                AdLog.warn(TAG, "Tnx Context is not Activity");
                if (this.listener != null) {
                    this.listener.onADError(100164);
                }
            }
            AdCacheManager.getInstance().init(this.context, adParams);
            // The slot carries the configured count, pid and mute flag, and fixed settings for
            // Wi-Fi caching and play and for auto-play.
            TanxAdSlot adSlot = new TanxAdSlot.Builder()
                    .adCount(adParams.getAdCount())
                    .pid(adParams.getPid())
                    .setCacheUnderWifi(true)
                    .setPlayUnderWifi(true)
                    .setNotAutoPlay(false)
                    .setVideoParam(new VideoParam(adParams.isVideoMute()))
                    .build();
            AdLog.info(TAG, "Tnx load ad=" + this);
            loadAndShow(adSlot);
        } catch (Throwable th) {
            AdLog.error(TAG, "Tnx init load ad ", th);
            if (this.listener != null) {
                this.listener.onADError(100167);
            }
        }
    }

    @Override
    public String getCodeId() {
        return this.pid;
    }

    @Override
    public String getSlotId() {
        return this.adSlotId;
    }

    /**
     * Unlike the private getFinalPrice overload, which depends on price type, this one always
     * gives the discounted price of the stored ad.
     */
    @Override
    public int getFinalPrice() {
        return getDiscountedPrice(this.splashAd);
    }

    public String getRequestTag() {
        return this.requestTag;
    }

    /**
     * Reports the real price, so a sub-1 bid shows up as the configured default price.
     */
    @Override
    public int getEcpm() {
        return getRealPrice(this.splashAd);
    }

    @Override
    public String getRequestId() {
        return this.requestId;
    }

    @Override
    public String getPlacementId() {
        return this.placementId;
    }

    /**
     * Gives the type-dependent final price of the stored ad, not the filter price from the config.
     */
    @Override
    public int getBidFloor() {
        return getFinalPrice(this.splashAd);
    }

    public void reportExposure() {
        AdReporter.reportExposure(context, adType, appId, 1, 4, requestTag, adSlotId, requestId);
    }

    /**
     * Gives getMinPrice's type-dependent value, including -1 for price type 0.
     */
    @Override
    public int getCurrentPrice() {
        return getMinPrice(this.splashAd);
    }

    @Override
    public void reportClick() {
        AdReporter.reportClick(context, adType, appId, 1, 4, requestTag, adSlotId, requestId);
    }

    /**
     * Sends the full price info when an ad is stored, and a plain status report otherwise. Every
     * exception is swallowed.
     */
    @Override
    public void reportWin() {
        try {
            if (this.splashAd != null) {
                AdReporter.reportStatusWithPrice(context, adType, appId, 1, 4, requestTag, adSlotId, requestId, buildReportInfo(getRealPrice(this.splashAd), getMinPrice(this.splashAd), getFinalPrice(this.splashAd), getBidPrice(this.splashAd), getDiscountedPrice(this.splashAd)));
            } else {
                AdReporter.reportStatus(context, adType, appId, 1, 4, requestTag, adSlotId, requestId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends a loss to Tanx only when the stored ad carries a positive bid price; otherwise it only
     * logs.
     */
    @Override
    public void onBidFail() {
        try {
            if (getBidPrice(this.splashAd) > 0) {
                AdLog.info(TAG, "tanx bidFail ");
                reportBidLoss(this.splashAd, 1);
            } else {
                AdLog.warn(TAG, "tanx bidFail not need");
            }
        } catch (Throwable th) {
        }
    }

    /**
     * The price and reason arguments are only logged; the loss sent to Tanx uses the stored ad's
     * own prices and only happens when its bid price is positive.
     */
    @Override
    public void sendLossNotification(int price, int reason) {
        AdLog.info(TAG, "tanx sendLossNotification price=" + price + " reason=" + reason);
        try {
            if (getBidPrice(this.splashAd) > 0) {
                AdLog.info(TAG, "tanx sendLossNotification price=" + price + " reason=" + reason);
                reportBidLoss(this.splashAd, 1);
            } else {
                AdLog.warn(TAG, "tanx sendLossNotification not need");
            }
        } catch (Throwable th) {
        }
    }

    /**
     * The winPrice argument is only logged; the win price sent to Tanx comes from getWinPrice on
     * the stored ad.
     */
    @Override
    public void sendWinNotification(int winPrice) {
        try {
            if (getBidPrice(this.splashAd) > 0) {
                AdLog.info(TAG, "tanx sendWinNotification price=" + winPrice);
                reportBidWin(this.splashAd);
            } else {
                AdLog.warn(TAG, "tanx sendWinNotification not need");
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Does nothing for this adapter.
     */
    @Override
    public void onUserCancelJdJump() {
    }
}
