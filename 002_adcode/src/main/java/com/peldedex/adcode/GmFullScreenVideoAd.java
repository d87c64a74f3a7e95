package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class GmFullScreenVideoAd extends TTFullScreenVideoBase {

    public GmFullScreenVideoAd(Context context, AdInfo adInfo, AdEventCallback callback) {
        super(context, adInfo, callback);

    }

    @Override
    public void loadAd(TTAdNative ttAdNative, AdSlot.Builder adSlotBuilder) {
        adSlotBuilder.setMediationAdSlot(new MediationAdSlot
                .Builder()
                .setMuted(adInfo.enabled)
                .build());
        ttAdNative.loadFullScreenVideoAd(adSlotBuilder.build(), new FullScreenVideoLoadListener());
    }

    @Override
    public void destroy() {
        super.destroy();
        if (fullScreenAd != null && fullScreenAd.getMediationManager() != null) {
            fullScreenAd.getMediationManager().destroy();
        }
    }

    @Override
    public boolean isValid() {
        if (fullScreenAd != null && fullScreenAd.getMediationManager() != null) {
            return (fullScreenAd.getMediationManager().isReady());
        }
        return super.isValid();
    }

    @Override
    public double getPrice() {
        if (mode == 1) {
            MediationBaseManager manager = fullScreenAd.getMediationManager();
            if (manager != null) {
                MediationAdEcpmInfo ecpmInfo = manager.getShowEcpm();
                if (ecpmInfo != null) {
                    String str = ecpmInfo.getEcpm();
                    if (str != null && !TextUtils.isEmpty(str.trim())) {
                        return Double.parseDouble(str.trim());
                    }
                }
            }
        }
        return adInfo.priceCpm;
    }

    @Override
    public int getPlatformId() {
        return 18;
    }
}
