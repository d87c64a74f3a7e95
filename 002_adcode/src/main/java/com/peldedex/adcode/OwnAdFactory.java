package com.peldedex.adcode;

import android.content.Context;

/**
 * The SDK's own ads as a source of the waterfall (platform 1, registered at init by AdSdkInitializer2): their
 * creatives come from the ad server itself (AdLoader), not from a network's SDK. The own ads serve banners
 * (RewardMediaAdImpl: an AdBannerView laid out by LayoutTask), splashes
 * (FullScreenAdImpl: a SplashAdView over NativeAdManager, counting down to its close), reward videos,
 * full-screen videos (SplashAdImpl, shown on the reward video's screen), interstitials (ManagedAdAdapter: an
 * own ad in a dialog, InterstitialAdController),
 * feed ads (DrawAdImpl over NativeAdManager) and native express ads (PlayerFactory, drawn by NativeAdRenderer).
 */
public class OwnAdFactory extends AdnAdapter {
    public static final int PLATFORM = 1;

    @Override
    public void init() {
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(PLATFORM, this);
    }

    @Override
    public void init(int adType, Context context, String appId, String appKey) {
    }

    @Override
    public BaseBannerAd createAd1(Context context, AdInfo adData, AdEventListener listener) {
        return new RewardMediaAdImpl(context, adData, listener);
    }

    @Override
    public AbstractAdView createAd1(Context context, AdInfo adData, AdConfig2 config, SplashAdCallback callback) {
        return new FullScreenAdImpl(context, adData, config, callback);
    }

    @Override
    public BaseAd createAd2(Context context, AdInfo adData, FullScreenVideoListener listener) {
        return new ManagedAdAdapter(context, adData, listener);
    }

    @Override
    public RewardVideoAd2 createAd3(Context context, AdInfo adData, InterstitialAdListener2 listener) {
        return new ValidatedAd(context, adData, listener);
    }

    @Override
    public FullScreenAdBase createAd4(Context context, AdInfo adData, FullScreenAdListener listener) {
        return new SplashAdImpl(context, adData, listener);
    }

    @Override
    public AdContextHolder createAd5(Context context, AdInfo adData, AdLoadParams params, AdInteractionListener2 listener) {
        return new PlayerFactory(context, adData, params, listener);
    }

    @Override
    public AbstractFeedAd createAd6(Context context, AdInfo adData, AdLoadParams params, FeedAdListener listener) {
        return new DrawAdImpl(context, adData, params, listener);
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
