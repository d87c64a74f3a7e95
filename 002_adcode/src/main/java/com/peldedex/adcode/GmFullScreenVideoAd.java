package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class GmFullScreenVideoAd extends TtFullScreenAdapter {

    public GmFullScreenVideoAd(Context context, AdInfo adInfo, FullScreenAdListener callback) {
        super(context, adInfo, callback);

    }

    @Override
    public void requestAd(TTAdNative ttAdNative, AdSlot.Builder adSlotBuilder) {
        adSlotBuilder.setMediationAdSlot(new MediationAdSlot
                .Builder()
                .setMuted(adInfo.enabled)
                .build());
        ttAdNative.loadFullScreenVideoAd(adSlotBuilder.build(), new TtFullScreenLoadListener());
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
        if (biddingMode == 1) {
            MediationBaseManager manager = fullScreenAd.getMediationManager();
            if (manager != null) {
                MediationAdEcpmInfo ecpmInfo = manager.getShowEcpm();
                if (ecpmInfo != null) {
                    String ecpm = ecpmInfo.getEcpm();
                    if (ecpm != null && !TextUtils.isEmpty(ecpm.trim())) {
                        return Double.parseDouble(ecpm.trim());
                    }
                }
            }
        }
        return adInfo.priceCpm;
    }

    @Override
    public int getAdType() {
        return 18;
    }
}
