package com.peldedex.adcode;

import com.baidu.mobads.sdk.api.BiddingListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BiddingReporter {
    public static boolean enabled = false;
    public static int sdkCode = -1;

    public static void reportFailure(Object ad, Map<String, Object> map) {
        if (ad != null) {
            try {
                int adnId = (Integer) map.get("adnId");
                int winPrice = (Integer) map.get("_wPU");
                int failReason = (Integer) map.get("_wRU");
                long adTime = (Long)map.get("eventTime");
                sendFailure(ad, winPrice, failReason,adnId,adTime);
            } catch (Throwable ignored) {
            }
        }

    }

    public static void reportSuccess(Object ad, Map<String, Object> map) {
        try {
            int winPrice = (Integer) map.get("_wPU");
            int winnerPrice = (Integer) map.get("_lPU");
            long adTime = (Long)map.get("eventTime");
            sendSuccess(ad,winnerPrice,adTime);
        } catch (Throwable ignored) {
        }
    }

    public static void sendSuccess(Object adObject, int winnerPrice, long adTime) {
        try {

                adObject.getClass().getMethod("biddingSuccess", String.class).invoke(adObject, String.valueOf(winnerPrice));

        } catch (Throwable ignored) {
            try {
                final Method method = adObject.getClass().getMethod("biddingSuccess",LinkedHashMap.class, BiddingListener.class);
                LinkedHashMap params = new LinkedHashMap();
                params.put("ecpm", winnerPrice);
                params.put("ad_time", adTime/1000);
                params.put("bid_t", 3);
                BiddingListener biddingListener = new BiddingListener() {
                    @Override
                    public void onBiddingResult(boolean success, String message, HashMap<String, Object> extraData) {

                    }
                };
                method.invoke(adObject, params, biddingListener);
            } catch (Throwable ignored1) {
            }
        }
    }

    public static void sendFailure(Object adObject, int winPrice, int failReason,int adnId,long adTime) {
        try {
            if (failReason == 1) {
                adObject.getClass().getMethod("biddingFail", String.class).invoke(adObject, "|202|竞价失败|表示公开竞价情况下输给了其他参竞方|");
            } else  {
                adObject.getClass().getMethod("biddingFail", String.class).invoke(adObject, "|100|返回超时或没有广告|");
            }
        } catch (Throwable ignored) {
            try {
                final Method method = adObject.getClass().getMethod("biddingFail",LinkedHashMap.class, BiddingListener.class);
                LinkedHashMap params = new LinkedHashMap();
                params.put("ecpm", winPrice);
                params.put("ad_time", adTime/1000);
                params.put("bid_t", 3);
                String reason="900";
                if(failReason==1){
                    reason="203";
                }else if(failReason==2){
                    reason="100";
                }else if(failReason==3){
                    reason="301";
                }
                params.put("reason", reason);
                if(adnId==2){
                    params.put("adn", 2);
                }else if(adnId==10){
                    params.put("adn", 3);
                }else {
                    params.put("adn", 10);
                }
                BiddingListener biddingListener = new BiddingListener() {
                    @Override
                    public void onBiddingResult(boolean success, String message, HashMap<String, Object> extraData) {

                    }
                };
                method.invoke(adObject, params, biddingListener);
            } catch (Throwable ignored1) {
            }
        }

    }


    /** The download confirm policy Baidu's ads are requested with; 0 leaves the SDK's own. */
    public static int downloadConfirmPolicy = 0;
}
