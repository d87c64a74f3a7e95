package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The own splash ad (AdInfoAd): loads one own ad through NativeAdManager, puts it in a SplashAdView and hands
 * the view's load, show, countdown, skip and clicks to AdInfoAd's listener and splash callback.
 */
public class NativeViewAd extends BaseNativeAd implements VideoViewFactory, SplashAdView.SplashInteractionListener, ViewLoadListener {
    public final AdInfoAd.Listener listener;
    public SplashAdView adView;

    public NativeViewAd(Context context, AdInfo data, AdInfoAd.Listener listener) {
        super(context, data.index, data);
        this.listener = listener;
    }

    @Override
    public void onNativeAdLoad(List<NativeAdContainer2> ads) {
        if (ads.isEmpty()) {
            listener.onError(-1003001001, "ads is empty");
            return;
        }
        super.onNativeAdLoad(ads);
        Activity activity = activityRef != null ? activityRef.get() : null;
        adView = new SplashAdView(activity != null ? activity : context, nativeAd, adSlot);
        adView.setViewInteractionListener(this);
        adView.setViewLoadListener(this);
    }

    /** The splash's creative drawn, or not. */
    @Override
    public void onLoadResult(boolean success) {
        if (success) {
            listener.onLoad(this);
        } else {
            listener.onError(-1, "splash render failed");
        }
    }

    @Override
    public void onError(int code, String message) {
        listener.onError(code, message);
    }

    @Override
    public void onAdShow(NativeAdContainer2 ad) {
        SplashAdCallback callback = listener.getCallback();
        if (callback != null) {
            callback.onAdShow();
            callback.onAdExposure();
        }
    }

    @Override
    public void onAdClicked(NativeAdContainer2 ad, View view) {
        onAdClicked();
    }

    @Override
    public void onAdClicked() {
        SplashAdCallback callback = listener.getCallback();
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    @Override
    public void onClick() {
        onAdClicked();
    }

    @Override
    public void onCountdown(int count, long millis) {
        SplashAdCallback callback = listener.getCallback();
        if (callback != null) {
            callback.onADTick(millis);
        }
    }

    @Override
    public void onCountdownFinish() {
        SplashAdCallback callback = listener.getCallback();
        if (callback != null) {
            callback.onAdDismiss();
        }
    }

    /** The skip button (the splash's close button) pressed. */
    @Override
    public void onCloseClicked() {
        SplashAdCallback callback = listener.getCallback();
        if (callback != null) {
            callback.onAdSkip();
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.release();
        }
        adView = null;
        super.destroy();
    }
}
