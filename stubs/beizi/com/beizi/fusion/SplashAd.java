/* Stand-in for the BeiZi ad SDK (com.beizi.fusion): only what the AnyThink splash adapter uses. Loads answer on the
   main thread: an empty ad unit id fails with code 1, any other gets an ad of eCPM 100 (fen). */
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private final Context context;
    private final String adUnitId;
    private final AdListener listener;
    private boolean loaded;
    private boolean cancelled;

    public SplashAd(Context context, View skipView, String adUnitId, AdListener listener, long timeout) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /** Width and height in dp. */
    public void loadAd(int width, int height) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancelled) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdFailedToLoad(1);
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public int getECPM() {
        return loaded ? 100 : 0;
    }

    public void show(ViewGroup container) {
        if (loaded && !cancelled) {
            container.addView(new View(context));
            listener.onAdShown();
        }
    }

    public void reportNotShow() {
    }

    public void cancel(Context context) {
        cancelled = true;
    }
}
