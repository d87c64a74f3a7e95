/*
 * Adapts a full-screen ad from the com.mcto.sspsdk client to the InterstitialAdapter contract.
 * loadAd stores the request config in fields, initialises the shared client through
 * QyClientManager and requests an ad. When the ad loads, its price is checked against the filter
 * price, and the outcome goes to AdReporter and the listener. show attaches interaction callbacks
 * that report exposure, clicks and close. The bidding methods send win or loss notices through
 * QyPriceNotifier only when the ad carries a positive price. Every later call reads the fields
 * that loadAd fills in, so loadAd must run first.
 */
package com.galtedor.adsdk.ext.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import com.galtedor.adsdk.comm.AdReporter;
import com.galtedor.adsdk.comm.IdGenerator;
import com.galtedor.adsdk.ext.MhExtSdk;
import com.galtedor.adsdk.ext.bidding.QyPriceNotifier;
import com.galtedor.adsdk.ext.manager.QyClientManager;
import com.galtedor.adsdk.ext.permission.AarAvailability;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.ext.permission.PriceUtil;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQyFullScreenAd;
import com.mcto.sspsdk.QyAdSlot;
import com.mcto.sspsdk.QyClient;

public class QyInterstitialAdapter implements InterstitialAdapter {
    /**
     * Set only in onFullScreenAdLoad and cleared by release; the price helpers return 0 and the
     * bid calls skip notification while it is null.
     */
    private IQyFullScreenAd fullScreenAd;
    private InterstitialListener listener;
    private Context context;
    private String codeId;
    private String appId;
    /**
     * Sequence number copied from the config so each AdReporter call can be tied to this request.
     */
    private int requestSeq = 0;
    private String slotId;
    /**
     * Generated once per successful load; it stays null until then, so reports sent before a load
     * carry a null trace id.
     */
    private String traceId;
    private String adUnitId;
    private String placementId;
    /**
     * Config of the current request; every price computation reads bid type, floor, default price
     * and discount from it.
     */
    private com.galtedor.adsdk.ext.model.AdConfig adInfo;

