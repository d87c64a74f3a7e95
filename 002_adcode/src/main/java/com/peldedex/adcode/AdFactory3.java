/*
 * Declares the contract a per-network ad factory fulfils: init receives an ad type, Context, app
 * id and key, and the create methods then build ad objects, each from a Context and an AdInfo plus
 * a format-specific listener or callback. The remaining methods return a token JSON object, an
 * eCPM figure for a built ad, and a version string.
 */
package com.peldedex.adcode;

import android.content.Context;

import org.json.JSONObject;

public interface AdFactory3 {
    void init(int adType, Context context, String appId, String appKey);

    BaseBannerAd createAd1(Context context, AdInfo adData, AdEventListener listener);

    AbstractAdView createAd1(Context context, AdInfo adData, AdConfig2 config, SplashAdCallback callback);

    BaseAd createAd2(Context context, AdInfo adData, FullScreenVideoListener listener);

    RewardVideoAd2 createAd3(Context context, AdInfo adData, InterstitialAdListener2 listener);

    FullScreenAdBase createAd4(Context context, AdInfo adData, FullScreenAdListener listener);

    BaseAdLoader createAd5(Context context, AdInfo adData, AdLoadListener listener);

    AdContextHolder createAd5(Context context, AdInfo adData, AdLoadParams params, AdInteractionListener2 listener);

    AbstractFeedAd createAd6(Context context, AdInfo adData, AdLoadParams params, FeedAdListener listener);

    BaseAdAdapter createContent(Context context, AdInfo adData, RequestCallback callback);

    JSONObject getAdnToken(Context context, AdInfo adData);

    void setValue(boolean value);

    double getECPM(AdInfo adData, Object ad);

    String getVersion();
}
