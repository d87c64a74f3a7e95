package com.milavex.sdk;

import android.text.TextUtils;

import com.milavex.sdk.api.AdError;
import com.milavex.sdk.api.AdRequest;

import java.util.Map;

/**
 * What every host-facing ad shares: its request, status and the engine (session) serving it.
 */
public abstract class BaseAd {
    public final AdRequest adRequest;
    public final String adId;
    public volatile AdStatus status = AdStatus.AdStatusNone;
    public Object session;

    public BaseAd(AdRequest adRequest) {
        this.adRequest = adRequest;
        this.adId = adRequest == null ? null : adRequest.getCodeId();
    }

    /**
     * The reason a load cannot start, or null.
     */
    public AdError loadAdFilter() {
        if (!MilaVexSdk.getInstance().isInit()) {
            return AdError.ERROR_AD_NOT_INIT;
        }
        if (adRequest == null || TextUtils.isEmpty(adRequest.getCodeId())) {
            return AdError.ERROR_AD_REQUEST_INVALID;
        }
        return null;
    }

    public abstract void sendWinNotification(Map<String, Object> extInfo);

    public abstract void sendLossNotification(Map<String, Object> extInfo);
}
