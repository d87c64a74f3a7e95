/*
 * Reports bidding outcomes for a Baidu reward video ad back to its SDK. Each static call builds a
 * new ordered map with the winning eCPM, a timestamp in seconds and a fixed bid type, then sends
 * it through biddingSuccess, or through biddingFail with a reason code added. Any Throwable is
 * caught and dropped.
 */
package com.galtedor.adsdk.ext.bidding;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.galtedor.adsdk.comm.AdLog;

import java.util.LinkedHashMap;

/**
 * 百度竞价结果上报
 */
public class BaiduBiddingReporter {

    /**
     * 向百度SDK输入竞胜信息
     */
    public static void reportBaiduWin(final RewardVideoAd mBaiduRewardVideoAd, int myWinEcpm) {
        try {
            if (mBaiduRewardVideoAd != null){
                LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<String, Object>();
                linkedHashMap.put("ecpm", myWinEcpm); // 竞胜的ecpm价格
                // Milliseconds divided by 1000 give whole seconds as a long, e.g. 5,999 ms becomes
                // 5.
                linkedHashMap.put("ad_time", System.currentTimeMillis()/1000); // 竞价时间
                linkedHashMap.put("bid_t", 3); // 竞价类型
                mBaiduRewardVideoAd.biddingSuccess(linkedHashMap, null);
            }
        } catch (Throwable e) {
                    
        }
    }

    /**
     * 告诉百度SDK输入竞败信息
     */
    public static void reportBaiduLoss(final RewardVideoAd mBaiduRewardVideoAd, int type, int myWinEcpm) {
        String reason = "";
        // Type 1 selects reason "203"; any other value selects "202".
        if (type == 1){
            reason = "203";
        }else{
            reason = "202";
        }
        // A null ad throws inside this try, so the Throwable is dropped and the debug log is
        // skipped.
        try {
            LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<String, Object>();
            linkedHashMap.put("ecpm", myWinEcpm); // 竞胜的ecpm价格
            linkedHashMap.put("ad_time", System.currentTimeMillis()/1000); // 竞价时间
            linkedHashMap.put("bid_t", 3); // 竞价类型
            linkedHashMap.put("reason",reason);
            mBaiduRewardVideoAd.biddingFail(linkedHashMap,null);
            AdLog.debug("galtedor_NAI","bd native sendLossNotification");
        } catch (Throwable e) {

        }
    }
}
