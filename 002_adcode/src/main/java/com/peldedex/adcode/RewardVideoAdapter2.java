/*
 * Reward video adapter for the open ad SDK's mediation layer. Before the base class loads, it
 * attaches a MediationAdSlot with the ad's mute setting and surface-view playback. When
 * adInfo.slotKey is set, that key is added as two extra objects. The loaded ad's mediation manager
 * then decides readiness, is destroyed on cleanup and gives the shown eCPM, with the base class or
 * the configured price as fallback.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class RewardVideoAdapter2 extends RewardVideoAdapter {
    public RewardVideoAdapter2(Context context, AdInfo adInfo, InterstitialAdListener2 listener) {
        super(context, adInfo, listener);
    }

    @Override
    public void loadRewardVideo(TTAdNative adNative, AdSlot.Builder builder) {
        MediationAdSlot.Builder slotBuilder = new MediationAdSlot.Builder()
                .setMuted(adInfo.enabled)
                .setUseSurfaceView(true);
        String slotKey = adInfo.slotKey;
        // With a null or empty slotKey no extras are added; otherwise the same key is stored under
        // two different names.
        if (!TextUtils.isEmpty(slotKey)) {
            slotBuilder.setExtraObject("pangle", slotKey);
            slotBuilder.setExtraObject("", slotKey);
        }

        MediationAdSlot slot = slotBuilder.build();
        // The slot goes onto the shared builder before the base class receives it, so the load
        // sees these mediation settings.
        builder.setMediationAdSlot(slot);
        super.loadRewardVideo(adNative, builder);
    }

    @Override
    public void destroy() {
        super.destroy();
        TTRewardVideoAd ad = rewardVideoAd;
        if (ad != null && ad.getMediationManager() != null) {
            rewardVideoAd.getMediationManager().destroy();
        }
    }

    @Override
    public boolean isValid() {
        // With no loaded ad or no manager the base class decides validity; otherwise the manager's
        // isReady does.
        if (rewardVideoAd == null || rewardVideoAd.getMediationManager() == null) {
            return super.isValid();
        }
        return rewardVideoAd.getMediationManager().isReady();
    }

    @Override
    public double getPrice() {
        // Outside bidding mode 1 the configured priceCpm is used. In mode 1 " 5 " parses to 5.0,
        // and an absent manager, absent info or blank string gives priceCpm. rewardVideoAd must be
        // loaded, because its manager is read without a null check.
        if (biddingMode != 1) {
            return adInfo.priceCpm;
        }
        MediationAdEcpmInfo info;
        MediationBaseManager manager = rewardVideoAd.getMediationManager();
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

    @Override
    public int getAdType() {
        return 18;
    }
}
