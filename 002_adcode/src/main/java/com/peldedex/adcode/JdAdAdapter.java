/*
 * Connects the JADYunSdk to the AdnAdapter framework. init() publishes this adapter under key 19
 * in the shared AdManagerBuilder, and init with an app id starts the SDK once, guarded by
 * JdSdkInitState.initialized. getECPM reads prices from loaded SDK objects, and the create methods
 * choose the concrete ad class for each format. Failures in reflection, price lookup and SDK start
 * are swallowed.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import com.jd.ad.sdk.banner.JADBanner;
import com.jd.ad.sdk.bl.initsdk.JADYunSdk;
import com.jd.ad.sdk.bl.initsdk.JADYunSdkConfig;
import com.jd.ad.sdk.interstitial.JADInterstitial;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.splash.JADSplash;

import java.lang.reflect.Field;

public class JdAdAdapter extends AdnAdapter {

    @Override
    public String getVersion() {
        try {
            // Reads VERSION_NAME by reflection; a missing class or field, or any other Throwable,
            // yields null.
            Class<?> c = Class.forName("com.jd.ad.sdk.multi.BuildConfig");
            Field f = c.getDeclaredField("VERSION_NAME");
            f.setAccessible(true);
            return (String) f.get(null);
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public double getECPM(AdInfo ai, Object o) {
        try {
            // sortKey chooses the expected type: 2 an interstitial or native object, 1 a banner, 5
            // a splash. Any other key, an unmatched object under 2, or an exception gives 0; for
            // example sortKey 1 with a JADSplash fails the cast and returns 0.
            switch (ai.sortKey) {
                case 2:
                    if (o instanceof JADInterstitial) {
                        return ((JADInterstitial) o).getExtra().getPrice();
                    } else if (o instanceof JADNative) {
                        return ((JADNative) o).getJADExtra().getPrice();
                    }
                    break;
                case 1:
                    return ((JADBanner) o).getExtra().getPrice();
                case 5:
                    return ((JADSplash) o).getJADExtra().getPrice();
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    @Override
    public void init(int i, Context context, String appId, String callbackName) {
        try {
            // An empty or null appId leaves the flag unset, so a later call with a valid id can
            // still start the SDK.
            if (TextUtils.isEmpty(appId))
                return;
            if (JdSdkInitState.initialized)
                return;
            JADYunSdkConfig.Builder builder = new JADYunSdkConfig.Builder().setAppId(appId);
            try {
                // The privacy controller is optional: if setting it throws, initialisation
                // continues without it.
                builder.setPrivateController(new PrivateInfoController());
            } catch (Throwable e) {
            }
            JADYunSdk.init(context.getApplicationContext(), builder.build());
            // Set only after JADYunSdk.init returns; if init throws, the flag stays false and a
            // later call tries again.
            JdSdkInitState.initialized = true;
        } catch (Throwable e) {
        }
    }


    @Override
    public void setValue(boolean b) {

    }

    @Override
    public BaseAd createAd2(Context context, AdInfo ai, FullScreenVideoListener fullScreenVideoListener) {
        // adFormat 1 gives an InterstitialAd3; every other value gives a NativeAdImpl.
        return ai.adFormat == 1
                ? new InterstitialAd3(context, ai, fullScreenVideoListener)
                : new NativeAdImpl(context, ai, fullScreenVideoListener);
    }

    @Override
    public void init() {
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(19, this);
    }

    /**
     * This createAd1 overload takes a splash callback; the overload below takes an AdEventListener
     * and builds a banner.
     */
    @Override
    public AbstractAdView createAd1(Context context, AdInfo ai, AdConfig2 ac, SplashAdCallback callback) {
        return new SplashAdProviderImpl(context, ai, ac, callback);
    }

    @Override
    public AdContextHolder createAd5(Context context, AdInfo ai, AdLoadParams ds, AdInteractionListener2 adInteractionListener) {
        return new FeedAd(context, ai, ds, adInteractionListener);
    }

    @Override
    public BaseBannerAd createAd1(Context context, AdInfo adInfo, AdEventListener adEventListener) {
        return new JdBannerAdapter2(context, adInfo, adEventListener);
    }

    @Override
    public AbstractFeedAd createAd6(Context context, AdInfo ai, AdLoadParams ds, FeedAdListener adEventListener) {
        return new JdNativeAd(context, ai, ds, adEventListener);
    }
}
