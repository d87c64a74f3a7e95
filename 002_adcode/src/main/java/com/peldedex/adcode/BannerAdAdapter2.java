/*
 * Bridges internal banner events to the public BannerAdListener. A loaded BaseBannerAd arrives
 * through attachData and reaches the app wrapped as a BannerAdWrapper. attachView becomes
 * onAdClicked with the clicked view, and errors, close and show pass straight through. Each call
 * is dropped when no listener was given.
 */
package com.peldedex.adcode;

import android.view.View;

import com.peldedex.adsdk.ads.banner.BannerAd;
import com.peldedex.adsdk.ads.banner.BannerAdListener;

import java.util.HashMap;
import java.util.Map;

public class BannerAdAdapter2 implements AdEventListener3 {
    public BannerAdListener listener;


    public BannerAdAdapter2(BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachData(BaseBannerAd ad) {
        if (this.listener != null) {
            // Wrapping here is what reports the bidding success, because the wrapper's constructor
            // does it.
            this.listener.onBannerAdLoad(new BannerAdWrapper(ad));
        }
    }

    @Override
    public void onError(int adType, int code, String message) {
        if (this.listener != null) {
            this.listener.onError(adType, code, message);
        }
    }

    @Override
    public void onAdClosed() {
        if(this.listener != null) {
            this.listener.onAdClosed();
        }
    }

    @Override
    public void onAdShow() {
        if(this.listener != null) {
            this.listener.onAdShow();
        }
    }

    @Override
    public void attachView(View view) {
        if (this.listener != null) {
            this.listener.onAdClicked(view);
        }
    }

    /**
     * Exposes a BaseBannerAd as the public BannerAd. With no ad the getters return 0 or an empty
     * map, and destroy does nothing.
     */
    public class BannerAdWrapper implements BannerAd{
        public BaseBannerAd ad;

        public BannerAdWrapper(BaseBannerAd ad) {
            this.ad = ad;
            if(this.ad != null) {
                // Reports bidding success with default params as soon as a non-null ad is wrapped,
                // once per wrapper.
                this.ad.reportBiddingSuccess(BiddingUtils.createDefaultParams());
            }
        }

        @Override
        public void destroy() {
            if(this.ad != null) {
                this.ad.destroy();
            }
        }

        public int getEcpm() {
            return this.ad != null?this.ad.getEcpm():0;
        }

        @Override
        public Map<String, Object> getExtraInfo() {
            return this.ad != null?this.ad.getExtraInfo():new HashMap<>();
        }

        @Override
        public int getInteractionType() {
            return this.ad != null?this.ad.getInteractionType():0;
        }
    }
}
