package com.peldedex.adcode;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class MediationFeedAdLoader extends ToutiaoFeedAdLoader {

    public MediationFeedAdLoader(Context context, AdInfo adInfo, AdLoadParams adLoadParams, FeedAdListener loader) {
        super(context, adInfo, adLoadParams, loader);
    }

    @Override
    public void loadFeed(TTAdNative adNative, AdSlot.Builder adSlotBuilder) {
        // The mediation mute flag is taken from adInfo.enabled.
        adSlotBuilder.setMediationAdSlot(new MediationAdSlot.Builder().setMuted(this.adInfo.enabled).build());
        adNative.loadFeedAd(adSlotBuilder.build(), new FeedLoadListener());
    }

    @Override
    public int getAdType() {
        // Type code 18 identifies the mediation feed loader.
        return 18;
    }
}
