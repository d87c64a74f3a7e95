/*
 * Reports auction results to an ad object by reflection: each method looks up a public
 * one-Map-argument method on the object's class, copies prices from the caller's data map into a
 * fresh map with fixed keys and CNY currency, and invokes it. The two methods share no state, and
 * any failure, including a missing method or a bad data entry, is swallowed so the caller never
 * sees it.
 */
package com.peldedex.adcode;

import com.sigmob.windad.WindAdBiddingLossReason;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告竞价结果通知工具
 *
 * 竞胜回调 sendWinNotificationWithInfo：
 *   自己的价格 + 最高竞败方价格
 *
 * 竞败回调 sendLossNotificationWithInfo：
 *   竞胜价格、竞败原因以及按 adnId 映射的 ADN_ID
 *
 * 通过反射调用广告对象上的通知方法。
 */
public class BiddingNotifier {

    public static boolean verbose;

    /**
     * 竞胜通知
     * 反射调用广告对象的 sendWinNotificationWithInfo 方法
     *
     * @param sigmobAd  广告对象实例
     * @param data      竞价数据（_wPU 竞胜价格，_lPU 竞败方最高价格）
     */
    public static void sendWinNotification(Object sigmobAd, Map<String, Object> data) {
        if (sigmobAd == null) return;
        try {
            // 反射调用 sendWinNotificationWithInfo(Map)
            Method method = sigmobAd.getClass()
                    .getMethod("sendWinNotificationWithInfo", new Class[]{Map.class});
            if (method != null) {
                // The int casts below unbox Integer entries; a missing key or a non-Integer value
                // throws, the catch swallows it and nothing is sent.
                Map<String, Object> map = new HashMap<>();
                // 竞胜价格
                int _wPU_ = (int) data.get("_wPU");
                // 竞败方最高价格
                int _lPU_ = (int) data.get("_lPU");
                map.put("AUCTION_PRICE", _wPU_);
                map.put("HIGHEST_LOSS_PRICE", _lPU_);
                map.put("CURRENCY", "CNY");
                // setAccessible lets the call go through even when the declaring class itself is
                // not public.
                method.setAccessible(true);
                method.invoke(sigmobAd, new Object[]{map});
            }
        } catch (Throwable th) {
            // 反射失败时静默处理，不影响外部
        }
    }

    /**
     * 竞败通知
     * 反射调用广告对象的 sendLossNotificationWithInfo 方法
     *
     * @param sigmobAd  广告对象实例
     * @param data      竞价数据（_wPU 竞胜价格，_wRU 竞败原因标识，adnId 广告源ID）
     */
    public static void sendLossNotification(Object sigmobAd, Map<String, Object> data) {
        if (sigmobAd == null) return;
        try {
            // 反射调用 sendLossNotificationWithInfo(Map)
            Method method = sigmobAd.getClass()
                    .getMethod("sendLossNotificationWithInfo", new Class[]{Map.class});
            if (method != null) {
                Map<String, Object> map = new HashMap<>();
                // 竞胜价格
                int _wPU_ = (int) data.get("_wPU");
                // 竞败原因标识
                int _wRU_ = (int) data.get("_wRU");
                // 广告源ID
                int adnId = (int) data.get("adnId");

                // A non-positive winning price is left out of the map rather than reported as zero
                // or negative.
                if (_wPU_ > 0) map.put("AUCTION_PRICE", _wPU_);
                map.put("CURRENCY", "CNY");
                /**
                 * 竞败原因：标识为 2 时上报超时，否则上报价格低
                 */
                if(_wRU_ != 2) {
                    // Any flag other than 2, for example 0 or 1, is reported as a low-price loss.
                    map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                }else {
                    map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode());
                }

                /**
                 * 上报的 ADN_ID 由广告源ID映射
                 * 如果广告源ID为 2，上报 3
                 */
                switch (adnId) {
                    // Only ids 2, 3, 8 and 10 are remapped, e.g. adnId 8 is sent as "5" and adnId
                    // 7 falls to the default; the ids travel as strings.
                    case 2:
                        map.put("ADN_ID", "3");
                        break;
                    case 3:
                        map.put("ADN_ID", "2");
                        break;
                    case 8:
                        map.put("ADN_ID", "5");
                        break;
                    case 10:
                        map.put("ADN_ID", "4");
                        break;
                    default:
                        // 其他广告源上报固定值
                        map.put("ADN_ID", "10001");
                }

                method.setAccessible(true);
                method.invoke(sigmobAd, new Object[]{map});
            }
        } catch (Throwable th) {
            // 反射失败时静默处理，不影响外部
        }
    }
}
