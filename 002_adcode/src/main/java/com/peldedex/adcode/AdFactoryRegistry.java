/*
 * Keeps per-ad-type network adapters and load factories in a process-wide registry, reached
 * through AdManagerBuilder.instance. init and enableAdapter look up the adapter for an ad type and
 * do nothing when none is registered or when it throws. getAdapterFor maps an AdInfo to its
 * adapter by clientMode. notifyAdResult turns a result into an onError call that carries the SDK
 * version. Platforms whose SDK has finished init are recorded in readyPlatforms.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.util.SparseArray;

import com.peldedex.adsdk.PeldedexSDK;

public class AdFactoryRegistry {

    public AdFactory2 config;
    /**
     * Keyed by ad type, the same int that init, enableAdapter and getAdapter take.
     */
    public SparseArray<AdFactory3> adapters = new SparseArray<>();
    public SparseArray<AdLoadFactory> loadFactories = new SparseArray<>();
    public static class AdManagerBuilder {
        /**
         * Holder-class singleton, created when AdManagerBuilder is first touched and shared by all
         * callers.
         */
        public static AdFactoryRegistry instance = new AdFactoryRegistry();
    }

    /**
     * Any Throwable from the adapter's init is swallowed, so a failing network SDK does not stop
     * the caller.
     */
    public void init(int adType, Context context, String appId, String appKey) {
        try {
            AdFactory3 adapter = this.adapters.get(adType);
            if(adapter != null) {
                adapter.init(adType, context, appId, appKey);
            }
        } catch (Throwable e) {
        }
    }

    public void enableAdapter(int adType) {
        boolean supported = true;
        try {
            int versionCode = PeldedexSDK.getSdkVersion();
            try {
                // only SDK builds from 29267 on support this setting
                if (PeldedexSDK.getSdkVersion() < 29267) {
                    supported = false;
                }
            } catch (Throwable e) {
                supported = false;
            }

            if(supported) {
                AdFactory3 adapter = this.adapters.get(adType);
                // The adapter is switched only when personalised ads are limited; otherwise its
                // value is left as it was.
                if(adapter != null && AdSdkState.isLimitPersonalAds()) {
                    adapter.setValue(true);
                }
            }
        } catch (Throwable e) {
        }
    }

    public final AdFactory3 getAdapter(int adType) {
        return this.adapters.get(adType);
    }

    /**
     * With no callback nothing is reported. Otherwise onError gets clientMode as the ad type, the
     * SDK version code as the code and the version name as the message.
     */
    public final void notifyAdResult(AdInfo adData, AdCallback callback) {
        if(callback == null) {
            int clientMode = adData.clientMode;
        } else {
            int clientMode = adData.clientMode;
            callback.onError(adData.clientMode, AppConstants.sdkVersionCode, AppConstants.sdkVersionName);
        }

    }

    public final AdFactory3 getAdapterFor(AdInfo adData) {
        // A null adData yields null rather than throwing.
        return adData == null?null:this.getAdapter(adData.clientMode);
    }


    /** Downloads the video of a reward ad loaded for later (RewardVideoLoader); set by the network that offers it. */
    public VideoPreloader videoPreloader;

    /** Ad types whose network SDK finished its init. */
    public final android.util.SparseBooleanArray readyPlatforms = new android.util.SparseBooleanArray();

    /**
     * Entries are only ever set to true here; nothing shown clears them.
     */
    public void markPlatformReady(int adType) {
        readyPlatforms.put(adType, true);
    }

    /** Network plugins that tell whether their SDK carries the mediation build, by network key. */
    public final SparseArray<AdnConfigurable> controllers = new SparseArray<>();
}
