/*
 * Adapts UBiX interstitial ads to AnyThink's custom interstitial contract. loadCustomNetworkAd
 * validates slot_id and initialises the UBiX SDK through a callback; only on success does it run
 * requestAd, which creates a manager, attaches a listener and starts loading. Depending on
 * isC2SBidding, the listener sends load results either to the C2S bidding listener or to
 * mLoadListener, and it forwards exposure, click and close to mImpressListener. interstitialAd is
 * filled only by a successful load and drives isAdReady, show and destory.
 */
package com.ad.ubix.adapter;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.tapsdk.tapad.core.a_2;
import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.AdLoadCallbackListener;
import com.ubix.ssp.open.interstitial.UBiXInterstitialAdListener;
import com.ubix.ssp.open.interstitial.UBiXInterstitialManager;
import com.ubix.ssp.open.manager.UBiXAdManager;

import ubixhelper.UBiXSdkManager;

import java.util.Map;
import java.util.UUID;

/**
 * 这里展示是插屏 Adapater
 **/
public class UBiXInterstitialAdapter extends CustomInterstitialAdapter {

    private String placementId;
    /**
     * Null until onAdLoadSucceed assigns the manager, so a failed or pending load leaves the
     * adapter not ready.
     */
    private UBiXInterstitialManager interstitialAd;

    private static final String TAG = "UBiXInterstitialAdapter";
    /**
     * Set by startBiddingRequest and never reset; it chooses which listener loadFailed and
     * onAdLoadSucceed report to.
     */
    private boolean isC2SBidding;

    /**
     * Reports a failure, prefixed with the network name, to the bidding or load listener that
     * matches the mode; if that listener is null, the failure is dropped.
     */
    private void loadFailed(String errorCode, String errorMsg) {
        String msg = "UBiX " + errorMsg;
        if (isC2SBidding) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(msg), null);
            }
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(errorCode, msg);
            }
        }
    }

    private void requestAd(Context context, String placementId) {
        // The manager stays in a local until its load succeeds, so interstitialAd only ever holds
        // a successfully loaded ad.
        UBiXInterstitialManager ubixInterAd = UBiXAdManager.createInterstitialAd();
        ubixInterAd.loadInterstitialAd(context, placementId, new UBiXInterstitialAdListener() {
            @Override
            public void onAdLoadSucceed() {
                interstitialAd = ubixInterAd;
                if (isC2SBidding) {
                    if (biddingListener != null) {
                        // getPrice is divided by 100.0 in floating point, so 250 gives 2.5; this
                        // is multiplied by a_2.b().c() and sent in RMB with a random token and no
                        // cached object.
                        double ecpm = ubixInterAd.getPrice() / 100.0;
                        String token = UUID.randomUUID().toString();
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm * a_2.b().c(), token,
                                null, ATAdConst.CURRENCY.RMB), null);
                    }
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded();
                    }
                }
            }


            @Override
            public void onAdLoadFailed(AdError adError) {
                // The numeric error code becomes a string through concatenation, matching the
                // string codes loadFailed expects.
                loadFailed(adError.getErrorCode() + "", adError.getErrorMessage());
            }


            @Override
            public void onAdExposed() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                }
            }


            @Override
            public void onAdExposeFailed(AdError adError) {
                String errorInfo = "onAdExposeFailed" + ", code :" + adError.getErrorCode() + ", msg : " + adError.getErrorMessage();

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
        // Loading is triggered only after the listener has been registered by loadInterstitialAd.
        ubixInterAd.loadAd();
    }

    @Override
    public void destory() {
        // Destroying and clearing the ad makes both isAdReady and show treat the adapter as empty
        // afterwards.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        a_2.b().a();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }


    @Override
    public boolean isAdReady() {
        // Ready requires a loaded manager that the SDK still reports as valid.
        return interstitialAd != null && interstitialAd.isValid();
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras,
                                    Map<String, Object> localExtras) {

        // Only slot_id is checked; a missing app_id reaches init as null.
        if (serviceExtras.isEmpty() || !serviceExtras.containsKey("slot_id")) {
            loadFailed("", "placementId or appId is null");
            return;
        }
        placementId = (String) serviceExtras.get("slot_id");
        String appId = (String) serviceExtras.get("app_id");
        // requestAd runs only from the init success callback, so no ad is requested when init
        // fails; init errors go through loadFailed just as load errors do.
        UBiXSdkManager.getInstance().init(context, appId, new AdLoadCallbackListener() {
            @Override
            public void onSuccess() {
                requestAd(context, placementId);
            }

            @Override
            public void onError(AdError adError) {
                loadFailed(adError.getErrorCode() + "", adError.getErrorMessage());
            }
        });
    }


    @Override
    public void show(Activity activity) {
        // Showing is a silent no-op unless a valid ad is loaded; the Activity is passed straight
        // to the SDK.
        if (interstitialAd != null && interstitialAd.isValid()) {
            interstitialAd.showAd(activity);
        }
    }


    @Override
    public String getNetworkName() {
        return "UBiX";
    }

    @Override
    public String getNetworkSDKVersion() {
        return "1.1.0";
    }


    // c2s bidding support
    private ATBiddingListener biddingListener;

    /**
     * Sets the bidding mode and listener before the normal load, so its success or failure reaches
     * biddingListener; it returns true at once.
     */
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        isC2SBidding = true;
        this.biddingListener = biddingListener;
        loadCustomNetworkAd(context, serviceExtras, localExtras);
        return true;
    }
}
