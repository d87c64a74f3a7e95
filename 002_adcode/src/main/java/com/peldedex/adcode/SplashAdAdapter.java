/*
 * Adds mediation handling to the splash adapter. Before loading, it attaches a MediationAdSlot
 * carrying the mute flag. On destroy, it also releases the splash ad's mediation manager. In
 * bidding mode, it prices the ad by the mediation's show eCPM and falls back to the configured
 * price.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * 穿山甲聚合开屏广告适配器。
 */
public class SplashAdAdapter extends CsjSplashAdapter {

    public SplashAdAdapter(Context context, AdInfo adData, AdConfig2 adConfig, SplashAdCallback listener) {
        super(context, adData, adConfig, listener);
    }

    /**
     * 设置聚合广告位的静音参数后加载开屏广告
     */
    @Override
    public void loadSplashAd(TTAdNative mTTAdNative, AdSlot.Builder adSlotBuilder) {
        // The muted flag comes from adInfo.enabled.
        final boolean muted = adInfo.enabled;
        // The slot is set on the builder before the builder itself is handed to
        // super.loadSplashAd.
        MediationAdSlot slot = new MediationAdSlot.Builder().setMuted(muted).build();
        adSlotBuilder.setMediationAdSlot(slot);
        super.loadSplashAd(mTTAdNative, adSlotBuilder);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The mediation manager is destroyed after the parent's own cleanup, and only when both
        // splashAd and its manager exist.
        if (splashAd != null) {
            if (splashAd.getMediationManager() != null) {
                splashAd.getMediationManager().destroy();
            }
        }
    }

    /**
     * @return 竞价模式下返回聚合展示的ECPM，取不到或非竞价模式时返回配置价格
     */
    @Override
    public double getPrice() {
        // Any mode other than 1 uses the configured priceCpm. In mode 1, the show eCPM string is
        // trimmed and parsed, so " 12.5 " gives 12.5. A missing manager, missing eCPM info or
        // blank string falls back to priceCpm.
        if (biddingMode != 1) {
            return adInfo.priceCpm;
        } else {
            MediationBaseManager manager = splashAd.getMediationManager();
            if (manager != null) {
                MediationAdEcpmInfo ecpm = manager.getShowEcpm();
                if (ecpm != null) {
                    String price = ecpm.getEcpm();
                    if (price != null && !TextUtils.isEmpty(price.trim())) {
                        return Double.parseDouble(price.trim());
                    }
                }
            }
            return adInfo.priceCpm;
        }
    }

    @Override
    public int getAdType() {
        return 18;
    }
}
