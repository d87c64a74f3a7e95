package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The own interstitial's loader (ManagedAdAdapter, platform 1): loads one own ad through NativeAdManager and shows
 * it in a dialog (InterstitialAdController); the ad's show, clicks and close go to the owner's callback.
 */
public class InterstitialAdLoader extends BaseNativeAd {
    public interface Listener {
        void onLoad(InterstitialAdLoader loader);

        void onError(int code, String msg);
    }

    public final Listener listener;
    public final BaseAd owner;
    public InterstitialAdController controller;

    public InterstitialAdLoader(Context context, AdInfo adInfo, Listener listener, BaseAd owner) {
        super(context, adInfo.index, adInfo);
        this.listener = listener;
        this.owner = owner;
    }

    @Override
    public void onNativeAdLoad(List<NativeAdContainer2> ads) {
        if (ads.isEmpty()) {
            listener.onError(-1003001001, "ads is empty");
            return;
        }
        super.onNativeAdLoad(ads);
        listener.onLoad(this);
    }

    @Override
    public void onError(int code, String message) {
        listener.onError(code, message);
    }

    public void showAd(Activity activity) {
        controller = new InterstitialAdController(activity, nativeAd, adSlot);
        controller.setInteractionListener(this);
        controller.show(activity);
    }

    @Override
    public void onAdShow(NativeAdContainer2 ad) {
        FullScreenVideoListener callback = owner.callback;
        if (callback != null) {
            callback.onAdShow();
        }
    }

    @Override
    public void onAdClicked(NativeAdContainer2 ad, View view) {
        onClick();
    }

    @Override
    public void onClick() {
        FullScreenVideoListener callback = owner.callback;
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    /** The dialog was dismissed (its close button): the ad closed. */
    @Override
    public void onCloseClicked() {
        FullScreenVideoListener callback = owner.callback;
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    @Override
    public void destroy() {
        if (controller != null) {
            controller.dismiss();
        }
        controller = null;
        super.destroy();
    }
}
