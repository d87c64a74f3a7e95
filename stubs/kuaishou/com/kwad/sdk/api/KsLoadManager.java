/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the project calls. */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/** Loads answer on the main thread: a scene with a position id gets one ad (eCPM 1000), position 0 gets error 40003. */
public class KsLoadManager {

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> list);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);

        default void onRequestResult(int adNumber) {
        }
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> list);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> list);
    }

    /** Like the reward video: a scene with a position id gets one ad (eCPM 1000), position 0 gets error 40003. */
    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (scene == null || scene.getPosId() <= 0) {
                listener.onError(40003, "no ad");
                return;
            }
            List<KsFullScreenVideoAd> ads = Collections.singletonList(new KsFullScreenVideoAd(1000));
            listener.onRequestResult(ads.size());
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (scene == null || scene.getPosId() <= 0) {
                listener.onError(40003, "no ad");
                return;
            }
            List<KsInterstitialAd> ads = Collections.singletonList(new KsInterstitialAd(1000));
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (scene == null || scene.getPosId() <= 0) {
                listener.onError(40003, "no ad");
                return;
            }
            List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd(1000));
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> list);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> list);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    /** adNum ads of the scene (eCPM 1000), or error 40003 for position 0. */
    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (scene == null || scene.getPosId() <= 0) {
                listener.onError(40003, "no ad");
                return;
            }
            List<KsNativeAd> ads = new java.util.ArrayList<>();
            for (int i = 0; i < scene.getAdNum(); i++) {
                ads.add(new KsNativeAd(scene.getPosId(), 1000));
            }
            listener.onNativeAdLoad(ads);
        });
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (scene == null || scene.getPosId() <= 0) {
                listener.onError(40003, "no ad");
                return;
            }
            listener.onFeedAdLoad(Collections.singletonList(new KsFeedAd(1000)));
        });
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (scene == null || scene.getPosId() <= 0) {
                listener.onError(40003, "no ad");
                return;
            }
            listener.onDrawAdLoad(Collections.singletonList(new KsDrawAd(1000)));
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (scene == null || scene.getPosId() <= 0) {
                listener.onError(40003, "no ad");
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(1000));
        });
    }

    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage();
    }
}
