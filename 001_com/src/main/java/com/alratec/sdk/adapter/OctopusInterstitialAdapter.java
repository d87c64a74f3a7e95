/*
 * Bridges the Octopus interstitial ad to the AnyThink custom interstitial adapter, for both plain
 * loads and client-side (C2S) bidding. A load starts in loadCustomNetworkAd. It reads slot_id and
 * app_id from serverExtra, initializes the shared OctopusSdkInitializer and, from its onSuccess
 * callback, builds and loads the InterstitialAd in requestAd. Load outcomes go to biddingListener
 * once startBiddingRequest has set isC2SBidding, and to mLoadListener otherwise. Show, click and
 * close events go to mImpressListener when it is set.
 */
package com.alratec.sdk.adapter;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.alratec.ad.InterstitialAd;
import com.alratec.ad.InterstitialAdListener;
import com.tapsdk.tapad.core.a_2;

import initializer.OctopusSdkInitializer;

import java.util.Map;
import java.util.UUID;

public final class OctopusInterstitialAdapter extends CustomInterstitialAdapter {

    private static final String TAG = "OctopusInterstitialAdapter";

    /**
     * Slot id taken from serverExtra and reported by getNetworkPlacementId. It stays null if the
     * slot_id check fails.
     */
    private String placementId;
    /**
     * Replaced by each requestAd call and null until SDK init has succeeded, which is why
     * isAdReady, show and destory test it first.
     */
    private InterstitialAd interstitialAd;
    private ATBiddingListener biddingListener;
    /**
     * Selects the listener that receives load results. Only startBiddingRequest sets it, so a
     * direct loadCustomNetworkAd call leaves it false.
     */
    private boolean isC2SBidding;

    private void requestAd(Context context, String slotID) {
        interstitialAd = new InterstitialAd(context, slotID, new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                if (isC2SBidding) {
                    if (biddingListener != null) {
                        // getPrice is divided by 100, multiplied by a_2.b().c() and sent as an RMB
                        // bid with a fresh UUID as bid id; for example, a price of 250 becomes 2.5
                        // times that factor. No ad object accompanies the bid.
                        double price = (double) interstitialAd.getPrice() / 100;
                        String bidId = UUID.randomUUID().toString();
                        ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB;
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price * a_2.b().c(), bidId, null, currency), null);
                    }
                } else {
                    // Outside bidding, only a cached signal is sent; the ad itself stays in
                    // interstitialAd until show is called.
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded();
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Routed through loadFailed so the failure reaches the listener for the bidding mode.
                loadFailed(errorCode + "", "onAdFailedToLoad");
            }

            // Left empty: readiness is signalled from onAdLoaded and checked through isValid, not
            // from this callback.
            @Override
            public void onAdCacheLoaded(boolean success) {

            }

            @Override
            public void onAdShown() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }
        });
        // Starts the network request; its outcome arrives through the listener built above.
        interstitialAd.loadAd();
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
        // False before requestAd has run; afterwards it depends on the Octopus ad's own validity
        // check.
        return interstitialAd != null && interstitialAd.isValid();
    }

    @Override
    public void show(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    @Override
    public void destory() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // a_2.b().a() runs even when no ad was ever created.
        a_2.b().a();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    /**
     * Reports a failure to the listener that matches the current mode, prefixing the message with
     * "Octopus". Bidding failures carry only the message, not the code.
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
        // Only slot_id is required here; a missing app_id is passed on to the initializer as null.
        if (serverExtra.isEmpty() || !serverExtra.containsKey("slot_id"))  {
            loadFailed("", "app_id or placement_id is empty!");
            return;
        }
        String slotId = (String) serverExtra.get("slot_id");
        String appId = (String) serverExtra.get("app_id");
        placementId = slotId;
        // The ad request runs only from the initializer's onSuccess callback.
        OctopusSdkInitializer.getInstance().init(context, appId, new OctopusSdkInitializer.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd(context, slotId);
            }
        });
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // The flag and listener must be stored before the load starts, because the load callbacks
        // read them to pick where to report. The method returns true without waiting for the
        // result.
        isC2SBidding = true;
        this.biddingListener = biddingListener;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }
}
