/*
 * Banner ad callbacks: the loaded ad, show, click with its view, close, plus the inherited
 * onError.
 */
package com.peldedex.adsdk.ads.banner;

import android.view.View;

import com.peldedex.adsdk.ads.CommonListener;

@Deprecated
public interface BannerAdListener extends CommonListener {

    void onBannerAdLoad(BannerAd ad);

    void onAdShow();

    void onAdClicked(View view);

    void onAdClosed();
}
