/*
 * Requests a mediated banner express ad through the TTAdNative passed in, after setting a
 * mediation slot on the caller's builder. Results go to a BannerLoadListener, and the ad type is
 * 18.
 */
package com.peldedex.adcode;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/**
 * 穿山甲聚合横幅广告适配器
 */
public class BannerAdAdapter3 extends AdController {

    /**
     * 构造横幅广告适配器
     *
     * @param context 应用上下文
     * @param adData 广告数据
     * @param listener 广告事件监听器
     */
    public BannerAdAdapter3(Context context, AdInfo adData, AdEventListener listener) {
        super(context, adData, listener);
    }

    @Override
    public void loadBanner(TTAdNative adNative, AdSlot.Builder builder) {
        // The close button is always allowed; muting follows adInfo.enabled.
        MediationAdSlot slot = new MediationAdSlot.Builder()
                .setAllowShowCloseBtn(true).setMuted(adInfo.enabled).build();
        builder.setMediationAdSlot(slot);
        // If setNativeAdType throws, the error is dropped and the request still goes out without
        // that setting.
        try {
            builder.setNativeAdType(1);
        } catch (Throwable e) {
        }
        adNative.loadBannerExpressAd(builder.build(), new BannerLoadListener());
    }

    @Override
    public int getAdType() {
        return 18;
    }
}
