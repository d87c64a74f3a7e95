package com.milavex.sdk;

import android.app.Activity;

import com.milavex.sdk.api.AdError;
import com.milavex.sdk.api.NativeAdData;
import com.milavex.sdk.api.NativeAdLoadListener;
import com.milavex.sdk.base.models.MilavexAdUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the native ads of one request from the ad server (ad kind 1): load() loads, hasAds() tells
 * whether loaded ads are held, getFirstAdUnit() is the first of them, destroy() drops them;
 * onPause(activity) and onResume(activity) are the host's pause and resume.
 */
public class AdManager {
    public static final int AD_TYPE_NATIVE = 1;
    private final com.milavex.sdk.api.AdRequest request;
    private final NativeAdLoadListener listener;
    private List<MilavexAdUnit> units = new ArrayList<>();
    private boolean destroyed;
    private boolean paused;

    public AdManager(com.milavex.sdk.api.AdRequest request, NativeAdLoadListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void load() {
        destroyed = false;
        RequestQueueHolder.getQueue().add(new AdLoadRequest(request.getCodeId(), AD_TYPE_NATIVE, request.getAdCount(), new AdLoadRequest.Callback() {
            @Override
            public void onLoaded(List<MilavexAdUnit> loaded) {
                if (destroyed) {
                    return;
                }
                if (loaded.isEmpty()) {
                    listener.onAdError(AdError.ERROR_AD_NO_FILL);
                    return;
                }
                units = loaded;
                List<NativeAdData> ads = new ArrayList<>();
                for (MilavexAdUnit unit : loaded) {
                    ads.add(new NativeAdData(unit));
                }
                listener.onAdLoad(ads);
            }

            @Override
            public void onError(SdkError error) {
                AdLog.w("native ad load error: " + error);
                if (!destroyed) {
                    listener.onAdError(AdError.ERROR_AD_NETWORK);
                }
            }
        }));
    }

    public boolean hasAds() {
        return !destroyed && !units.isEmpty();
    }

    public MilavexAdUnit getFirstAdUnit() {
        return units.isEmpty() ? null : units.get(0);
    }

    public void destroy() {
        destroyed = true;
        units = new ArrayList<>();
    }

    public void onPause(Activity activity) {
        paused = true;
    }

    public void onResume(Activity activity) {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void sendWinNotification(Map<String, Object> extInfo) {
        MilavexAdUnit unit = getFirstAdUnit();
        NoticeSender.send(unit == null ? null : unit.getWinUrl());
    }

    public void sendLossNotification(Map<String, Object> extInfo) {
        MilavexAdUnit unit = getFirstAdUnit();
        NoticeSender.send(unit == null ? null : unit.getLossUrl());
    }
}
