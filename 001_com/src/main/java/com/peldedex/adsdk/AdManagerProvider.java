package com.peldedex.adsdk;

import android.content.Context;

import com.peldedex.adsdk.model.AdCode;
import com.peldedex.adsdk.proto.Loader;
import com.peldedex.adsdk.proto.Manager;
import com.peldedex.adsdk.proto.MapValueSet;
import com.peldedex.adsdk.starmsgapi.AdManager;
import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the AdManager that AdSdk.getAdManager hands out; it is set once the plugin's init succeeded.
 */
public final class AdManagerProvider {
    /** Keys of the ValueSet a load hands to the plugin's Loader. */
    public static final int KEY_AD_CODE = 1;
    public static final int KEY_LISTENER = 2;

    public static volatile AdManager manager;

    private AdManagerProvider() {
    }

    /** An AdManager over the plugin's Manager: each load goes to a Loader the plugin makes. */
    public static class PluginAdManager implements AdManager {
        public final Manager manager;

        public PluginAdManager(Manager manager) {
            this.manager = manager;
        }

        @Override
        public PeldedexAdNative createAdNative(Context context) {
            return new PluginAdNative(manager, context);
        }

        @Override
        public int getSdkVersion() {
            return PeldedexSDK.getSdkVersion();
        }
    }

    public static class PluginAdNative implements PeldedexAdNative {
        public final Manager manager;
        public final Context context;
        public final List<Loader> loaders = new ArrayList<>();

        public PluginAdNative(Manager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        public void load(AdCode adCode, AdListener listener) {
            Loader loader = manager.createLoader(context);
            if (loader == null) {
                if (listener instanceof AdErrorListener) {
                    ((AdErrorListener) listener).onError(InitTask.ERROR_NO_PLUGIN, "no loader");
                }
                return;
            }
            synchronized (loaders) {
                loaders.add(loader);
            }
            loader.load(adCode == null ? 1 : adCode.getAdCount(),
                    new MapValueSet().put(KEY_AD_CODE, adCode).put(KEY_LISTENER, listener));
        }

        @Override
        public void loadRewardVideoAd(AdCode adCode, RewardVideoAdLoadListener listener) {
            load(adCode, listener);
        }

        @Override
        public void loadFullScreenVideoAd(AdCode adCode, FullScreenVideoAdLoadListener listener) {
            load(adCode, listener);
        }

        @Override
        public void loadFeedAd(AdCode adCode, FeedAdLoadListener listener) {
            load(adCode, listener);
        }

        @Override
        public void loadNativeExpressAd(AdCode adCode, NativeExpressAdLoadListener listener) {
            load(adCode, listener);
        }

        @Override
        public void loadDrawVideoAd(AdCode adCode, DrawAdLoadListener listener) {
            load(adCode, listener);
        }

        @Override
        public void loadSplashAd(AdCode adCode, SplashAdLoadListener listener) {
            load(adCode, listener);
        }

        @Override
        public void loadInterstitialAd(AdCode adCode, InterstitialAdLoadListener listener) {
            load(adCode, listener);
        }

        @Override
        public void loadBannerAd(AdCode adCode, BannerAdLoadListener listener) {
            load(adCode, listener);
        }

        @Override
        public void loadContentPage(AdCode adCode, ContentPageLoadListener listener) {
            load(adCode, listener);
        }

        @Override
        public void destroy() {
            synchronized (loaders) {
                for (Loader loader : loaders) {
                    loader.destroy();
                }
                loaders.clear();
            }
        }
    }
}
