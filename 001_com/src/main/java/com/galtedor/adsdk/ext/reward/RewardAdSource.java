/*
 * Contract for each reward ad source: load with an AdConfig and listener, show on a Context,
 * reset, and expose ids and prices, with bidding and base behaviour from its parents.
 */
package com.galtedor.adsdk.ext.reward;

import android.content.Context;

import com.galtedor.adsdk.base.AdSource;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.galtedor.adsdk.ext.model.BiddingAdSource;

public interface RewardAdSource extends BiddingAdSource, AdSource {
    void reset();
    void show(Context context);
    void load(AdConfig adParams, RewardAdListener listener);
    String getSceneId();
    String getPlacementId();
    int getDiscountedPrice();
    String getAppId();
    int getEcpm();
    String getRequestId();
    String getAdUnitId();
    int getFloorPrice();
}
