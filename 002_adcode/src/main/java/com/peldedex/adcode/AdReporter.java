package com.peldedex.adcode;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the bidding reports of an ad: the map the app handed over plus the ad's own price and source.
 */
public class AdReporter {

    public static Map<String, Object> buildSuccessReport(BaseBiddingAd ad, Map<String, Object> extra) {
        Map<String, Object> report = new HashMap<>(extra);
        report.put(AdConstants.BIDDING_PRICE, ad.getPrice());
        report.put(AdConstants.BIDDING_ADN, ad.adInfo.sourceAlias);
        return report;
    }

    /**
     * Same as the success report; the winner's price and the loss reason come in the app's map.
     */
    public static Map<String, Object> buildFailReport(BaseBiddingAd ad, Map<String, Object> extra) {
        return buildSuccessReport(ad, extra);
    }
}
