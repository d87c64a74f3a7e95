package com.peldedex.adcode;

import android.app.Activity;

import com.peldedex.adsdk.starmsgapi.PeldedexInterstitial;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposes a loaded interstitial (BaseAd) as the public PeldedexInterstitial; the subclass keeps the
 * interaction listener the app sets. With no ad the getters return 0, false or an empty map.
 */
public abstract class InterstitialAdWrapper implements PeldedexInterstitial {
    public final BaseAd ad;

    public InterstitialAdWrapper(BaseAd ad) {
        this.ad = ad;
    }

    @Override
    public int getInteractionType() {
        return ad != null ? ad.getInteractionType() : 0;
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return ad != null ? ad.getExtraInfo() : new HashMap<>();
    }

    /**
     * Showing reports a default bidding win first, like the other public wrappers.
     */
    @Override
    public void showAd(Activity activity) {
        if (ad != null) {
            ad.reportBiddingSuccess(BiddingUtils.createDefaultParams());
            ad.show(activity);
        }
    }

    @Override
    public boolean isValid() {
        return ad != null && ad.isValid();
    }

    @Override
    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void reportBiddingSuccess(Map<String, Object> biddingResult) {
        if (ad != null) {
            ad.reportBiddingSuccess(BiddingUtils.buildBidResultParams(biddingResult));
        }
    }

    @Override
    public void reportBiddingFail(Map<String, Object> biddingResult) {
        if (ad != null) {
            ad.reportBiddingFail(BiddingUtils.buildBidResultParams(biddingResult));
        }
    }
}
