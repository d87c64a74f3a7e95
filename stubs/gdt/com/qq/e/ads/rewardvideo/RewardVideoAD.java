/* Stand-in for the GDT ad SDK (com.qq.e): only the members the project calls. */
package com.qq.e.ads.rewardvideo;

import java.util.Map;

public class RewardVideoAD {
    private Map<String, Object> lastNotification;

    public void sendWinNotification(Map<String, Object> info) {
        lastNotification = info;
    }

    public void sendLossNotification(Map<String, Object> info) {
        lastNotification = info;
    }

    public Map<String, Object> getLastNotification() {
        return lastNotification;
    }
}
