/*
 * Adapts a WindNewInterstitialAd to BaseAd. load() initialises network 12 through
 * ViewUtils.initAdn, builds a request from the AdInfo ids and attaches InterstitialEventListener.
 * That listener relays load, show, click, close and error events to the FullScreenVideoListener.
 * showAd, isValid and the bidding reports all use the interstitialAd field, which stays null until
 * a load has run.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;

import java.util.Map;

public class InterstitialAdAdapter2 extends BaseAd {
    public WindNewInterstitialAd interstitialAd;
    public WindNewInterstitialAdRequest adRequest;

    public InterstitialAdAdapter2(Context context, AdInfo data, FullScreenVideoListener listener) {
        super(context, data, listener);
    }

    @Override
    public Object getAdData() {
        return interstitialAd;
    }

    @Override
    public void load() {
        // Loading proceeds only when adInfo.title contains a comma. Otherwise no ad is created and
        // no callback fires, so isValid keeps deferring to BaseAd.
        if (adInfo.title.contains(",")) {
            // The network is initialised with the same number getAdType returns, before the
            // request is built from codeId and placementId.
            ViewUtils.initAdn(12, appContext, adInfo.title, adInfo.subTitle);
            adRequest = new WindNewInterstitialAdRequest(
                    adInfo.codeId,
                    adInfo.placementId,
                    null
            );
            interstitialAd = new WindNewInterstitialAd(adRequest);
            interstitialAd.setWindNewInterstitialAdListener(new InterstitialEventListener());
            if (isBidding()) {
                // In bidding mode delayMillis, cast to int, becomes the bid floor, and the
                // currency is set to CNY.
                interstitialAd.setBidFloor((int) this.adInfo.delayMillis);
                interstitialAd.setCurrency("CNY");
            }
            interstitialAd.loadAd();
        }
    }

    @Override
    public void reportBiddingWin(Map<String, Object> extras) {
        BiddingNotifier.sendWinNotification(interstitialAd, extras);
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> extras) {
        BiddingNotifier.sendLossNotification(interstitialAd, extras);
    }

    @Override
    public boolean isValid() {
        // Until load creates the ad, validity comes from BaseAd; after that it is the SDK's
        // isReady.
        return interstitialAd != null ? interstitialAd.isReady() : super.isValid();
    }

    @Override
    public void showAd(Activity activity) {
        if (interstitialAd != null) {
            if (isBidding()) {
                // In bidding mode the ad's own eCPM string is converted by ViewUtils.parseIntSafe
                // and set as the bid eCPM just before showing.
                interstitialAd.setBidEcpm(ViewUtils.parseIntSafe(interstitialAd.getEcpm()));
            }
            // show receives null, so the activity passed to showAd is not handed to the SDK.
            interstitialAd.show(null);
        }
    }

    @Override
    public int getAdType() {
        return 12;
    }

    public class InterstitialEventListener implements WindNewInterstitialAdListener {

        @Override
        public void onInterstitialAdPreLoadSuccess(String placementId) {

        }

        @Override
        public void onInterstitialAdPreLoadFail(String placementId) {

        }

        /**
         * A load success is reported as onAdReady with this adapter; the preload callbacks above
         * do nothing.
         */
        @Override
        public void onInterstitialAdLoadSuccess(String placementId) {
            if (callback != null) {
                ((FullScreenVideoListener) callback).onAdReady(InterstitialAdAdapter2.this);
            }
        }

        @Override
        public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
            // Load errors and show errors are both forwarded with the SDK's code and message under
            // type 12.
            if (callback != null) {
                ((FullScreenVideoListener) callback).onError(
                        getAdType(), windAdError.getErrorCode(), windAdError.getMessage());
            }
        }

        @Override
        public void onInterstitialAdShow(String placementId) {
            if (callback != null) {
                ((FullScreenVideoListener) callback).onAdShow();
            }
        }

        @Override
        public void onInterstitialAdShowError(WindAdError windAdError, String placementId) {
            if (callback != null) {
                ((FullScreenVideoListener) callback).onError(
                        getAdType(), windAdError.getErrorCode(), windAdError.getMessage());
            }
        }

        @Override
        public void onInterstitialAdClicked(String placementId) {
            if (callback != null) {
                ((FullScreenVideoListener) callback).onAdClicked();
            }
        }

        @Override
        public void onInterstitialAdClosed(String placementId) {
            if (callback != null) {
                ((FullScreenVideoListener) callback).onAdClosed();
            }
        }
    }
}
