package com.qq.e.comm.pi;

import java.util.Map;

/**
 * Stand-in for the GDT (Tencent) ad SDK's bidding interface: an ad is told whether it won or lost the auction.
 * Not the vendor's code.
 */
public interface IBidding {
    void sendWinNotification(Map<String, Object> params);

    void sendLossNotification(Map<String, Object> params);
}
