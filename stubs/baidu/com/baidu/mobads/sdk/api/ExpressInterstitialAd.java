/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): only the members the project calls. */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/** load answers on the main thread (an ad place id fills, an empty one has no ad); showing a loaded ad reports its exposure. */
public class ExpressInterstitialAd {
    private final String adPlaceId;
    private ExpressInterstitialListener listener;
    private boolean ready;
    public String appSid;
    public Map<String, Object> lastBidding;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (adPlaceId == null || adPlaceId.isEmpty()) {
                listener.onNoAd(-1, "no ad place id");
                return;
            }
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready || listener == null) return;
        ready = false;
        listener.onADExposed();
    }

    /** The user closes the shown ad. */
    public void close() {
        if (listener != null) listener.onAdClose();
    }

    public void biddingSuccess(String price) {
        lastBidding = java.util.Collections.singletonMap("price", price);
    }

    public void biddingFail(String reason) {
        lastBidding = java.util.Collections.singletonMap("reason", reason);
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
