/*
 * Adapter for the com.kwad ad SDK. Each create method returns the adapter class for one ad format,
 * and getECPM reads the price from the SDK ad object chosen by sortKey. setValue and getVersion
 * reach the SDK through reflection, so a missing SDK fails quietly. init with arguments
 * initializes the SDK through FullScreenSdkHelper, and init without arguments registers this
 * adapter under key 10 in the shared AdManagerBuilder instance.
 */
package com.peldedex.adcode;

import android.content.Context;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.lang.reflect.Method;

public class KsAdapter extends AdnAdapter {
    @Override
    public BaseAd createAd2(Context context, AdInfo adData, FullScreenVideoListener listener) {
        // adFormat 6 selects the full-screen video adapter; every other format gets the
        // interstitial adapter.
        if (adData.adFormat == 6) {
            return new FullScreenVideoAdapter2(context, adData, listener);
        } else {
            return new KsInterstitialAdapter(context, adData, listener);
        }
    }
    @Override
    public RewardVideoAd2 createAd3(Context context, AdInfo adData, InterstitialAdListener2 listener) {
        return new RewardVideoAdAdapter(context, adData, listener);
    }
    @Override
    public FullScreenAdBase createAd4(Context context, AdInfo adData, FullScreenAdListener listener) {
        return new FullScreenVideoAdAdapter(context, adData, listener);
    }
    @Override
    public AbstractAdView createAd1(Context context, AdInfo adData, AdConfig2 adConfig, SplashAdCallback listener) {
        return new SplashAd3(context, adData, adConfig, listener);
    }
    @Override
    public BaseAdLoader createAd5(Context context, AdInfo adData, AdLoadListener listener) {
        return new DrawAdAdapter(context, adData, listener);
    }
    @Override
    public AbstractFeedAd createAd6(Context context, AdInfo adData, AdLoadParams params, FeedAdListener listener) {
        return new KsNativeAdapter(context, adData, params, listener);
    }
    @Override
    public BaseBannerAd createAd1(Context context, AdInfo adData, AdEventListener listener) {
        return new NativeAdAdapter2(context, adData, listener);
    }
    @Override
    public BaseAdAdapter createContent(Context activity, AdInfo adData, RequestCallback listener) {
        return new ContentPageAd(activity, adData, listener);
    }
    @Override
    public double getECPM(AdInfo adData, Object adObject) {
        double ecpm = 0.0d;
        // sortKey decides which SDK class adObject is cast to, and case 2 splits on adFormat 6 as
        // createAd2 does. Keys other than 1, 2, 4, 5 and 8 return 0.0, and an adObject of a
        // different class throws ClassCastException.
        switch (adData.sortKey) {
            case 1:
                ecpm = ((KsNativeAd) adObject).getECPM();
                break;
            case 2:
                if (adData.adFormat == 6) {
                    ecpm = ((KsFullScreenVideoAd) adObject).getECPM();
                } else {
                    ecpm = ((KsInterstitialAd) adObject).getECPM();
                }
                break;
            case 4:
                ecpm = ((KsRewardVideoAd) adObject).getECPM();
                break;
            case 5:
                ecpm = ((KsSplashScreenAd) adObject).getECPM();
                break;
            case 8:
                ecpm = ((KsFullScreenVideoAd) adObject).getECPM();
                break;
            default:
                break;
        }
        return ecpm;
    }
    @Override
    public AdContextHolder createAd5(Context context, AdInfo adData, AdLoadParams params, AdInteractionListener2 listener) {
        return new FeedAd2(context, adData, params, listener);
    }
    @Override
    public void setValue(boolean z) {
        try {
            Method setPersonalRec = Class.forName("com.kwad.sdk.api.KsAdSDK").getDeclaredMethod("setPersonalRecommend", Boolean.TYPE);
            if (setPersonalRec != null) {
                // The flag is inverted, so setValue(true) turns personal recommendation off. A
                // missing class or method is swallowed and nothing changes.
                setPersonalRec.invoke(null, !z);
            }
        } catch (Throwable th) {
        }
    }
    private static String getKsSdkVersion() {
        try {
            // Returns null when the SDK class or method is absent or the call fails.
            return (String) Class.forName("com.kwad.sdk.api.KsAdSDK").getDeclaredMethod("getSDKVersion").invoke(null);
        } catch (Throwable th) {
            return null;
        }
    }
    @Override
    public String getVersion() {
        return getKsSdkVersion();
    }
    @Override
    public void init(int counter, Context context, String appId, String apiKey) {
        // counter is not passed on; the SDK is initialized with the app id, the key and a null
        // last argument.
        FullScreenSdkHelper.init(context, appId, apiKey, null);
    }
    @Override
    public void init() {
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(10, this);
    }
}
