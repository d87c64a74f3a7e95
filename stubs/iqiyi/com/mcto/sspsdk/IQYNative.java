/* Stand-in for the iQiyi ad SDK (com.mcto.sspsdk): only the members the project calls. */
package com.mcto.sspsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Loads answer on the main thread: a slot with a code id gets ads priced 1000, one without gets error 40001. */
public class IQYNative {
    static final int PRICE = 1000;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    IQYNative(Context context) {
        this.context = context;
    }

    public interface FullScreenAdListener {
        void onFullScreenAdLoad(IQyFullScreenAd ad);

        void onError(int code, String message);
    }

    public interface QYNativeAdListener {
        void onNativeAdLoad(List<IQyNativeAd> list);

        void onError(int code, String message);
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoad(IQyRewardVideoAd ad);

        void onError(int code, String message);
    }

    public interface SplashAdListener {
        void onSplashAdLoad(IQySplash splash);

        void onError(int code, String message);

        void onTimeout();
    }

    private static boolean fills(QyAdSlot slot) {
        return slot != null && slot.codeId != null && !slot.codeId.isEmpty();
    }

    public void loadFullScreenAd(QyAdSlot slot, FullScreenAdListener listener) {
        main.post(() -> {
            if (fills(slot)) listener.onFullScreenAdLoad(new IQyFullScreenAd(PRICE));
            else listener.onError(40001, "no ad");
        });
    }

    public void loadNativeAd(QyAdSlot slot, QYNativeAdListener listener) {
        main.post(() -> {
            if (!fills(slot)) {
                listener.onError(40001, "no ad");
                return;
            }
            List<IQyNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) ads.add(new IQyNativeAd(PRICE, i));
            listener.onNativeAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(QyAdSlot slot, RewardVideoAdListener listener) {
        main.post(() -> {
            if (fills(slot)) listener.onRewardVideoAdLoad(new IQyRewardVideoAd(PRICE));
            else listener.onError(40001, "no ad");
        });
    }

    public void loadSplashAd(QyAdSlot slot, SplashAdListener listener) {
        main.post(() -> {
            if (fills(slot)) listener.onSplashAdLoad(new IQySplash(context, PRICE));
            else listener.onError(40001, "no ad");
        });
    }
}