    @Override
    public void loadAd(com.galtedor.adsdk.ext.model.AdConfig info, final InterstitialListener listener) {
        context = info.getContext();
        this.listener = listener;
        this.adInfo = info;
        // Without the SDK library present, the adapter reports 100162 and makes no request.
        if (AarAvailability.hasAqySdk()) {
            AdLog.info("galtedor_interstitial", "getAd, qy aar ok");
            try {
                this.requestSeq = info.getRequestSeq();
                this.placementId = adInfo.getPlacementId();
                this.adUnitId = adInfo.getAdUnitId();
                this.codeId = adInfo.getCodeId();
                this.slotId = info.getSlotId();
                this.appId = info.getAppId();
                final int type = info.getBidType();

                if(!(context instanceof Activity)){
                    if (this.listener != null) {
                        this.listener.onADError(100164);
                    }
                }
                // The client is shared through the manager; a null client after init means
                // initialisation failed, so the request is dropped with 100161.
                QyClientManager.getInstance().init(context, adInfo);
                QyClient client = QyClientManager.getInstance().getClient();
                if(client == null){
                    AdLog.info("galtedor_interstitial", "qy init finish fail");
                    if(listener != null){
                        listener.onADError(100161);
                    }
                    return;
                }

                IQYNative qyNative = client.createAdNative(context);
                // Timeout is fixed at 2000 ms, and mute follows the config.
                QyAdSlot adSlot = QyAdSlot
                        .newQyAdSlot()
                        .codeId(adInfo.getCodeId())
                        .isMute(adInfo.isMute()).timeout(2000).build();

                // The load is asynchronous: fields such as fullScreenAd and traceId are set in the
                // callback, not when this call returns.
                qyNative.loadFullScreenAd(adSlot, new IQYNative.FullScreenAdListener() {
                    @Override
                    public void onFullScreenAdLoad(IQyFullScreenAd ad) {
                        AdLog.info("galtedor_interstitial", "qy onADLoaded");
                        try {
                            fullScreenAd = ad;
                            // A fresh trace id is created here, so every later report and the
                            // click info for this ad share it.
                            traceId = IdGenerator.generate();
                            // All five prices are derived from the loaded ad and the config before
                            // any decision, so that reports on both the success and fail paths
                            // carry the same figures.
                            int selfPrice = computeDisplayPrice();
                            int finalPrice = computeSettlePrice();
                            int floorPrice = getFloorPrice();
                            int price = getAdPrice();
                            int p4 = computeDiscountedPrice();
                            com.galtedor.adsdk.ext.model.AdReportInfo reportInfo = buildReportInfo(
                                    selfPrice,
                                    finalPrice,
                                    floorPrice,
                                    price,
                                    p4
                            );
                            MhExtSdk.logi("galtedor_interstitial", "filP=" + info.getFilterPrice());
                            MhExtSdk.logi("galtedor_interstitial", "qy type=" + info.getBidType()  + " p1=" + selfPrice+ " p2=" + finalPrice + " p3=" + floorPrice);
                            // With a positive filter price the ad is screened. For example, with a
                            // filter of 300, a display price of 250 fails with reason 1 and error
                            // 100176, while 350 succeeds with reason 2. With a filter of 0 or
                            // less, the ad is accepted with reason 1.
                            if(info.getFilterPrice() > 0){
                                // Rejected ads get a loss notice with reason 0 before returning,
                                // so the SDK learns the ad will not be shown.
                                if(isPriceInvalid()){
                                    AdLog.info("galtedor_interstitial", "qy invalid fail");
                                    AdReporter.reportLoadFail(context, requestSeq, placementId, 3, 7, slotId, appId, traceId, 5, type, reportInfo);
                                    if(QyInterstitialAdapter.this.listener != null){
                                        QyInterstitialAdapter.this.listener.onADError(100176);
                                    }
                                    reportLossNotification(QyInterstitialAdapter.this.fullScreenAd, 0);
                                    return;
                                }
                                if(selfPrice < info.getFilterPrice()){
                                    AdLog.info("galtedor_interstitial", "qy  final price load bidding fail");
                                    AdReporter.reportLoadFail(context, requestSeq, placementId, 3, 7, slotId, appId, traceId, 1, type, reportInfo);

                                    if(QyInterstitialAdapter.this.listener != null){
                                        QyInterstitialAdapter.this.listener.onADError(100176);
                                    }
                                    reportLossNotification(QyInterstitialAdapter.this.fullScreenAd, 0);
                                    return;
                                }else{
                                    AdLog.info("galtedor_interstitial", "qy  final price bidding success");
                                    AdReporter.reportLoadSuccess(context, requestSeq, placementId, 3, 7, slotId, appId, traceId, 2, type, reportInfo);
                                }
                            }else{
                                AdLog.info("galtedor_interstitial", "qy success  no need bid");
                                AdReporter.reportLoadSuccess(context, requestSeq, placementId, 3, 7, slotId, appId, traceId, 1, type, reportInfo);
                            }

                            // Reached only on the success paths; notifyAdReceived then reports
                            // 100172 or onADReceive depending on whether the ad is set.
                            notifyAdReceived();
                        } catch (Exception exception) {
                            AdLog.error("galtedor_interstitial", "qy other Exception", exception);
                            // Report info is null here because the failure may have come from
                            // computing it.
                            AdReporter.reportLoadFail(context, requestSeq, placementId, 3, 7, slotId, appId, traceId, 6, type, null);
                            if (QyInterstitialAdapter.this.listener != null) {
                                QyInterstitialAdapter.this.listener.onADError(100168);
                            }
                        }
                    }

                    // Load errors from the network are logged and passed on to the listener.
                    @Override
                    public void onError(int code, String message) {
                        AdLog.info("galtedor_interstitial", "qy onError code="+code+ " msg=" + message);
                        try {
                            if (QyInterstitialAdapter.this.listener != null) {
                                QyInterstitialAdapter.this.listener.onADError(100167);
                            }
                        } catch (Exception exception) {

                        }
                    }
                });
            } catch (Throwable exception) {
                // Throwable, not Exception, is caught, so errors such as a missing SDK class
                // during client calls also become error 100163.
                exception.printStackTrace();
                if (this.listener != null) {
                    this.listener.onADError(100163);
                }
            }
        } else {
            AdLog.info("galtedor_interstitial", "getAd, qy aar failed");
            if (this.listener != null) {
                this.listener.onADError(100162);
            }
        }
    }

