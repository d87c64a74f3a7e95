/*
 * Plugs one ad network into AdFactoryRegistry under key 18 and builds banner, interstitial,
 * full-screen, reward, splash and feed ads for it. Each factory and init first asks isValue().
 * That method checks by reflection whether the bundled SDK's config builder declares
 * useMediation(boolean), and the answer picks one of two implementation classes. init() registers
 * the adapter, init(type, context, appKey, appName) starts the SDK, and getVersion and getECPM
 * read back the SDK version and a bid price.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.peldedex.adsdk.PeldedexNative;
import com.peldedex.adsdk.PeldedexSDK;

import java.lang.reflect.Method;
import java.util.List;

public class CsjGroMoreAdapter extends AdnAdapter implements AdnConfigurable {
    /**
     * Class-wide cache of the reflective check, shared by every instance. It is null until the
     * first isValue() call stores a result.
     */
    private static Boolean isBoolean;

    /**
     * Reads the version through TTAdSdk.getAdManager().getSDKVersion() by reflection. A missing
     * class or method, or a failing call, yields null.
     */
    private static String getCsjSdkVersion() {
        String version = null;
        try {
            Class<?> cls = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            Object inst = cls.getDeclaredMethod("getAdManager").invoke(null, new Object[0]);
            Method method = inst.getClass().getMethod("getSDKVersion");
            method.setAccessible(true);
            version = (String) method.invoke(inst);
        } catch (Throwable e) {
        }
        return version;
    }

    /**
     * Calls the static getSdkVersion() by reflection and returns null when the class is absent or
     * the call fails.
     */
    private static String getGmSdkVersion() {
        String version = null;
        try {
            Class<?> cls = Class.forName("com.bytedance.msdk.api.v2.GMMediationAdSdk");
            version = (String) cls.getDeclaredMethod("getSdkVersion").invoke(null, new Object[0]);
        } catch (Throwable e) {
        }
        return version;
    }

    public static boolean isCsjWithGroMoreVersion() {
        boolean supported = false;
        try {
            // getDeclaredMethod throws rather than returning null when the method is missing, so
            // it is the catch that yields false.
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig$Builder").getDeclaredMethod("useMediation", boolean.class) != null) {
                supported = true;
            }
        } catch (Throwable e) {
        }
        return supported;
    }

    @Override
    public boolean isValue() {
        // A failure during the check is cached as false, so later calls do not retry.
        if (isBoolean == null) {
            try {
                isBoolean = Boolean.valueOf(isCsjWithGroMoreVersion());
            } catch (Throwable th) {
                isBoolean = Boolean.valueOf(false);
            }
        }
        return isBoolean.booleanValue();
    }

    @Override
    public BaseAd createAd2(Context context, AdInfo info, FullScreenVideoListener listener) {
        boolean needsWrapper;
        boolean useValue;
        // needsWrapper only matters when isValue() is false: format 6 then gets
        // InterstitialFullAdAdapter and any other format gets InterstitialAd2. With isValue()
        // true, every format gets FullScreenVideoAdapter4.
        if (info.adFormat == 6) {
            needsWrapper = true;
        } else {
            needsWrapper = false;
        }
        if (isValue()) {
            useValue = true;
        } else {
            useValue = false;
        }
        if (useValue) {
            return new FullScreenVideoAdapter4(context, info, listener);
        }
        if (needsWrapper) {
            return new InterstitialFullAdAdapter(context, info, listener);
        }
        return new InterstitialAd2(context, info, listener);
    }

    @Override
    public double getECPM(AdInfo info, Object data) {
        // Only sortKey 5, 4, 2, 1 or 8 reads a price, taken from the first entry of
        // EcpmExtractor's list for data; for example, a list of [12.5, 8.0] gives 12.5. Other
        // keys, or an empty list, give 0.0.
        int sdk = info.sortKey;
        double ecpm = 0.0d;
        if (sdk == 5 || sdk == 4 || sdk == 2 || sdk == 1 || sdk == 8) {
            List<Double> list = new EcpmExtractor(data).getEcpmList();
            if (!list.isEmpty()) {
                ecpm = ((Double) list.get(0)).doubleValue();
            }
        }
        return ecpm;
    }

    @Override
    public String getVersion() {
        // Reports the version of whichever SDK isValue() selected. Either path returns null when
        // reflection fails.
        if (isValue()) {
            return getCsjSdkVersion();
        }
        return getGmSdkVersion();
    }

    @Override
    public BaseBannerAd createAd1(Context context, AdInfo info, AdEventListener listener) {
        boolean useValue;
        if (isValue()) {
            useValue = true;
        } else {
            useValue = false;
        }
        if (useValue) {
            return new BannerAdAdapter3(context, info, listener);
        }
        return new GMBannerAdImpl(context, info, listener);
    }

    @Override
    public FullScreenAdBase createAd4(Context context, AdInfo info, FullScreenAdListener listener) {
        boolean useValue;
        if (isValue()) {
            useValue = true;
        } else {
            useValue = false;
        }
        if (useValue) {
            return new GmFullScreenVideoAd(context, info, listener);
        }
        return new FullVideoAdapter(context, info, listener);
    }

    @Override
    public RewardVideoAd2 createAd3(Context context, AdInfo info, InterstitialAdListener2 listener) {
        boolean useValue;
        if (isValue()) {
            useValue = true;
        } else {
            useValue = false;
        }
        if (useValue) {
            return new RewardVideoAdapter2(context, info, listener);
        }
        return new RewardVideoAd(context, info, listener);
    }

    @Override
    public void init(int type, Context context, String appKey, String appName) {
        boolean useValue;
        if (isValue()) {
            useValue = true;
        } else {
            useValue = false;
        }
        if (useValue) {
            // With isValue() true, initialization is delegated entirely and the guard below is
            // skipped.
            AdSdkInitializer3.init(context, appKey, appName, true);
            return;
        }
        try {
            // NativeAdStyleUtil.initialized makes this one-shot: once an init path succeeds, later
            // calls do nothing. A failed attempt leaves the flag false, so the next call tries
            // again.
            if (context != null && !TextUtils.isEmpty(appKey) && !NativeAdStyleUtil.initialized) {
                boolean secondaryConfirm = false;
                try {
                    // sSecondaryConfirm is read only when the host SDK reports version 29107 or
                    // later. Older versions, or any error, keep it false.
                    if (PeldedexSDK.getSdkVersion() >= 29107) {
                        secondaryConfirm = PeldedexNative.sSecondaryConfirm;
                    }
                } catch (Throwable th) {
                }
                // With secondary confirm off, the direct-download network types are {4}; with it
                // on, they are null.
                int[] networkTypes = null;
                if (!secondaryConfirm) {
                    networkTypes = new int[]{4};
                }
                GMAdConfig.Builder builder = new GMAdConfig.Builder().setAppId(appKey).setAppName(appName).setPangleOption(new GMPangleOption.Builder().setAllowShowNotify(true).setAllowShowPageWhenScreenLock(true).setDirectDownloadNetworkType(networkTypes).setIsUseTextureView(true).build());
                try {
                    // The privacy config is attached only when AdSdkUtils reports the controller
                    // ready. An error leaves the builder without it.
                    if (AdSdkUtils.isControllerReady()) {
                        builder.setPrivacyConfig(new GmPrivacyConfigImpl());
                    }
                } catch (Throwable th2) {
                }
                boolean callAdInit = false;
                Context appContext = context.getApplicationContext();
                GMAdConfig config = builder.build();
                // Prefer the hidden initialize method, fall back to the public init/startUp pair
                try {
                    Method initMethod = GMMediationAdSdk.class.getDeclaredMethod("initialize", new Class[]{Context.class, GMAdConfig.class});
                    initMethod.setAccessible(true);
                    initMethod.invoke(null, new Object[]{appContext, config});
                    callAdInit = true;
                } catch (Throwable th3) {
                }
                // Reached when the declared initialize method is missing or its invocation throws.
                // init followed by startUp is then the second path.
                if (!callAdInit) {
                    try {
                        GMMediationAdSdk.init(appContext, config);
                        GMMediationAdSdk.startUp();
                        callAdInit = true;
                    } catch (Throwable th4) {
                    }
                }
                // Records whether either path completed, which feeds the guard above.
                NativeAdStyleUtil.initialized = callAdInit;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Ignores the value, because isValue() depends only on the reflective check.
     */
    @Override
    public void setValue(boolean value) {
    }

    @Override
    public AbstractAdView createAd1(Context context, AdInfo info, AdConfig2 config, SplashAdCallback listener) {
        boolean useValue;
        if (isValue()) {
            useValue = true;
        } else {
            useValue = false;
        }
        if (useValue) {
            return new SplashAd2(context, info, config, listener);
        }
        return new SplashAdapter2(context, info, config, listener);
    }

    @Override
    public AdContextHolder createAd5(Context context, AdInfo info, AdLoadParams params, AdInteractionListener2 listener) {
        boolean useValue;
        if (isValue()) {
            useValue = true;
        } else {
            useValue = false;
        }
        if (useValue) {
            return new FeedAdLoader2(context, info, params, listener);
        }
        return new NativeUnifiedAdapter(context, info, params, listener);
    }

    @Override
    public AbstractFeedAd createAd6(Context context, AdInfo info, AdLoadParams params, FeedAdListener listener) {
        boolean useValue;
        if (isValue()) {
            useValue = true;
        } else {
            useValue = false;
        }
        if (useValue) {
            return new MediationFeedAdLoader(context, info, params, listener);
        }
        return new NativeAdLoader2(context, info, params, listener);
    }

    @Override
    public void init() {
        // Registers this object in both the adapter and controller tables under key 18.
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(18, this);
        AdFactoryRegistry.AdManagerBuilder.instance.controllers.put(18, this);
    }
}
