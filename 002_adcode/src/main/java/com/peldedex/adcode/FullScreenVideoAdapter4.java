/*
 * Full-screen video adapter for the open ad SDK's mediation layer. The load adds a MediationAdSlot
 * carrying the ad's mute setting to the slot builder. After loading, the ad's mediation manager
 * decides readiness, is destroyed on cleanup and supplies the shown eCPM in bidding mode 1. The
 * base class or the configured priceCpm is the fallback when that manager is absent.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class FullScreenVideoAdapter4 extends FullScreenVideoAd2 {
    public FullScreenVideoAdapter4(Context context, AdInfo adInfo, FullScreenVideoListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public void loadFullScreenAd(TTAdNative adNative, AdSlot.Builder builder) {

        // The mediation slot has to be set before builder.build(), because the built AdSlot is
        // what loadFullScreenVideoAd receives.
        MediationAdSlot slot = new MediationAdSlot.Builder()
                .setMuted(this.adInfo.enabled)
                .build();
        builder.setMediationAdSlot(slot);
        adNative.loadFullScreenVideoAd(builder.build(), new LoadListener());
    }

    @Override
    public void destroy() {
        // The base cleanup runs first; the mediation manager is then destroyed as well.
        super.destroy();

        TTFullScreenVideoAd ad = videoAd;
        if (ad != null && ad.getMediationManager() != null) {
            videoAd.getMediationManager().destroy();
        }
    }

    @Override
    public int getAdType() {
        return 18;
    }

    @Override
    public boolean isValid() {
        // With no loaded ad or no manager, the base class decides validity; otherwise the
        // manager's isReady does.
        if (videoAd == null || videoAd.getMediationManager() == null) {
            return super.isValid();
        }
        return videoAd.getMediationManager().isReady();
    }

    @Override
    public double getPrice() {
        // Outside bidding mode 1 the configured priceCpm is used. In mode 1 the shown eCPM string
        // is trimmed and parsed, so " 12.5 " gives 12.5, and a missing manager, missing info or
        // blank string falls back to priceCpm. videoAd must be loaded in mode 1, because its
        // manager is read without a null check.
        if (biddingMode != 1) {
            return adInfo.priceCpm;
        }
        MediationAdEcpmInfo info;
        MediationBaseManager manager = videoAd.getMediationManager();
        if (manager != null) {
            info = manager.getShowEcpm();
            if (info != null) {
                String ecpmStr = info.getEcpm();
                if (ecpmStr != null && !TextUtils.isEmpty(ecpmStr.trim())) {
                    return Double.parseDouble(ecpmStr.trim());
                }
            }
        }
        return adInfo.priceCpm;
    }
}
