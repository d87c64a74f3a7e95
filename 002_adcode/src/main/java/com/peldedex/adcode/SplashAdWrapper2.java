/*
 * Adapts SplashAdData to the PeldedexSplash interface, leaving subclasses to fill in the rest;
 * bid-result maps are converted by BiddingUtils before they reach the delegate.
 */
package com.peldedex.adcode;

import android.view.ViewGroup;

import com.peldedex.adsdk.starmsgapi.PeldedexSplash;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards PeldedexSplash calls to the wrapped data; with a null delegate, calls do nothing and
 * getters return 0, false or an empty map.
 */
public abstract class SplashAdWrapper2 implements PeldedexSplash {
    /**
     * Public and not final, so it can be replaced or cleared after construction; every method
     * reads it again.
     */
    public SplashAdData delegate;

    public SplashAdWrapper2(SplashAdData splashAdData) {
        this.delegate = splashAdData;
    }

    public void destroy() {
        if (this.delegate != null) {
            this.delegate.destroy();
        }
    }

    public int getEcpm() {
        return this.delegate != null ? this.delegate.getEcpm() : 0;
    }

    public Map<String, Object> getExtraInfo() {
        // Without a delegate, a new empty map is returned on each call, so callers may change it
        // without affecting others.
        return this.delegate != null ? this.delegate.getExtraInfo() : new HashMap<>();
    }

    public int getInteractionType() {
        return this.delegate != null ? this.delegate.getInteractionType() : 0;
    }

    public int getUnionType() {
        return this.delegate != null ? this.delegate.getUnionType() : 0;
    }

    public boolean isValid() {
        return this.delegate != null ? this.delegate.isValid() : false;
    }

    public void reportBiddingFail(Map<String, Object> map) {
        if (this.delegate != null) {
            // The caller's map is converted by BiddingUtils.buildBidResultParams rather than
            // handed over as is.
            this.delegate.reportBiddingFail(BiddingUtils.buildBidResultParams(map));
        }
    }

    public void reportBiddingSuccess(Map<String, Object> map) {
        if (this.delegate != null) {
            this.delegate.reportBiddingSuccess(BiddingUtils.buildBidResultParams(map));
        }
    }

    public void showAd(ViewGroup viewGroup) {
        if (this.delegate != null) {
            // Showing the ad first reports a bidding success with default params, so the delegate
            // records a win even when the caller never reported one.
            this.delegate.reportBiddingSuccess(BiddingUtils.createDefaultParams());
            this.delegate.showAd(viewGroup);
        }
    }
}
