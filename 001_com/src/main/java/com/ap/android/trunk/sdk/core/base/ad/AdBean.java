package com.ap.android.trunk.sdk.core.base.ad;

import android.text.TextUtils;

/**
 * One entry of ad_config.appic: a network and the wrapper class of each ad kind.
 */
public class AdBean {
    private String adName;
    private String bannerClassName;
    private String interstitialClassName;
    private String nativeClassName;
    private String splashClassName;
    private String videoClassName;
    private String sdkClassName;

    /**
     * A new wrapper of the named class for the network sdkName.
     */
    public static Object createInstance(String clsName, String sdkName) throws Exception {
        Object instance = Class.forName(clsName).newInstance();
        if (instance instanceof AdBase) {
            ((AdBase) instance).setSdkName(sdkName);
        } else if (instance instanceof AdSDK) {
            ((AdSDK) instance).setWrapperedSDKName(sdkName);
        }
        return instance;
    }

    /** The network's SDK wrapper, or null when the entry names none. */
    public AdSDK getAdSDK() throws Exception {
        if (TextUtils.isEmpty(sdkClassName)) {
            return null;
        }
        return (AdSDK) createInstance(sdkClassName, adName);
    }

    public String getAdName() { return adName; }
    public void setAdName(String adName) { this.adName = adName; }
    public String getBannerClassName() { return bannerClassName; }
    public void setBannerClassName(String name) { this.bannerClassName = name; }
    public String getInterstitialClassName() { return interstitialClassName; }
    public void setInterstitialClassName(String name) { this.interstitialClassName = name; }
    public String getNativeClassName() { return nativeClassName; }
    public void setNativeClassName(String name) { this.nativeClassName = name; }
    public String getSplashClassName() { return splashClassName; }
    public void setSplashClassName(String name) { this.splashClassName = name; }
    public String getVideoClassName() { return videoClassName; }
    public void setVideoClassName(String name) { this.videoClassName = name; }
    public String getSdkClassName() { return sdkClassName; }
    public void setSdkClassName(String name) { this.sdkClassName = name; }
}
