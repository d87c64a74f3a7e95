package com.peldedex.adcode;

import android.view.View;

import java.util.List;

/**
 * What a native express video load tells the app's side: the loaded ads, then each ad's rendering, video
 * playback, show and click.
 */
public interface ExpressVideoAdCallback extends AdCallback {
    void onAdsLoaded(List<NativeExpressAd2> ads);

    void onRenderSuccess(NativeExpressAd2 ad, float width, float height);

    void onRenderFail(NativeExpressAd2 ad, int code, String msg);

    void onVideoLoad(NativeExpressAd2 ad);

    void onVideoError(NativeExpressAd2 ad, int code, String msg);

    void onVideoStartPlay(NativeExpressAd2 ad);

    void onVideoPaused(NativeExpressAd2 ad);

    void onVideoContinuePlay(NativeExpressAd2 ad);

    void onVideoProgress(NativeExpressAd2 ad, long position, long duration);

    void onVideoComplete(NativeExpressAd2 ad);

    void onAdShow(NativeExpressAd2 ad);

    void onAdClicked(NativeExpressAd2 ad, View view);

    /** An ad's price changed (as AdLoadListener.onPriceUpdate); the public listeners have no price event. */
    default void onPriceUpdate(NativeExpressAd2 ad, float price, float secondPrice) {
    }
}
