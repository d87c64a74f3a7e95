package com.peldedex.adcode;

import android.content.Context;

import org.json.JSONObject;

/**
 * The SDK's own ads as a source of the waterfall (platform 1, registered at init by AdSdkInitializer): their
 * creatives come from the ad server itself (AdLoader), not from a network's SDK. A kind the own ads do not serve
 * gives null.
 */
public class OwnAdFactory implements AdFactory3 {
    public static final int PLATFORM = 1;

    @Override
    public void init(int adType, Context context, String appId, String appKey) {
    }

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
        return new RewardVideoAdImpl(context, adData, listener);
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

    @Override
    public void setValue(boolean value) {
    }

    /** An own ad's price is the one the ad server bid with it. */
    @Override
    public double getECPM(AdInfo adData, Object ad) {
        return ad instanceof RewardVideoAdImpl && ((RewardVideoAdImpl) ad).adData != null
                ? ((RewardVideoAdImpl) ad).adData.bidPrice : adData.priceCpm;
    }

    @Override
    public String getVersion() {
        return String.valueOf(Starmsgadfy.getPluginVer());
    }
}
