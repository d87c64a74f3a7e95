/*
 * Reports bidding outcomes for a GDT reward video ad through static calls that each build a new
 * map. A win sends the expected cost price; a loss sends the winning price, a reason code picked
 * from the caller's type and a fixed winner channel id. Each call logs after sending and drops any
 * Throwable.
 */
package com.galtedor.adsdk.ext.bidding;

import com.galtedor.adsdk.comm.AdLog;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.HashMap;

public class GdtBiddingReporter {

    /**
     * 竞胜时调用该接口上报期望扣费
     */
    public static void reportGdtWin(final RewardVideoAD gdtRewardVideoAd, int myWinEcpm) {
        try {
            if (gdtRewardVideoAd != null){
                HashMap<String, Object> map = new HashMap<>();
                map.put("expectCostPrice", myWinEcpm);  //竞胜者, 实际上报最终胜出的价格
                gdtRewardVideoAd.sendWinNotification(map);
                AdLog.debug("galtedor_RVAI","gdt sendWinNotification");
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 竞败时调用该接口上报竞胜价格、竞败原因和竞胜方渠道id
     */
    public static void reportGdtLoss(final RewardVideoAD gdtRewardVideoAd,int type,int myWinEcpm) {
        try {
            int lossReason;
            // Type 1 gives lossReason 101; any other type gives 1.
            if (type == 1){
                lossReason = 101;
            }else{
                lossReason = 1;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("winPrice", myWinEcpm);  //实际竞得价格
            map.put("lossReason", lossReason);  //竞败原因
            // Unlike the other values, this id is put as a String.
            map.put("adnId", "2");   //竞胜方渠道id
            gdtRewardVideoAd.sendLossNotification(map);
            AdLog.debug("galtedor_RVAI","gdt sendLossNotification");
        } catch (Throwable e) {

        }
    }
}
