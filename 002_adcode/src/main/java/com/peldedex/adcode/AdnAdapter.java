package com.peldedex.adcode;

import android.content.Context;

import org.json.JSONObject;

/**
 * Base of the network plugins AdSdkInitializer starts by name: init() registers the plugin with
 * AdFactoryRegistry under its network key. An ad kind the network does not serve gives null, and
 * a network with no bidding token gives no token.
 */
public abstract class AdnAdapter implements AdFactory3 {

    public abstract void init();

    @Override
    public BaseBannerAd createAd1(Context context, AdInfo adData, AdEventListener listener) {
        return null;
    }

    @Override
    public AbstractAdView createAd1(Context context, AdInfo adData, AdConfig2 config, SplashAdCallback callback) {
        return null;
    }

    @Override
    public BaseAd createAd2(Context context, AdInfo adData, FullScreenVideoListener listener) {
        return null;
    }

    @Override
    public RewardVideoAd2 createAd3(Context context, AdInfo adData, InterstitialAdListener2 listener) {
        return null;
    }

    @Override
    public FullScreenAdBase createAd4(Context context, AdInfo adData, FullScreenAdListener listener) {
        return null;
    }

    @Override
    public BaseAdLoader createAd5(Context context, AdInfo adData, AdLoadListener listener) {
        return null;
    }

    @Override
    public AdContextHolder createAd5(Context context, AdInfo adData, AdLoadParams params, AdInteractionListener2 listener) {
        return null;
    }

    @Override
    public AbstractFeedAd createAd6(Context context, AdInfo adData, AdLoadParams params, FeedAdListener listener) {
        return null;
    }

    @Override
    public BaseAdAdapter createContent(Context context, AdInfo adData, RequestCallback callback) {
        return null;
    }

    @Override
    public JSONObject getAdnToken(Context context, AdInfo adData) {
        return null;
    }
}
