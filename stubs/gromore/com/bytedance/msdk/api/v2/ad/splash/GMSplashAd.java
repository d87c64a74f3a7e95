/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/** A splash: showAd puts a clickable view in the container and reports the show. */
public class GMSplashAd extends GMBaseAd {
    private GMSplashAdListener listener;
    private GMSplashAdLoadCallback loadCallback;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    /** networkConfig: the fallback network's request info; the stand-in has none. */
    public void loadAd(GMAdSlotSplash slot, Object networkConfig, GMSplashAdLoadCallback callback) {
        this.loadCallback = callback;
        answerLoad();
    }

    @Override
    protected void onLoaded() {
        if (loadCallback != null) loadCallback.onSplashAdLoadSuccess();
    }

    @Override
    protected void onLoadFail(AdError error) {
        if (loadCallback != null) loadCallback.onSplashAdLoadFail(error);
    }

    public void showAd(ViewGroup container) {
        if (!isReady() || container == null) {
            if (listener != null) listener.onAdShowFail(new AdError(40002, "not ready"));
            return;
        }
        View view = new View(container.getContext());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ready = false;
        if (listener != null) listener.onAdShow();
    }
}
