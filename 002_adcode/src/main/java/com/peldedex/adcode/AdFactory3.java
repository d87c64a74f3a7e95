package com.peldedex.adcode;

import android.content.Context;

import org.json.JSONObject;

public interface AdFactory3 {
    void init(int adType, Context context, String appId, String appKey);

    /**
     * createAd1 and createAd5 are each overloaded; the implementation is chosen by parameter
     * types, not by name.
     */
    BaseBannerAd createAd1(Context context, AdData adData, AdEventListener listener);

    AbstractAdView createAd1(Context context, AdData adData, AdConfig2 config, SplashAdCallback callback);

    BaseAd createAd2(Context context, AdData adData, FullScreenVideoListener listener);

    RewardVideoAd2 createAd3(Context context, AdData adData, InterstitialAdListener2 listener);

    FullScreenAdBase createAd4(Context context, AdData adData, FullScreenAdListener listener);

    BaseAdLoader createAd5(Context context, AdData adData, AdLoadListener listener);

    AdContextHolder createAd5(Context context, AdData adData, AdLoadParams params, AdInteractionListener2 listener);

    AbstractFeedAd createAd6(Context context, AdData adData, AdLoadParams params, FeedAdListener listener);

    BaseAdAdapter createContent(Context context, AdData adData, RequestCallback callback);

    JSONObject getAdnToken(Context context, AdData adData);

    void setValue(boolean value);

    /**
     * The ad is passed as Object, so each implementation must check its own runtime type.
     */
    double getECPM(AdData adData, Object ad);

    String getVersion();
}
