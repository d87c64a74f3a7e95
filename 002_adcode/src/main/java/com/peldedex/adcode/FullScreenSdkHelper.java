package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The Kuaishou SDK for the adapters: set up once per process with the slot's app id before the
 * first load, the bidding results told to a loaded Kuaishou ad and its interaction type. The ad
 * objects are of several Kuaishou classes, so they are reached by their common method names.
 */
public class FullScreenSdkHelper {
    public static boolean initialized;

    /**
     * Sets the SDK up with the app id (the app key is not needed by it) and tells the listener
     * once it is ready; an empty app id or a failed setup tells nothing.
     */
    public static synchronized void init(Context context, String appId, String appKey, OnSuccessListener listener) {
        try {
            if (!initialized && context != null && !TextUtils.isEmpty(appId)) {
                SdkConfig config = new SdkConfig.Builder().appId(appId).showNotification(true).build();
                initialized = KsAdSDK.init(context.getApplicationContext(), config);
            }
        } catch (Throwable ignored) {
        }
        if (initialized && listener != null) {
            listener.onSuccess();
        }
    }

    /** The ad won the bidding: its own price ("_wPU") is set as the bid eCPM. */
    public static void sendWin(Object ksAd, Map<String, Object> data) {
        try {
            Object price = data.get("_wPU");
            if (ksAd != null && price instanceof Integer) {
                ksAd.getClass().getMethod("setBidEcpm", int.class).invoke(ksAd, (Integer) price);
            }
        } catch (Throwable ignored) {
        }
    }

    /** The ad lost the bidding: reported to the SDK as not exposed, with the winner's price. */
    public static void sendLoss(Object ksAd, Map<String, Object> data) {
        try {
            if (ksAd == null) {
                return;
            }
            AdExposureFailedReason reason = new AdExposureFailedReason();
            Object price = data.get("_wPU");
            if (price instanceof Integer) {
                reason.setWinEcpm((Integer) price);
            }
            Method report = ksAd.getClass().getMethod("reportAdExposureFailed", int.class, AdExposureFailedReason.class);
            // 2: lost the bidding to another network
            report.invoke(ksAd, 2, reason);
        } catch (Throwable ignored) {
        }
    }

    /** 1 for an app download ad, 2 for a landing page; 0 when the ad does not tell. */
    public static int getInteractionType(Object ksAd) {
        try {
            if (ksAd != null) {
                return (Integer) ksAd.getClass().getMethod("getInteractionType").invoke(ksAd);
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }
}
