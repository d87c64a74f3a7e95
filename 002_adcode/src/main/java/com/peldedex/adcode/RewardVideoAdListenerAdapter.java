/*
 * Adapts internal interaction callbacks to the public RewardVideoAdListener, forwarding each event
 * only when a listener is set. The load event arrives through onAdError, which wraps the
 * InteractionAd in RewardVideoAdWrapper and hands it out as loaded. The wrapper delegates to the
 * wrapped ad and returns empty or zero defaults when the ad is null. Its show reports a bidding
 * success with default params before displaying.
 */
package com.peldedex.adcode;

import android.app.Activity;

import com.peldedex.adsdk.ads.nativ.NativeAd;
import com.peldedex.adsdk.ads.rewardvideo.RewardVideoAd;
import com.peldedex.adsdk.ads.rewardvideo.RewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAdListenerAdapter implements AdInteractionListener3 {
    public RewardVideoAdListener listener;

    public RewardVideoAdListenerAdapter(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdError(InteractionAd ad) {
        if (listener != null)
            listener.onRewardVideoAdLoad(new RewardVideoAdWrapper(ad));
    }

    @Override
    public void onError(int requestType, int code, String message) {
        if (listener != null)
            listener.onError(requestType, code, message);
    }

    @Override
    public void onAdClicked() {
        if (listener != null)
            listener.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        if (listener != null)
            listener.onAdClosed();
    }

    @Override
    public void onAdShow() {
        if (listener != null)
            listener.onAdShow();
    }

    @Override
    public void onReward(String rewardVersion) {
        if (listener != null)
            listener.onReward(rewardVersion);
    }

    @Override
    public void onVideoComplete() {
        if (listener != null)
            listener.onVideoComplete();
    }

    public class RewardVideoAdWrapper implements RewardVideoAd {
        public InteractionAd ad;

        public RewardVideoAdWrapper(InteractionAd ad) {
            super();
            this.ad = ad;
        }

        @Override
        public Map<String, Object> getExtraInfo() {
            return ad != null ? ad.getExtraInfo() : new HashMap<String, Object>();
        }

        @Override
        public void show(Activity activity) {
            if (ad != null) {
                // A success is reported right before every show call, including repeated ones.
                ad.reportBiddingSuccess(BiddingUtils.createDefaultParams());
                ad.show(activity);
            }
        }

        @Override
        public boolean isValid() {
            return ad != null ? ad.isValid() : false;
        }

        @Override
        public int getInteractionType() {
            return ad != null ? ad.getInteractionType() : 0;
        }

        @Override
        public NativeAd.UnionType getUnionType() {
            // A null ad maps 0 through AdUtils.toUnionType.
            int unionType = ad != null ? ad.getUnionType() : 0;
            return AdUtils.toUnionType(unionType);
        }

        /**
         * Not an interface override; returns 0 when there is no ad.
         */
        public int getEcpm() {
            return ad != null ? ad.getEcpm() : 0;
        }

    }
}
