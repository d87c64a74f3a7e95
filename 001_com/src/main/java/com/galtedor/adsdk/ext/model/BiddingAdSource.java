package com.galtedor.adsdk.ext.model;

/**
 * An ad source that takes part in the bidding: it is told the outcome, so it can tell its own network.
 */
public interface BiddingAdSource {

    void sendWinNotification(int winPrice);

    void sendLossNotification(int winPrice, int lossReason);
}
