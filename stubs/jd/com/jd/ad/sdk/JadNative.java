/* Stand-in for the JD ad SDK's newer generation (com.jd.ad.sdk.JadNative): only the members the project calls. */
package com.jd.ad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;

/** Loads feed ads: answers on the main thread with one material (a slot without an id fails). */
public class JadNative {
    private static final JadNative INSTANCE = new JadNative();

    public static JadNative getInstance() {
        return INSTANCE;
    }

    public void loadFeedAd(Context context, final JadNativeSlot slot, final JadNativeAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JadNativeAd ad = new JadNativeAd();
                if (slot == null || slot.placementId == null || slot.placementId.isEmpty()) {
                    callback.nativeAdDidFail(ad, new JadError(-1, "placement id is empty"));
                    return;
                }
                JadMaterialData data = new JadMaterialData();
                data.title = "JD " + slot.placementId;
                ad.getDataList().add(data);
                callback.nativeAdDidLoad(ad);
            }
        });
    }
}
