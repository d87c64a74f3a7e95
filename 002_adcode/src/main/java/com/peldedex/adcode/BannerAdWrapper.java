package com.peldedex.adcode;

import android.view.View;

import com.peldedex.adsdk.starmsgapi.PeldedexBanner;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposes a loaded banner (BaseBannerAd) as the public PeldedexBanner; the subclass keeps the interaction
 * listener the app sets. With no ad the getters return 0, false, null or an empty map.
 */
public abstract class BannerAdWrapper implements PeldedexBanner {
    public final BaseBannerAd ad;

    public BannerAdWrapper(BaseBannerAd ad) {
        this.ad = ad;
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return ad != null ? ad.getExtraInfo() : new HashMap<>();
    }

    @Override
    public int getInteractionType() {
        return ad != null ? ad.getInteractionType() : 0;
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

    /**
     * Handing out the view counts as the bidding win, like showing the other kinds.
     */
    @Override
    public View getAdView() {
        if (ad == null) {
            return null;
        }
        ad.reportBiddingSuccess(BiddingUtils.createDefaultParams());
        return ad.getView();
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
