package com.peldedex.adcode;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;

public class JadSdkAdapter extends AdnAdapter {
    @Override
    public RewardVideoAd2 createAd3(Context context, AdInfo adData, InterstitialAdListener2 interactionAdListener) {
        return null;
    }

    @Override
    public FullScreenAdBase createAd4(Context context, AdInfo adData, FullScreenAdListener fullVideoAdListener) {
        return null;
    }

    @Override
    public BaseAd createAd2(Context context, AdInfo adData, FullScreenVideoListener listener) {
        return new JdInterstitialAdapter(context, adData, listener);
    }

    @Override
    public AbstractAdView createAd1(Context context, AdInfo adInfo, AdConfig2 adConfig, SplashAdCallback splashAdCallback) {
        return new ExpressAdAdapter2(context, adInfo, adConfig, splashAdCallback);
    }

    @Override
    public AdContextHolder createAd5(Context context, AdInfo adData, AdLoadParams adLoadParams, AdInteractionListener2 nativeAdListener) {
        return new FeedAdAdapter(context, adData, adLoadParams, nativeAdListener);
    }

    @Override
    public AbstractFeedAd createAd6(Context context, AdInfo adData, AdLoadParams adLoadParams, FeedAdListener feedAdListener) {
        return new JdNativeAdAdapter(context, adData, adLoadParams, feedAdListener);
    }

    @Override
    public BaseAdLoader createAd5(Context context, AdInfo adData, AdLoadListener loadCallback) {
        return null;
    }

    @Override
    public String getVersion() {
        String s;
        try {
            s = (String)Class.forName("com.jd.ad.sdk.jad_bo.jad_an").getDeclaredField("jad_gj").get(null);
        } catch (Throwable e) {
            try {
                s = (String)Class.forName("com.jd.ad.sdk.jad_an.jad_an").getDeclaredField("jad_er").get(null);
            } catch (Throwable e2) {
                s = "0";
            }
        }
        return s;
    }

    @Override
    public double getECPM(AdInfo adData, Object obj) {
        return 0.0d;
    }

    @Override
    public void setValue(boolean value) {
    }

    @Override
    public void init(int i, Context context, String appId, String appKey) {
        try {
            if (TextUtils.isEmpty(appId) || JadInitState.initialized) {
                return;
            }
            JadYunSdkConfig.Builder builder = new JadYunSdkConfig.Builder().setAppId(appId);
            try {
                if (AdSdkUtils.isControllerReady()) {
                    builder.setCustomController(new PrivateInfoController());
                }
            } catch (Throwable e) {
            }
            JadYunSdk.init((Application) context.getApplicationContext(), builder.build());
            JadInitState.initialized = true;
        } catch (Throwable e2) {
        }
    }

    @Override
    public BaseBannerAd createAd1(Context context, AdInfo adData, AdEventListener adListener) {
        return new JdBannerAdapter(context, adData, adListener);
    }

    // Registers this adapter under key 14.
    @Override
    public void init() {
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(14, this);
    }
}
