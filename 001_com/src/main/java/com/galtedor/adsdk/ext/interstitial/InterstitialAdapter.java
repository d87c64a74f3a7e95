package com.galtedor.adsdk.ext.interstitial;

import com.galtedor.adsdk.ext.model.AdConfig;

/**
 * An interstitial ad of another network: loads with the source config, shows over the activity of the config and
 * takes part in the bidding.
 */
public interface InterstitialAdapter {
    void loadAd(AdConfig config, InterstitialListener listener);

    void show();

    void release();

    void reportAdShow();

    void reportAdRequest();

    void reportBidFail();

    void reportBidInfo();

    void sendWinNotification(int price);

    void sendLossNotification(int winPrice, int lossReason);

    int getDisplayPrice();

    int getSettlePrice();

    int getFloorPrice();

    int getDiscountedPrice();

    String getTraceId();

    String getCodeId();

    String getAdUnitId();

    String getSlotId();

    String getAppId();
}
