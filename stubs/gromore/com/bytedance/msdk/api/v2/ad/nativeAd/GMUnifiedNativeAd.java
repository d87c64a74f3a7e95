/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

/** Loads the slot's count of native ads. */
public class GMUnifiedNativeAd extends GMBaseAd {
    private final Context context;
    private GMAdSlotNative slot;
    private GMNativeAdLoadCallback callback;

    public GMUnifiedNativeAd(Context context, String adUnitId) {
        super(null, adUnitId);
        this.context = context;
    }

    public void loadAd(GMAdSlotNative slot, GMNativeAdLoadCallback callback) {
        this.slot = slot;
        this.callback = callback;
        answerLoad();
    }

    @Override
    protected void onLoaded() {
        List<GMNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(slot.adCount, 1); i++) {
            ads.add(new GMNativeAd(context, i));
        }
        if (callback != null) callback.onAdLoaded(ads);
    }

    @Override
    protected void onLoadFail(AdError error) {
        if (callback != null) callback.onAdLoadedFail(error);
    }
}
