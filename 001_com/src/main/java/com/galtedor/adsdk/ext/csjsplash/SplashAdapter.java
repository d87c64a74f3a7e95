package com.galtedor.adsdk.ext.csjsplash;

import android.view.View;
import android.view.ViewGroup;

import com.galtedor.adsdk.ext.model.AdConfig;

/**
 * A splash ad of another network (CSJ, iQiyi, Tanx): loads with the source's config, reports to the callback,
 * shows in a container and takes part in the bidding. The members only some networks have come with defaults.
 */
public interface SplashAdapter {

    void loadAd(AdConfig adConfig, SplashAdCallback callback);

    void show(ViewGroup container, View skipView);

    void destroy();

    String getPlacementId();

    String getRequestId();

    void reportClick();

    void sendWinNotification(int price);

    void sendLossNotification(int winnerPrice, int lossReason);

    void onUserCancelJdJump();

    default String getCodeId() { return null; }
    default String getSlotId() { return null; }
    default int getEcpm() { return 0; }
    default int getBidFloor() { return 0; }
    default int getCurrentPrice() { return 0; }
    default int getFinalPrice() { return 0; }
    default void onBidFail() { }
    default void reportClose() { }
    default void reportWin() { }
}
