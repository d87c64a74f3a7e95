/*
 * Sits between a banner ad and the app's AdEventListener, one instance per request created by
 * AdFactory. Load errors go to reportFailure and a finished load goes to onAdFinished; neither is
 * passed straight to the app. Show and click are reported first and then forwarded to callback.
 * Show, click and close are all dropped unless isAdValid holds.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.view.View;

/**
 * 广告请求回调处理类。上报展示与点击后，再转发给接入方的回调。
 */
public class AdRequestHandler extends AdAdapterBase<AdFactory, BaseBannerAd, AdEventListener> implements AdEventListener {

    public AdRequestHandler(int slotIndex) {
        super(slotIndex);
    }

    @Override
    public void onError(int debugInfo, int code, String message) {
        reportFailure(debugInfo, code, message);
    }

    @Override
    public void onAdLoaded(BaseBannerAd bannerAd) {
        onAdFinished();
    }

    @Override
    public void onAdShow() {
        if (isAdValid()) {
            AdUtils.reportShow(AdSdkState.appContext, slot, manager, ad);
            AdEventListener _ecl = (AdEventListener) callback;
            if (_ecl != null) {
                _ecl.onAdShow();
            }
            // After the show is forwarded, an activity is chosen (the manager's first, then the
            // top tracked one) and the ad's view is logged through the provider with event 2. Any
            // exception is swallowed, so the show already delivered to the app stands.
            try {
                Activity activity = null;
                if (manager != null) {
                    activity = manager.getActivity();
                }
                if (activity == null) {
                    activity = ActivityTracker.getTopActivity();
                }
                if (activity != null) {
                    AdLogger adProvider = AdapterRegistry.getInstance().getProvider();
                    if (adProvider != null) {
                        adProvider.logEvent(activity, slot, ad.createView(), 2);
                    }
                }
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public void onAdClicked(View view) {
        if (isAdValid()) {
            // isAdAllowed is read before the click is reported. The report always happens, but the
            // app only hears of the click when isAdAllowed returned true.
            boolean canClick = AdSdkUtils.isAdAllowed(slot);
            AdUtils.reportClick(AdSdkState.appContext, slot, manager, ad);
            if (canClick) {
                AdEventListener _ecl = (AdEventListener) callback;
                if (_ecl != null) {
                    _ecl.onAdClicked(view);
                }
            }
        }
    }

    @Override
    public void onAdClose() {
        if (isAdValid()) {
            AdEventListener _ecl = (AdEventListener) callback;
            if (_ecl != null) {
                _ecl.onAdClose();
            }
        }
    }
}
