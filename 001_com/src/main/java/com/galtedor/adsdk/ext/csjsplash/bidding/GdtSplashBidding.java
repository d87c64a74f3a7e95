/*
 * Sends win and loss notices for a splash ad to the ad SDK by packing prices and a reason code
 * into a map. Any exception is caught and dropped, so a failed notice never reaches the caller.
 */
package com.galtedor.adsdk.ext.csjsplash.bidding;

import com.galtedor.adsdk.comm.AdLog;
import com.qq.e.ads.splash.SplashAD;

import java.util.HashMap;

public class GdtSplashBidding {
    public static void reportWin(SplashAD ad, int mWinnerPrice) {
        if (ad == null)
            return;
        try {
            HashMap<String, Object> extMap = new HashMap<>();
            extMap.put("expectCostPrice", mWinnerPrice);
            ad.sendWinNotification(extMap);
            AdLog.info("galtedor_SPI", "gdt splash sendWinNotification");
        } catch (Throwable ignored) {
        }
    }

    public static void reportLoss(SplashAD ad, int reason, int mWinnerPrice) {
        try {
            // Reason 1 becomes 101 and every other reason becomes 1.
            int gdReason = (reason == 1) ? 101 : 1;
            HashMap<String, Object> extMap = new HashMap<>();
            // The loss notice carries the winner's price, not this ad's own price.
            extMap.put("winPrice", mWinnerPrice);
            extMap.put("lossReason", gdReason);
            extMap.put("adnId", "2");
            ad.sendLossNotification(extMap);
            AdLog.info("galtedor_SPI", "gdt splash sendLossNotification");
        } catch (Throwable ignored) {
        }
    }
}
