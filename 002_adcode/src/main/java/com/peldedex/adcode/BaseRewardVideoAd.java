/*
 * Wraps an InteractionAd as a PeldedexRewardVideo, passing ECPM, extra info, union and interaction
 * types, validity, bidding reports and show through to it. Each getter tolerates a null ad by
 * returning 0, false or a fresh empty map.
 */
package com.peldedex.adcode;

import android.app.Activity;

import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRewardVideoAd implements PeldedexRewardVideo {
    public InteractionAd ad;

    public BaseRewardVideoAd(InteractionAd sys) {
        this.ad = sys;
    }

    public int getEcpm() {
        InteractionAd sys = this.ad;
        return sys != null ? sys.getEcpm() : 0;
    }

    public Map<String, Object> getExtraInfo() {
        InteractionAd sys = ad;
        // A new empty HashMap is returned on each call when there is no ad.
        return sys != null ? sys.getExtraInfo() : new HashMap<String, Object>();
    }

    public int getUnionType() {
        InteractionAd sys = ad;
        return sys != null ? sys.getUnionType() : 0;
    }

    public int getInteractionType() {
        InteractionAd sys = ad;
        return sys != null ? sys.getInteractionType() : 0;
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isValid() {
        InteractionAd sys = ad;
        return sys != null ? sys.isValid() : false;
    }

    @Override
    public void reportBiddingFail(Map<String, Object> map) {
        // The caller's map is converted by BiddingUtils.buildBidResultParams before reaching the
        // ad; with no ad the report is skipped.
        AdSource sys = ad;
        if (sys != null) {
            sys.reportBiddingFail(BiddingUtils.buildBidResultParams(map));
        }
    }

    @Override
    public void reportBiddingSuccess(Map<String, Object> map) {
        AdSource sys = ad;
        if (sys != null) {
            sys.reportBiddingSuccess(BiddingUtils.buildBidResultParams(map));
        }
    }

    @Override
    public void showAd(Activity activity) {
        AdSource sys = ad;
        if (sys != null) {
            // Showing always reports a bidding success with default parameters first, then shows;
            // with no ad neither happens.
            sys.reportBiddingSuccess(BiddingUtils.createDefaultParams());
            ad.show(activity);
        }
    }
}
