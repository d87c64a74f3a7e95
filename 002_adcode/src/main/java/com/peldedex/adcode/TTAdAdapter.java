package com.peldedex.adcode;

import android.content.Context;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTAdAdapter extends AdnAdapter implements AdnConfigurable {
    @Override
    public AbstractAdView createAd1(Context paramContext, AdInfo paramAd, AdConfig2 paramAdConfig2, SplashAdCallback paramSplashAdCallback) {
        return new FeedAdImpl(paramContext, paramAd, paramAdConfig2, paramSplashAdCallback);
    }

    @Override
    public void init() {
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(3, this);
        AdFactoryRegistry.AdManagerBuilder.instance.controllers.put(3, this);
    }

    @Override
    public BaseAd createAd2(Context paramContext, AdInfo paramAd, FullScreenVideoListener paramFullScreenVideoListener) {
        int i = paramAd.getAdFormat();
        return i == 6 ? new FullScreenVideoAd2(paramContext, paramAd, paramFullScreenVideoListener) : new ExpressInteractionAd(paramContext, paramAd, paramFullScreenVideoListener);
    }

    @Override
    public String getVersion() {
        try {
            // 反射获取TTAdSdk.getAdManager().getSDKVersion()
            Class<?> ttAdSdkClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            Method getAdManagerMethod = ttAdSdkClass.getDeclaredMethod("getAdManager");
            Object adManager = getAdManagerMethod.invoke(null);
            
            Method getSDKVersionMethod = adManager.getClass().getMethod("getSDKVersion");
            getSDKVersionMethod.setAccessible(true);
            return (String) getSDKVersionMethod.invoke(adManager);
        } catch (Throwable e) {
            // 忽略异常
        }
        return null;
    }

    @Override
    public boolean isValue() {
        if (ViewUtils.mediationSupported == null) {
            boolean mediationSupported;
            try {
                // 反射检查TTAdConfig.Builder.useMediation方法
                Class<?> ttAdConfigBuilderClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig$Builder");
                Method useMediationMethod = ttAdConfigBuilderClass.getDeclaredMethod("useMediation", boolean.class);
                mediationSupported = useMediationMethod != null;
            } catch (Throwable e) {
                mediationSupported = false;
            }
            
            try {
                ViewUtils.mediationSupported = mediationSupported;
            } catch (Throwable e) {
                ViewUtils.mediationSupported = Boolean.FALSE;
            }
        }
        return ViewUtils.mediationSupported;
    }

    @Override
    public void setValue(boolean isOpen) {
        try {
            int ECPMRequest = !isOpen ? 1 : 0;
            JSONArray jsonArray = new JSONArray();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("name", "personal_ads_type");
            jSONObject.put("value", String.valueOf(ECPMRequest));
            jsonArray.put(jSONObject);
            String toJson = jsonArray.toString();
            
            // 反射TTAdConfig.Builder
            Class<?> ttAdSdkClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            Class<?> ttAdConfigBuilderClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig$Builder");
            Class<?> ttAdConfigClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig");
            
            Method dataMethod = ttAdConfigBuilderClass.getDeclaredMethod("data", String.class);
            Method buildMethod = ttAdConfigBuilderClass.getDeclaredMethod("build");
            Method updateAdConfigMethod = ttAdSdkClass.getDeclaredMethod("updateAdConfig", ttAdConfigClass);
            
            // 创建Builder实例
            Object builder = ttAdConfigBuilderClass.newInstance();
            
            // 调用data方法
            Object dataBuilder = dataMethod.invoke(builder, toJson);
            
            // 调用build方法
            Object ttAdConfig = buildMethod.invoke(dataBuilder);
            
            // 调用TTAdSdk.updateAdConfig
            updateAdConfigMethod.invoke(null, ttAdConfig);
        } catch (Throwable e) {
            // 忽略异常
        }
    }

    @Override
    public BaseBannerAd createAd1(Context paramContext, AdInfo paramAd, AdEventListener paramBannerAdListener) {
        return new AdController(paramContext, paramAd, paramBannerAdListener);
    }

    @Override
    public void init(int paramInt, Context paramContext, String paramString1, String paramString2) {
        AdSdkInitializer3.init(paramContext, paramString1, paramString2, AdFactoryRegistry.AdManagerBuilder.instance.controllers.get(3) == null ? false : AdFactoryRegistry.AdManagerBuilder.instance.controllers.get(3).isValue());
    }

    @Override
    public double getECPM(AdInfo paramAd, Object paramT) {
        return 0.0D;
    }

    @Override
    public RewardVideoAd2 createAd3(Context paramContext, AdInfo paramAd, InterstitialAdListener2 paramInterstitialAdListener2) {
        return new RewardVideoAdapter(paramContext, paramAd, paramInterstitialAdListener2);
    }

    @Override
    public FullScreenAdBase createAd4(Context paramContext, AdInfo paramAd, FullScreenAdListener paramFullScreenAdListener) {
        return new TtFullScreenAdapter(paramContext, paramAd, paramFullScreenAdListener);
    }

    @Override
    public AdContextHolder createAd5(Context paramContext, AdInfo paramAd, AdLoadParams paramAdLoadParams, AdInteractionListener2 paramAdInteractionListener) {
        return new ExpressFeedAd(paramContext, paramAd, paramAdLoadParams, paramAdInteractionListener);
    }

    @Override
    public AbstractFeedAd createAd6(Context paramContext, AdInfo paramAd, AdLoadParams paramAdLoadParams, FeedAdListener paramFeedAdListener) {
        return new ToutiaoFeedAdLoader(paramContext, paramAd, paramAdLoadParams, paramFeedAdListener);
    }

    @Override
    public BaseAdLoader createAd5(Context paramContext, AdInfo paramAd, AdLoadListener paramAdLoaderListener) {
        int i = paramAd.getAdFormat();
        return i == 1 ? new PangleExpressDrawAd(paramContext, paramAd, paramAdLoaderListener) : new DrawFeedLoader(paramContext, paramAd, paramAdLoaderListener);
    }
}
