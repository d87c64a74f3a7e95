/*
 * Adapts the Octopus splash ad to the AnyThink custom splash adapter, for both plain loads and
 * client-side (C2S) bidding. loadCustomNetworkAd checks serverExtra for slot_id and initializes
 * the shared OctopusSdkInitializer. From its onSuccess callback, requestAd builds the SplashAd
 * with a listener. Load results reach biddingListener when startBiddingRequest has set
 * isC2SBidding, and mLoadListener otherwise. Show, click and close are forwarded to
 * mImpressionListener, with close reported as a dismiss. show places the ad in the given ViewGroup
 * when there is one.
 */
package com.alratec.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.alratec.ad.SplashAd;
import com.alratec.ad.SplashAdListener;
import com.tapsdk.tapad.core.a_2;

import initializer.OctopusSdkInitializer;

import java.util.Map;
import java.util.UUID;

public final class OctopusSplashAdapter extends CustomSplashAdapter {

    private static final String TAG = "OctopusSplashAdapter";

    /**
     * Slot id kept for getNetworkPlacementId; it remains null if serverExtra lacks slot_id.
     */
    private String placementId;

    /**
     * Created by requestAd once init succeeds; null until then, which isAdReady, show and destory
     * all guard against.
     */
    private SplashAd splashAd;
    private ATBiddingListener biddingListener;
    /**
     * Selects where load results go; only startBiddingRequest sets it to true.
     */
    private boolean isC2SBidding;

    private void requestAd(Context context, String slotID) {
        splashAd = new SplashAd(context, slotID, new SplashAdListener() {
            @Override
            public void onAdLoaded() {
                if (isC2SBidding) {
                    if (biddingListener != null) {
                        // getPrice is divided by 100, scaled by a_2.b().c() and bid in RMB under a
                        // random UUID, with no ad object attached; for example, 250 becomes 2.5
                        // times the factor.
                        double price = (double) splashAd.getPrice() / 100;
                        String bidId = UUID.randomUUID().toString();
                        ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB;
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price * a_2.b().c(), bidId, null, currency), null);
                    }
                } else {
                    if (mLoadListener != null) {
                        // Outside bidding, only the cached signal is sent, and the ad stays in
                        // splashAd until show.
                        mLoadListener.onAdCacheLoaded();
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int errCode) {
                // Routed through loadFailed so the failure reaches the listener for the bidding mode.
                loadFailed(errCode + "", "onAdFailedToLoad");
            }

            @Override
            public void onAdCacheLoaded(boolean isCache) {
            }

            @Override
            public void onAdShown() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdTick(long millisUntilFinished) {
            }
        });
    }

    @Override
    public String getNetworkName() {
        return "octopus";
    }

    @Override
    public String getNetworkSDKVersion() {
        return "1.0.0";
    }

    @Override
    public boolean isAdReady() {
        // False until requestAd has created the ad; after that it follows the SplashAd's own
        // validity check.
        return splashAd != null && splashAd.isValid();
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        if (splashAd != null) {
            // With a container the ad is shown inside it, and without one the no-argument showAd
            // is used. The Activity argument is not used either way.
            if (viewGroup != null) {
                splashAd.showAd(viewGroup);
            } else {
                splashAd.showAd();
            }
        }
    }

    @Override
    public void destory() {
        if (splashAd != null) {
            splashAd.destroy();
        }
        // a_2.b().a() runs even if no splash ad was created.
        a_2.b().a();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    /**
     * Sends the failure to the mode's listener with an "Octopus " prefix; the code is dropped in
     * bidding mode.
     */
    private void loadFailed(String code, String msg) {
        String errorMsg = "Octopus " + msg;
        if (isC2SBidding) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorMsg), null);
            }
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(code, errorMsg);
            }
        }
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Only slot_id is required; a missing app_id reaches the initializer as null.
        if (serverExtra.isEmpty() || !serverExtra.containsKey("slot_id")) {
            loadFailed("", "app_id or placement_id is empty!");
            return;
        }
        String slotId = (String) serverExtra.get("slot_id");
        String appId = (String) serverExtra.get("app_id");
        this.placementId = slotId;
        // requestAd is called only from the initializer's onSuccess callback.
        OctopusSdkInitializer.getInstance().init(context, appId, new OctopusSdkInitializer.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd(context, slotId);
            }
        });
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // Setting the flag and listener before loading is what makes the callbacks report to
        // biddingListener; true is returned without waiting for the result.
        isC2SBidding = true;
        this.biddingListener = biddingListener;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }
}