    @Override
    public void show() {
        try {
            // The interaction listener is attached before showAd is called, so it is in place when
            // show callbacks arrive.
            fullScreenAd.setAdInteractionListener(new IQyFullScreenAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    AdLog.info("galtedor_interstitial", "qy onADExposed");
                    try {
                        // Prices are recomputed at exposure time from the loaded ad, so they match
                        // those reported at load unless the config changed in between.
                        int selfPrice = computeDisplayPrice();
                        int finalPrice = computeSettlePrice();
                        int floorPrice = getFloorPrice();
                        int price = getAdPrice();
                        int p4 = computeDiscountedPrice();
                        com.galtedor.adsdk.ext.model.AdReportInfo reportInfo = buildReportInfo(
                                selfPrice,
                                finalPrice,
                                floorPrice,
                                price,
                                p4
                        );
                        // The listener is told first, then AdReporter. An exception in either is
                        // swallowed, so an exception in the listener skips the exposure report.
                        if(listener != null){
                            listener.onAdExposed(reportInfo, buildClickInfo());
                        }
                        AdReporter.reportExposure(context, requestSeq, placementId, 3, 7, slotId, appId, traceId, reportInfo);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdClose() {
                    AdLog.info("galtedor_interstitial", "qy onAdClose");
                    try {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }catch (Exception exception){

                    }
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onAdClick() {
                    AdLog.info("galtedor_interstitial", "qy onAdClick");
                    // The listener and the click report sit in separate try blocks, so a listener
                    // exception does not stop the click from being reported.
                    try {
                        if (listener != null) {
                            listener.onAdClicked(buildClickInfo());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        // After release clears the ad, a click is reported through reportClickNoAd
                        // without prices.
                        if(fullScreenAd != null){
                            int selfPrice = computeDisplayPrice();
                            int finalPrice = computeSettlePrice();
                            int floorPrice = getFloorPrice();
                            int price = getAdPrice();
                            int p4 = computeDiscountedPrice();
                            com.galtedor.adsdk.ext.model.AdReportInfo reportInfo = buildReportInfo(
                                    selfPrice,
                                    finalPrice,
                                    floorPrice,
                                    price,
                                    p4
                            );
                            AdReporter.reportClick(context, requestSeq, placementId, 3, 7, slotId, appId, traceId, reportInfo);
                        }else{
                            AdReporter.reportClickNoAd(context, requestSeq, placementId, 3, 7, slotId, appId, traceId);
                        }
                    }catch (Exception exception){

                    }
                }

                @Override
                public void onError(int errorCode, String errorDetail) {
                    AdLog.info("galtedor_interstitial", "qy onError code="+errorCode+ " msg=" + errorDetail);
                    try {
                        if (listener != null) {
                            listener.onADError(100167);
                        }
                    }catch (Exception e){

                    }
                }
            });

            // The context must be an Activity; a non-Activity context, or a null ad before load or
            // after release, throws, which the outer catch turns into 100166.
            fullScreenAd.showAd((Activity) context);

        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onADError(100166);
            }
        }
    }


    /**
     * The channel 7 and type 3 values match the literals passed with every AdReporter call in this
     * class.
     */
    private com.galtedor.adsdk.ext.model.AdClickInfo buildClickInfo() {
        com.galtedor.adsdk.ext.model.AdClickInfo clickInfo = new com.galtedor.adsdk.ext.model.AdClickInfo();
        clickInfo.channelId = 7;
        clickInfo.adType = 3;
        clickInfo.traceId = getTraceId();
        clickInfo.slotId = slotId;
        clickInfo.appId = appId;
        clickInfo.placementId = placementId;
        return clickInfo;
    }

    @Override
    public void reportAdShow() {
        AdReporter.reportShow(context, requestSeq, placementId, 3, 7, slotId, appId, traceId);
    }

    @Override
    public void reportAdRequest() {
        AdReporter.reportRequest(context, requestSeq, placementId, 3, 7, slotId, appId, traceId);
    }

    @Override
    public void reportBidFail() {
        try {
            // Loss is reported with reason 1 only when the ad carries its own positive price. Ads
            // priced by the default-price fallback send no notice.
            int qyPrice = getAdPrice();
            if(qyPrice > 0){
                AdLog.info("galtedor_interstitial", "qy bidFail ");
                reportLossNotification(fullScreenAd, 1);
            }else{
                AdLog.debug("galtedor_interstitial", "qy bidFail not need");
            }

        } catch (Throwable throwable) {

        }
    }
    @Override
    public void release() {
        // After release, show fails with 100166, the bid calls see price 0 and skip, and callbacks
        // find no listener.
        listener = null;
        fullScreenAd = null;
    }

    @Override
    public void reportBidInfo() {
        try {
            // Without a loaded ad, reportBidNoAd is sent in place of price details.
            if(fullScreenAd != null){
                int selfPrice = computeDisplayPrice();
                int finalPrice = computeSettlePrice();
                int floorPrice = getFloorPrice();
                int price = getAdPrice();
                int p4 = computeDiscountedPrice();
                com.galtedor.adsdk.ext.model.AdReportInfo reportInfo = buildReportInfo(
                        selfPrice,
                        finalPrice,
                        floorPrice,
                        price,
                        p4
                );
                AdReporter.reportBidInfo(context, requestSeq, placementId, 3, 7, slotId, appId, traceId, reportInfo);
            }else{
                AdReporter.reportBidNoAd(context, requestSeq, placementId, 3, 7, slotId, appId, traceId);
            }
        }catch (Exception exception){

        }
    }

    @Override
    public void sendWinNotification(int i) {
        try {
            int qyPrice = getAdPrice();
            if(qyPrice > 0){
                AdLog.info("galtedor_interstitial", "qy sendWinNotification price=" + i);
                reportWinNotification(fullScreenAd);
            }else{
                AdLog.debug("galtedor_interstitial", "qy sendLossNotification not need");
            }

        } catch (Throwable throwable) {

        }
    }

    @Override
    public void sendLossNotification(int winPrice, int lossPrice) {
        try {
            int qyPrice = getAdPrice();
            if(qyPrice > 0){
                AdLog.info("galtedor_interstitial", "qy sendLossNotification price=" + winPrice  + " reason="+lossPrice);
                reportLossNotification(fullScreenAd, 1);
            }else{
                AdLog.debug("galtedor_interstitial", "qy sendLossNotification not need");
            }

        } catch (Throwable throwable) {

        }
    }

    @Override
    public int getDisplayPrice() {
        return computeDisplayPrice();
    }

    @Override
    public int getSettlePrice() {
        return computeSettlePrice();
    }



    @Override
    public int getFloorPrice() {
        try {
            if(adInfo.getBidType() == 0){
                return adInfo.getFloorPrice();
            }else if(adInfo.getBidType() == 1){
                return computeDiscountedPrice();
            }else if(adInfo.getBidType() == 2){
                return adInfo.getFloorPrice();
            }
            return 0;
        }catch (Exception e){
            return 0;
        }
    }

    @Override
    public int getDiscountedPrice() {
        return computeDiscountedPrice();
    }


    /**
     * Reports 100172 when no ad object is held; otherwise it signals onADReceive.
     */
    private void notifyAdReceived() {
        try {
            if(fullScreenAd == null){
                if (listener != null) {
                    listener.onADError(100172);
                }
                return;
            }
            if (listener != null) {
                listener.onADReceive();
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Config-derived fields are filled only when adInfo is set; the five computed prices are
     * always copied in.
     */
    private com.galtedor.adsdk.ext.model.AdReportInfo buildReportInfo(int selfPrice, int finalPrice, int floorPrice, int price, int discountedPrice) {
        com.galtedor.adsdk.ext.model.AdReportInfo reportInfo = new com.galtedor.adsdk.ext.model.AdReportInfo();
        if (adInfo != null) {
            reportInfo.filterPrice = adInfo.getFilterPrice();
            reportInfo.defaultPrice = adInfo.getDefaultPrice();
            reportInfo.configFloorPrice = adInfo.getFloorPrice();
            reportInfo.bidType = adInfo.getBidType();
            reportInfo.discount = adInfo.getDiscount();
        }
        reportInfo.displayPrice = selfPrice;
        reportInfo.settlePrice = finalPrice;
        reportInfo.floorPrice = floorPrice;
        reportInfo.adPrice = price;
        reportInfo.discountedPrice = discountedPrice;
        return reportInfo;
    }



    /**
     * Reads the "price" entry of the ad's extra map as a decimal integer; for example "350" gives
     * 350. A null ad, a missing, empty or non-numeric value, or a null map all give 0.
     */
    private int getAdPrice() {
        try{
            if(fullScreenAd != null){
                Map<String, Object> resourceMap = fullScreenAd.getAdExtra();
                String localPrice = (String)resourceMap.get("price");
                if(!TextUtils.isEmpty(localPrice)){
                    return Integer.parseInt(localPrice);
                }
            }
        }catch (Exception exception){

        }
        return 0;
    }

    /**
     * The display price sent here may be the configured default when the ad carries no price,
     * though the public win path calls this only when the ad's own price is positive.
     */
    private void reportWinNotification(IQyFullScreenAd qyNativeAd){
        if(qyNativeAd != null){
            try {
                QyPriceNotifier.sendWin(qyNativeAd, computeDisplayPrice());
            }catch (Throwable throwable){
            }

        }
    }
    /**
     * Sends the display price scaled by PriceUtil's ratio, e.g. 350 with a ratio of 0.5 becomes
     * 175. Any failure in the notifier is swallowed.
     */
    private void reportLossNotification(IQyFullScreenAd qyNativeAd, int lossReason){
        if(qyNativeAd != null){
            try {
                QyPriceNotifier.sendLoss(qyNativeAd, lossReason, computeRateAdjustedPrice());
            }catch (Throwable throwable){

            }

        }
    }

    // Falls back to the configured default price when the ad carries none
    private int computeDisplayPrice(){
        // For example, an ad price of 350 is used as is; an ad price of 0 with a default of 200
        // gives 200. With no ad loaded, the result is 0 whatever the default.
        try {
            if(fullScreenAd != null){
                int qyPrice = getAdPrice();
                return qyPrice < 1 ? adInfo.getDefaultPrice() : qyPrice;
            }
            return 0;
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Bid type 0 gives -1, type 1 the discounted display price, and type 2 the configured floor.
     * Other types, or an exception, give 0.
     */
    private int computeSettlePrice() {
        try {
            if (adInfo.getBidType() == 0) {
                return -1;
            } else if (adInfo.getBidType() == 1) {
                return computeDiscountedPrice();
            } else if (adInfo.getBidType() == 2) {
                return adInfo.getFloorPrice();
            }
        } catch (Exception e) {

        }
        return 0;
    }

    private int computeRateAdjustedPrice(){
        int displayPrice = computeDisplayPrice();
        float rate = PriceUtil.getPriceRatio();
        // The product is truncated toward zero by the int cast, e.g. 99 times 0.5 gives 49.
        return (int)(displayPrice*rate);
    }

    private int computeDiscountedPrice(){
        try {
            int displayPrice = computeDisplayPrice();
            float rate = PriceUtil.getDiscountRate(adInfo.getDiscount());
            // The display price is reduced by the discount rate and truncated, then clamped at 0
            // so a rate above 1 cannot give a negative price. For example, 350 with a rate of 0.5
            // gives 175.
            return Math.max((int)(displayPrice*(1-rate)),0);
        }catch (Exception e){
            return 0;
        }
    }


    @Override
    public String getTraceId() {
        return traceId;
    }

    @Override
    public String getCodeId() {
        return codeId;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    /**
     * Only bid type 1 can be invalid, and only when the display price, after the default-price
     * fallback, is below 1. Errors are treated as valid.
     */
    private boolean isPriceInvalid() {
        try {
            if (adInfo.getBidType() == 1) {
                if (computeDisplayPrice() < 1) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }
}
