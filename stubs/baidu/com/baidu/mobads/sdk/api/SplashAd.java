/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): only the members the project calls. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;

/** load answers on the main thread (an ad place id fills, an empty one fails); show puts a clickable view in the container and reports it presented. */
public class SplashAd {
    private Context context;
    private String adPlaceId;
    private SplashAdListener listener;
    private boolean loaded;
    public RequestParameters parameters;
    public String appSid;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashAdListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adPlaceId == null || adPlaceId.isEmpty()) {
                listener.onAdFailed("no ad place id");
                return;
            }
            loaded = true;
            listener.onADLoaded();
        });
    }

    public void show(ViewGroup container) {
        if (!loaded || container == null) {
            return;
        }
        View ad = new View(context);
        ad.setOnClickListener(v -> listener.onAdClick());
        container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
        listener.onAdPresent();
        if (listener instanceof SplashInteractionListener) {
            ((SplashInteractionListener) listener).onAdExposed();
        }
    }

    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener callback) {
    }

    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener callback) {
    }
}
