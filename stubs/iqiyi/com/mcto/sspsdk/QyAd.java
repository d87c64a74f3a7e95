/* Stand-in for the iQiyi ad SDK (com.mcto.sspsdk): only the members the project calls. */
package com.mcto.sspsdk;

import java.util.HashMap;
import java.util.Map;

/** What every loaded ad has: its extras (a "price" in cents); it is told the bidding outcome. */
public class QyAd {
    final Map<String, Object> extra = new HashMap<>();

    QyAd(int price) {
        extra.put("price", String.valueOf(price));
    }

    public Map<String, Object> getAdExtra() {
        return extra;
    }

    public void sendWinNotice(int price) {
    }

    public void sendLossNotice(int reason, int winPrice) {
    }
}
