package com.peldedex.adcode;

import com.peldedex.adsdk.starmsgapi.IAdBidding;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the bidding result the app reports through the public API (IAdBidding keys) into the map the
 * plugin's ads read (AdConstants.BID_EXTRA_* keys).
 */
public class BiddingUtils {

    public static Map<String, Object> buildBidResultParams(Map<String, Object> biddingResult) {
        Map<String, Object> params = new HashMap<>();
        if (biddingResult == null) {
            return params;
        }
        params.put(AdConstants.BID_EXTRA_ADN, biddingResult.get(IAdBidding.ADN_ID));
        params.put(AdConstants.BID_EXTRA_WIN_PRICE, biddingResult.get(IAdBidding.WIN_PRICE));
        params.put(AdConstants.BID_EXTRA_PRICE, biddingResult.get(IAdBidding.LOSS_PRICE));
        params.put(AdConstants.BID_EXTRA_REASON, biddingResult.get(IAdBidding.LOSS_REASON));
        return params;
    }

    /**
     * The result reported when an ad is shown without a bidding result from the app: a win with no price.
     */
    public static Map<String, Object> createDefaultParams() {
        return new HashMap<>();
    }
}
