/* Stand-in for the iQiyi ad SDK (com.mcto.sspsdk): only the members the project calls. */
package com.mcto.sspsdk;

import java.util.HashMap;
import java.util.Map;

/** What every loaded ad has: its extras (a "price" in cents) and the bidding outcome it was told. */
public class QyAd {
    final Map<String, Object> extra = new HashMap<>();
    private int biddingPrice;
    private int lossReason = -1;

    QyAd(int price) {
        extra.put("price", String.valueOf(price));
    }

    public Map<String, Object> getAdExtra() {
        return extra;
    }

    public void sendWinNotice(int price) {
        biddingPrice = price;
        lossReason = -1;
    }

    public void sendLossNotice(int reason, int winPrice) {
        biddingPrice = winPrice;
        lossReason = reason;
    }

    public int getBiddingPrice() {
        return biddingPrice;
    }

    public int getLossReason() {
        return lossReason;
    }
}
