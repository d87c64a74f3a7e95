package com.peldedex.adsdk.ads.video;

import android.view.View;

import com.peldedex.adsdk.ads.CommonListener;

import java.util.List;

/**
 * Native express video callbacks: the loaded ads, then each ad's rendering, video playback, show and click.
 */
public interface NativeExpressVideoAdListener extends CommonListener {

    void onNativeExpressVideoAdLoad(List<NativeExpressVideoAd> ads);

    void onRenderSuccess(NativeExpressVideoAd ad);

    void onRenderFail(NativeExpressVideoAd ad);

    void onVideoLoad(NativeExpressVideoAd ad);

    void onVideoError(NativeExpressVideoAd ad, int code, String message);

    void onVideoAdStartPlay(NativeExpressVideoAd ad);

    void onVideoAdPaused(NativeExpressVideoAd ad);

    void onVideoAdContinuePlay(NativeExpressVideoAd ad);

    void onVideoProgressUpdate(NativeExpressVideoAd ad, long position, long duration);

    void onVideoAdComplete(NativeExpressVideoAd ad);

    void onAdShow(NativeExpressVideoAd ad);

    void onAdClicked(NativeExpressVideoAd ad, View view);
}
