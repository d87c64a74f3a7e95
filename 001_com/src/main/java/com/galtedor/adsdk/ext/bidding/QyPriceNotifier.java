package com.galtedor.adsdk.ext.bidding;

import com.mcto.sspsdk.QyAd;

/**
 * Tells an iQiyi ad how the bidding went: won at a price, or lost for a reason (with the winning price).
 */
public class QyPriceNotifier {

    public static void sendWin(QyAd ad, int price) {
        if (ad != null) {
            ad.sendWinNotice(price);
        }
    }

    public static void sendLoss(QyAd ad, int reason) {
        sendLoss(ad, reason, 0);
    }

    public static void sendLoss(QyAd ad, int reason, int winPrice) {
        if (ad != null) {
            ad.sendLossNotice(reason, winPrice);
        }
    }

    /** flag 0 is a loss (reason 1) at the price, any other a win at it. */
    public static void report(QyAd ad, int flag, int price) {
        if (flag == 0) {
            sendLoss(ad, 1, price);
        } else {
            sendWin(ad, price);
        }
    }
}
