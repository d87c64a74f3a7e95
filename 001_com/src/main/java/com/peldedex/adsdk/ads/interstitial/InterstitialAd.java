/*
 * Handle to an interstitial ad that InterstitialAdListener.onInterstitialAdLoad delivers; the
 * caller shows it on an Activity, can check its validity, and destroys it.
 */
package com.peldedex.adsdk.ads.interstitial;

import android.app.Activity;

import com.peldedex.adsdk.BaseAd;

import java.util.Map;

@Deprecated
public interface InterstitialAd extends BaseAd {

    /**
     * 在onInterstitialAdLoad()后获取，该方法每次返回值都可能不一样
     *
     * @return 获取交互类型
     * @see com.peldedex.adsdk.ads.nativ.NativeAd#INTERACTION_TYPE_DOWNLOAD
     * @see com.peldedex.adsdk.ads.nativ.NativeAd#INTERACTION_TYPE_BROWSER
     * @see com.peldedex.adsdk.ads.nativ.NativeAd#INTERACTION_TYPE_UNKNOWN
     */
    int getInteractionType();

    /**
     * 展示插屏广告
     *
     * @param activity 上下文
     */
    void show(Activity activity);

    /**
     * Lets the caller test whether the ad is usable before calling show.
     */
    boolean isValid();

    /**
     * Releases the ad once the caller is finished with it.
     */
    void destroy();

    @Override
    Map<String, Object> getExtraInfo();
}
