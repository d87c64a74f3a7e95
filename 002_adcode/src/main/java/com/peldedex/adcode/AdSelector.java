package com.peldedex.adcode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the best bid of a page loader's bidding layer (price, eCPM and the winner's slotId and
 * requestToken) and tells the list ads how the bidding ended, as AdListReporter does for single ads.
 */
public class AdSelector<A extends ListAdBase, R> {
    public int bestPrice = -1;
    public int bestEcpm = -1;
    public String slotId;
    public String requestToken;

    /** True when price beats the best seen so far, which it then becomes. */
    public boolean updateBest(int price, int ecpm) {
        if (price > bestPrice) {
            bestPrice = price;
            bestEcpm = ecpm;
            return true;
        }
        return false;
    }

    /** Items of an ad priced at 1.0 or more, the ones that take part in the bidding. */
    public int validItemCount(AdItemList list) {
        int count = 0;
        List items = list.getItems();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof AdPrice && ((AdPrice) item).getPrice() >= 1.0d) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Ads that had not loaded when the layer was decided. */
    public void reportNotLoaded(List<A> ads) {
        reportLosses(ads, AdListReporter.REASON_NO_BID);
    }

    /** Losers of the layer; reason 3 means no valid bid. */
    public void reportLosses(List<A> ads, int reason) {
        if (ads == null) {
            return;
        }
        for (A ad : ads) {
            if (ad == null) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("_wPU", Math.max(bestPrice, 0));
            map.put("_lPU", (int) ad.getPrice());
            map.put("_wRU", reason == 3 ? AdListReporter.REASON_NO_BID : AdListReporter.REASON_OUTBID);
            map.put("adnId", ad.adInfo == null ? 0 : ad.adInfo.clientMode);
            map.put("eventTime", System.currentTimeMillis());
            ad.reportBiddingFail(map);
        }
    }

    /** The result of a bid-valid ad that was shown or kept (type 4 loaded, 5 layer decided). */
    public void reportLoss(A ad, int type) {
        if (ad == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("_wPU", (int) ad.getPrice());
        map.put("_lPU", Math.max(bestPrice, 0));
        map.put("eventTime", System.currentTimeMillis());
        ad.reportBiddingSuccess(map);
    }

    /** Items loaded but left off the delivered page. */
    public void reportUnused(List<R> items) {
        if (items == null) {
            return;
        }
        for (R item : items) {
            if (item instanceof AdSource) {
                Map<String, Object> map = new HashMap<>();
                map.put("_wPU", Math.max(bestPrice, 0));
                map.put("_wRU", AdListReporter.REASON_OUTBID);
                map.put("eventTime", System.currentTimeMillis());
                ((AdSource) item).reportBiddingFail(map);
            }
        }
    }
}
