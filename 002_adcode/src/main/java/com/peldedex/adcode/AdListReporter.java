package com.peldedex.adcode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells the ads of a bidding layer how the bidding ended (BaseBiddingAd.reportBiddingSuccess and
 * reportBiddingFail, which reach the networks through BiddingNotifier/BiddingReporter): the winner
 * hears the best other price, each loser the winning price and why it lost.
 */
public class AdListReporter<A extends BaseBiddingAd> {
    /** Loss reasons of the "_wRU" key: outbid in the bidding, or no bid in time. */
    public static final int REASON_OUTBID = 1;
    public static final int REASON_NO_BID = 2;

    /** The best price seen in the layer, the rank of the ad that bid it and its network (platform); -1 before any. */
    public int bestPrice = -1;
    public int bestRank = -1;
    public int bestAdn = -1;
    /** The best price of another rank than the best one, -1 before any. */
    private int secondPrice = -1;

    public void updateBest(int price, int rank, int adn) {
        if (price > bestPrice) {
            secondPrice = bestPrice;
            bestPrice = price;
            bestRank = rank;
            bestAdn = adn;
        } else if (rank != bestRank && price > secondPrice) {
            secondPrice = price;
        }
    }

    /** Losers with a bid: type 1 below their floor, 2 outbid by the winner, 3 without a valid bid. */
    public void reportByType(List<A> ads, int type) {
        if (ads == null) {
            return;
        }
        for (A ad : ads) {
            report(ad, type == 3 ? REASON_NO_BID : REASON_OUTBID);
        }
    }

    /** Ads that were not ready when the layer was decided. */
    public void reportAll(List<A> ads) {
        if (ads == null) {
            return;
        }
        for (A ad : ads) {
            report(ad, REASON_NO_BID);
        }
    }

    /** The ad shown; type 5 is a win. */
    public void reportSingle(A ad, int type) {
        if (ad == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("_wPU", (int) ad.getPrice());
        map.put("_lPU", Math.max(secondPrice, 0));
        map.put("eventTime", System.currentTimeMillis());
        ad.reportBiddingSuccess(map);
    }

    public void report(A ad, int reason) {
        if (ad == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("_wPU", Math.max(bestPrice, 0));
        map.put("_lPU", (int) ad.getPrice());
        map.put("_wRU", reason);
        // The winner's network ("竞胜方渠道id"), which the networks' loss notices map to their own ids.
        map.put("adnId", Math.max(bestAdn, 0));
        map.put("eventTime", System.currentTimeMillis());
        ad.reportBiddingFail(map);
    }
}
