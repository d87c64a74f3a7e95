/*
 * Sends bidding results for a loaded splash ad back to the ad SDK. A win carries the winning
 * price, and a loss carries a price and a reason code. Both build the same parameter map and
 * swallow any exception, so reporting never breaks the caller.
 */
package com.galtedor.adsdk.ext.csjsplash.bidding;

import com.baidu.mobads.sdk.api.SplashAd;
import com.galtedor.adsdk.comm.AdLog;

import java.util.LinkedHashMap;

public class BaiduSplashBidding {
    public static void reportBidSuccess(SplashAd ad, int mWinnerPrice) {
        if (ad == null) return;
        try {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            //必传参数：出价
            params.put("ecpm", mWinnerPrice);
            params.put("ad_time", System.currentTimeMillis() / 1000L);
            params.put("bid_t", 3);
            ad.biddingSuccess(params, null);
        } catch (Throwable ignored) {
        }
    }

    public static void reportBidFailure(SplashAd ad, int reason, int mPrice) {
        // Reason 1 maps to "203"; any other value, including 0, maps to "202".
        String reasonStr = (reason == 1) ? "203" : "202";
        try {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            //必传参数：出价
            params.put("ecpm", mPrice);
            params.put("ad_time", System.currentTimeMillis() / 1000L);
            params.put("bid_t", 3);
            params.put("reason", reasonStr);
            ad.biddingFail(params, null);
            AdLog.info("galtedor_NAI", "bd native sendLossNotification");
        } catch (Throwable ignored) {
        }
    }
}
