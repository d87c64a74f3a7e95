/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk): only the members the project calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Loads answer on the main thread: a slot with a code id gets an ad, one without gets error 40006. */
public class TTAdNative {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(java.util.List<TTFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(java.util.List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(java.util.List<TTNativeExpressAd> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    static boolean fills(AdSlot slot) {
        return slot != null && slot.getCodeId() != null && !slot.getCodeId().isEmpty();
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        handler.post(() -> {
            if (!fills(slot)) {
                listener.onSplashLoadFail(new CSJAdError(40006, "code id empty"));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd();
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        handler.post(() -> {
            if (!fills(slot)) {
                listener.onError(40006, "code id empty");
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(slot.getCodeId(), slot.getRewardName(), slot.getRewardAmount());
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
            listener.onRewardVideoCached();
        });
    }

    /** A slot with a code id gets as many ads as it asks for. */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        handler.post(() -> {
            if (!fills(slot)) {
                listener.onError(40006, "code id empty");
                return;
            }
            java.util.List<TTFeedAd> ads = new java.util.ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTFeedAd(i).inContext(context));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        handler.post(() -> {
            if (!fills(slot)) {
                listener.onError(40006, "code id empty");
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
            listener.onFullScreenVideoCached();
        });
    }

    /** A slot with a code id gets as many express ads as it asks for; each renders when told to. */
    private void loadExpressAds(AdSlot slot, NativeExpressAdListener listener) {
        handler.post(() -> {
            if (!fills(slot)) {
                listener.onError(40006, "code id empty");
                return;
            }
            java.util.List<TTNativeExpressAd> ads = new java.util.ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTNativeExpressAd(context));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener);
    }

    /** A slot with a code id gets as many draw ads as it asks for. */
    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        handler.post(() -> {
            if (!fills(slot)) {
                listener.onError(40006, "code id empty");
                return;
            }
            java.util.List<TTDrawFeedAd> ads = new java.util.ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTDrawFeedAd(i));
            }
            listener.onDrawFeedAdLoad(ads);
        });
    }
}
