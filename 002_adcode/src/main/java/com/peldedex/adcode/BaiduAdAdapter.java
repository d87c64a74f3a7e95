package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.AdSettings;

/**
 * Baidu's plugin (network key 8, the type its ads report), started by AdSdkInitializer with the other networks.
 * Baidu's ads give the SDK their app id with each request (setAppSid), so the network needs no start of its own.
 */
public class BaiduAdAdapter extends AdnAdapter {

    @Override
    public void init() {
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(8, this);
    }

    @Override
    public void init(int adType, Context context, String appId, String appKey) {
    }

    @Override
    public BaseBannerAd createAd1(Context context, AdInfo adData, AdEventListener listener) {
        return new BaiduNativeAd(context, adData, listener);
    }

    @Override
    public AbstractAdView createAd1(Context context, AdInfo adData, AdConfig2 config, SplashAdCallback callback) {
        return new BaiduSplashAdapter(context, adData, config, callback);
    }

    @Override
    public BaseAd createAd2(Context context, AdInfo adData, FullScreenVideoListener listener) {
        return new BaiduInterstitialAd(context, adData, listener);
    }

    @Override
    public RewardVideoAd2 createAd3(Context context, AdInfo adData, InterstitialAdListener2 listener) {
        return new RewardVideoAdHolder(context, adData, listener);
    }

    @Override
    public FullScreenAdBase createAd4(Context context, AdInfo adData, FullScreenAdListener listener) {
        return new FullScreenVideoAdapter3(context, adData, listener);
    }

    @Override
    public BaseAdLoader createAd5(Context context, AdInfo adData, AdLoadListener listener) {
        return new PortraitVideoAdLoader(context, adData, listener);
    }

    @Override
    public AdContextHolder createAd5(Context context, AdInfo adData, AdLoadParams params, AdInteractionListener2 listener) {
        return new BaiduExpressAd(context, adData, params, listener);
    }

    @Override
    public AbstractFeedAd createAd6(Context context, AdInfo adData, AdLoadParams params, FeedAdListener listener) {
        return new BaiduFeedAd(context, adData, params, listener);
    }

    @Override
    public void setValue(boolean value) {
    }

    /** The bid of a loaded Baidu ad: the eCPM level its SDK object gives as text, 0 when it gives none. */
    @Override
    public double getECPM(AdInfo adData, Object ad) {
        try {
            String level = (String) ad.getClass().getMethod("getECPMLevel").invoke(ad);
            return level != null && !TextUtils.isEmpty(level.trim()) ? Double.parseDouble(level.trim()) : 0.0d;
        } catch (Throwable e) {
            return 0.0d;
        }
    }

    @Override
    public String getVersion() {
        return AdSettings.getSDKVersion();
    }
}
