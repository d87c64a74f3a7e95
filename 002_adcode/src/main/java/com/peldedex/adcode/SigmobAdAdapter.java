package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindBaseAd;

/**
 * Sigmob's plugin (network key 12, the type its ads report), started by AdSdkInitializer with the other networks.
 * The SDK starts with the app's ids when the first of its ads loads (ViewUtils.initAdn), under the SDK's privacy
 * rules (WindCustomControllerImpl).
 */
public class SigmobAdAdapter extends AdnAdapter {
    public static boolean started;

    @Override
    public void init() {
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(12, this);
    }

    @Override
    public void init(int adType, Context context, String appId, String appKey) {
        if (started || TextUtils.isEmpty(appId)) {
            return;
        }
        try {
            // A Sigmob source names the app as "id,key" (its ads load only with both).
            String[] ids = appId.split(",");
            started = WindAds.sharedAds().startWithOptions(context.getApplicationContext(),
                    new WindAdOptions(ids[0], ids.length > 1 ? ids[1] : appKey), new WindCustomControllerImpl());
        } catch (Throwable ignore) {
        }
    }

    @Override
    public AbstractAdView createAd1(Context context, AdInfo adData, AdConfig2 config, SplashAdCallback callback) {
        return new SplashAdAdapter4(context, adData, config, callback);
    }

    @Override
    public BaseAd createAd2(Context context, AdInfo adData, FullScreenVideoListener listener) {
        return new InterstitialAdAdapter2(context, adData, listener);
    }

    @Override
    public RewardVideoAd2 createAd3(Context context, AdInfo adData, InterstitialAdListener2 listener) {
        return new RewardVideoAd4(context, adData, listener);
    }

    @Override
    public FullScreenAdBase createAd4(Context context, AdInfo adData, FullScreenAdListener listener) {
        return new InterstitialAdProvider(context, adData, listener);
    }

    @Override
    public AbstractFeedAd createAd6(Context context, AdInfo adData, AdLoadParams params, FeedAdListener listener) {
        return new NativeUnifiedAdAdapter(context, adData, params, listener);
    }

    @Override
    public void setValue(boolean value) {
    }

    /** The bid of a loaded Sigmob ad: the eCPM its SDK object gives as text, 0 when it gives none. */
    @Override
    public double getECPM(AdInfo adData, Object ad) {
        return ad instanceof WindBaseAd ? ViewUtils.parseIntSafe(((WindBaseAd) ad).getEcpm()) : 0.0d;
    }

    @Override
    public String getVersion() {
        return null;
    }
}
