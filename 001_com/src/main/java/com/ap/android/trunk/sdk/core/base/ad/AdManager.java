/*
 * Parses an assets file once into a process-wide singleton and hands out ad objects by network
 * name. Each name listed in the file maps to an AdBean holding wrapper class names. init must run
 * before getInstance returns non-null; it builds the instance under a class lock and parses the
 * file. Each format getter builds a new object from the bean's class name for that format, while
 * getAdSDK returns the AdSDK built once during parsing and kept in sdkMap. An unknown name or a
 * creation exception falls back to an AdNoWrap object instead of throwing.
 */
package com.ap.android.trunk.sdk.core.base.ad;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.Tools;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class AdManager {
    private final static String AD_CONFIG = "ad_config.appic";
    private static final String TAG = "AD_MANAGER";
    /**
     * volatile so the double-checked locking in init publishes a fully built instance to other
     * threads.
     */
    private static volatile AdManager instance;
    /**
     * Keyed by ad_name from the config; a later entry with the same name replaces an earlier one.
     */
    private HashMap<String, AdBean> adBeanMap;
    private HashMap<String, AdSDK> sdkMap;

    //线程安全 单例
    private AdManager(Context context) {
        adBeanMap = new HashMap<>(5);
        sdkMap = new HashMap<>();
        parserConfig(context, AD_CONFIG);
    }

    public static boolean exists(Context context) {
        return Tools.exists(context, AD_CONFIG);
    }

    /**
     * Returns null until init has been called.
     */
    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Only the first call's context is used for parsing; later calls return the existing instance
     * and ignore their argument.
     */
    public static AdManager init(Context context) {
        if (null == instance) {
            synchronized (AdManager.class) {
                if (null == instance) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Asks each bean for its AdSDK. A bean that throws or returns null is logged and left out of
     * sdkMap, so getAdSDK later gives the no-wrap SDK for that name.
     */
    private void parseBeanMap() {
        if (adBeanMap == null) return;
        for (String key : adBeanMap.keySet()) {
            AdBean bean = adBeanMap.get(key);
            AdSDK AdSDK = null;
            try {
                AdSDK = bean.getAdSDK();
            } catch (Exception e) {
                LogUtils.w(TAG, "error occured while inivoking bean#getADSDK", e);
                CoreUtils.handleExceptions(e);
            }
            if (AdSDK != null) sdkMap.put(key, AdSDK);
            else LogUtils.w(TAG, "getAdSDK() is null ! key : " + key);
        }
    }

    //解析config配置
    private void parserConfig(Context context, String filePath) {
        String configContext = Tools.readAssetsFile(context, filePath);
        // Empty content leaves both maps empty, so every getter returns its no-wrap fallback.
        if (TextUtils.isEmpty(configContext)) {
            LogUtils.i(TAG, AD_CONFIG + " context is empty.");
            return;
        }
        LogUtils.v(TAG, "ad config content : " + configContext);
        adBeanMap.clear();
        try {
            JSONObject jsonConfig = new JSONObject(configContext);
            // Expects an object whose ads array holds entries with ad_name and a class_names
            // object; a missing ads array throws JSONException, which is caught below.
            JSONArray jsonArray = jsonConfig.getJSONArray("ads");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject childJsonObj = (JSONObject) jsonArray.get(i);
                String adName = childJsonObj.optString("ad_name");
                String desc = childJsonObj.optString("desc");
                String version = childJsonObj.optString("version");

                AdBean bean = new AdBean();
                bean.setAdName(adName);

                JSONObject classJsonObj = childJsonObj.getJSONObject("class_names");
                // ad_banner is read with getString, so it is required. If it is absent,
                // JSONException ends parsing: beans already added stay in adBeanMap, but
                // parseBeanMap is skipped and sdkMap stays empty. The other formats use optString,
                // which gives an empty name when the key is absent.
                bean.setBannerClassName(classJsonObj.getString("ad_banner").trim());
                bean.setInterstitialClassName(classJsonObj.optString("ad_interstitial").trim());
                bean.setNativeClassName(classJsonObj.optString("ad_native").trim());
                bean.setSplashClassName(classJsonObj.optString("ad_splash").trim());
                bean.setVideoClassName(classJsonObj.optString("ad_video").trim());
                bean.setSdkClassName(classJsonObj.optString("ad_sdk").trim());
                adBeanMap.put(adName, bean);
            }
            // SDK objects are built only after every entry has been parsed.
            parseBeanMap();
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
    }

    public AdBanner getAdBanner(String adName) {
        AdBanner adBannerInstance;

        // An unknown name yields a no-wrap banner, which reports an error through its listener on
        // create.
        if (!adBeanMap.containsKey(adName)) {
            LogUtils.v(TAG, adName + "暂不支持该类型广告");
            return new AdNoWrap.AdNoWrapBanner();
        }

        String clsName = adBeanMap.get(adName).getBannerClassName();
        String sdkName = adBeanMap.get(adName).getAdName();

        // Any exception thrown here falls back to the no-wrap banner, including a
        // ClassCastException when the built object is not an AdBanner.
        try {
            adBannerInstance = (AdBanner) AdBean.createInstance(clsName, sdkName);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            adBannerInstance = new AdNoWrap.AdNoWrapBanner();
        }
        return adBannerInstance;
    }

    public AdInterstitial getAdInterstitial(String adName) {
        AdInterstitial AdInterstitialInstance;

        if (!adBeanMap.containsKey(adName)) {
            LogUtils.v(TAG, adName + "暂不支持该类型广告");
            return new AdNoWrap.AdNoWrapInterstitial();
        }

        // Same lookup and fallback as getAdBanner, using the interstitial class name.
        String clsName = adBeanMap.get(adName).getInterstitialClassName();
        String sdkName = adBeanMap.get(adName).getAdName();

        try {
            AdInterstitialInstance = (AdInterstitial) AdBean.createInstance(clsName, sdkName);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            AdInterstitialInstance = new AdNoWrap.AdNoWrapInterstitial();
        }
        return AdInterstitialInstance;
    }

    public AdNative getAdNative(String adName) {
        AdNative AdNativeInstance;

        if (!adBeanMap.containsKey(adName)) {
            LogUtils.v(TAG, adName + "暂不支持该类型广告");
            return new AdNoWrap.AdNoWrapNative();
        }

        // Same pattern again, using the native class name and AdNoWrapNative as the fallback.
        String clsName = adBeanMap.get(adName).getNativeClassName();
        String sdkName = adBeanMap.get(adName).getAdName();

        try {
            AdNativeInstance = (AdNative) AdBean.createInstance(clsName, sdkName);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            AdNativeInstance = new AdNoWrap.AdNoWrapNative();
        }
        return AdNativeInstance;
    }

    public AdSDK getAdSDK(String adName) {
        AdSDK AdSDKInstance;

        // Unlike the format getters, this returns the instance built at parse time, so every
        // caller gets the same object for a name. An unknown name gets a fresh no-wrap SDK
        // carrying that name.
        if (sdkMap.containsKey(adName) && sdkMap.get(adName) != null) {
            AdSDKInstance = sdkMap.get(adName);
        } else {
            LogUtils.i(TAG, adName + "暂不支持该sdk");
            AdSDKInstance = new AdNoWrap.ADNoWrapSDK(adName);
        }
        return AdSDKInstance;
    }

    public AdSplash getAdSplash(String adName) {
        AdSplash AdSplashInstance;

        if (!adBeanMap.containsKey(adName)) { //adName为key。暂不支持
            LogUtils.v(TAG, adName + "暂不支持该类型广告");
            return new AdNoWrap.AdNoWrapSplash();
        }

        // Splash and video repeat the banner pattern with their own class names and no-wrap
        // fallbacks.
        String clsName = adBeanMap.get(adName).getSplashClassName();
        String sdkName = adBeanMap.get(adName).getAdName();

        try {
            AdSplashInstance = (AdSplash) AdBean.createInstance(clsName, sdkName);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            AdSplashInstance = new AdNoWrap.AdNoWrapSplash();
        }
        return AdSplashInstance;
    }

    public AdVideo getAdVideo(String adName) {
        AdVideo AdVideoInstance;

        if (!adBeanMap.containsKey(adName)) {
            LogUtils.v(TAG, adName + "暂不支持该类型广告");
            return new AdNoWrap.AdNoWrapVideo();
        }

        String clsName = adBeanMap.get(adName).getVideoClassName();
        String sdkName = adBeanMap.get(adName).getAdName();

        try {
            AdVideoInstance = (AdVideo) AdBean.createInstance(clsName, sdkName);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            AdVideoInstance = new AdNoWrap.AdNoWrapVideo();
        }
        return AdVideoInstance;
    }
}
