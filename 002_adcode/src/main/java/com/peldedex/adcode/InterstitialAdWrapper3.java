/*
 * Adapts the banner-style BannerAdListenerWrapper callbacks to an InterstitialAdListener,
 * forwarding each event and wrapping every loaded BaseAd as an InterstitialAd. Every forward
 * checks for a null listener first, so with no listener set, events are dropped silently. The
 * inner BiddingInterstitialAd delegates to its BaseAd and returns fixed fallbacks when the ad is
 * null.
 */
package com.peldedex.adcode;

import android.app.Activity;

import com.peldedex.adsdk.ads.interstitial.InterstitialAd;
import com.peldedex.adsdk.ads.interstitial.InterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdWrapper3 implements BannerAdListenerWrapper {
    public InterstitialAdListener listener;

    public InterstitialAdWrapper3(InterstitialAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void onAdLoaded(BaseAd ad) {
        if(listener != null){
            // Each loaded BaseAd is wrapped in a new BiddingInterstitialAd so the listener
            // receives an InterstitialAd.
            listener.onInterstitialAdLoad(new BiddingInterstitialAd(ad));
        }
    }
    @Override
    public void onError(int i1, int i2, String s) {
        if(listener != null){
            // Passes the two integer codes and the message through unchanged.
            listener.onError( i1,  i2,  s);
        }
    }
    @Override
    public void onAdClicked() {
        if(listener != null){
            listener.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
        if(listener != null){
            listener.onAdClosed();
        }
    }

    @Override
    public void onAdShow() {
        if(listener != null){
            listener.onAdShow();
        }
    }







    /**
     * An inner class, so each instance is tied to the wrapper that created it.
     */
    public class BiddingInterstitialAd implements InterstitialAd {

        public BaseAd ad;

        public BiddingInterstitialAd(BaseAd ad) {
            this.ad = ad;
        }


        @Override
        public int getInteractionType() {
            if(ad != null){
                return ad.getInteractionType();
            }
            // A null ad reports interaction type 0.
            return 0;
        }

        @Override
        public Map<String, Object> getExtraInfo() {
            if(ad != null){
                return  ad.getExtraInfo();
            }
            // A null ad yields a new, empty mutable map rather than null, so callers can iterate
            // without a null check.
            return new HashMap<>();
        }

        /**
         * Not part of the InterstitialAd override set; a null ad reports an eCPM of 0.
         */
        public int getEcpm() {
            if(ad != null){
                return  ad.getEcpm();
            }
            return 0;
        }

        @Override
        public void destroy() {
            if(ad != null){
                ad.destroy();
            }
        }


        @Override
        public boolean isValid() {
            if(ad != null){
                return ad.isValid();
            }
            // A null ad counts as not valid, which lets callers test isValid before show.
            return false;
        }

        @Override
        public void show(Activity activity) {
            if(ad != null){
                // Bidding success is reported with the default parameters just before showing, so
                // every show call sends one more report.
                ad.reportBiddingSuccess(BiddingUtils.createDefaultParams());
                ad.show(activity);
            }

        }
    }
}
