/*
 * Creates an AdCreationLoader fed by an inner AdListener2 for the requested category. AdListener2
 * binds each ready ad and passes it to handleAdLoaded, sends errors to handleAdError, and relays
 * click, close and show events to the manager's listener. That listener is cast to
 * BannerAdListenerWrapper, and dispatchAd delivers loaded ads to it the same way. Every relay
 * checks for a null listener first.
 */
package com.peldedex.adcode;

import android.content.Context;

public class NativeAdManager2 extends BaseAdManager {

    @Override
    public AdSequenceLoader createLoader(Context context, int adCategory) {
        return new AdCreationLoader(context, new AdListener2(adCategory), adCategory);
    }

    @Override
    public void dispatchAd(Object ad) {
        // The listener is read once into a local, so the null check and the call see the same
        // value.
        BaseAd adBase = (BaseAd) ad;
        AdCallback adCallback = this.listener;
        if (adCallback != null) {
            ((BannerAdListenerWrapper) adCallback).onAdLoaded(adBase);
        }
    }

    public NativeAdManager2(Context context, BannerAdListenerWrapper listener) {
        super(context, listener);
    }

    public class AdListener2 extends AdItemBase implements FullScreenVideoListener {

        /**
         * The category goes to AdItemBase; onAdReady and onError report with this.adType.
         */
        public AdListener2(int adCategory) {
            super(adCategory);
        }

        @Override
        public void onAdReady(BaseAd ad) {
            // bindData runs on the ad before the manager's load handling.
            bindData(ad);
            NativeAdManager2.this.handleAdLoaded(this.adType, ad);
        }

        @Override
        public void onError(int code, int subCode, String message) {
            NativeAdManager2.this.handleAdError(this.adType, code, subCode, message);
        }

        @Override
        public void onAdClicked() {
            AdCallback adCallback = NativeAdManager2.this.listener;
            if (adCallback != null) {
                ((BannerAdListenerWrapper) adCallback).onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            AdCallback adCallback = NativeAdManager2.this.listener;
            if (adCallback != null) {
                ((BannerAdListenerWrapper) adCallback).onAdClosed();
            }
        }

        @Override
        public void onAdShow() {
            AdCallback adCallback = NativeAdManager2.this.listener;
            if (adCallback != null) {
                ((BannerAdListenerWrapper) adCallback).onAdShow();
            }
        }
    }
}
