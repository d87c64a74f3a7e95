package com.peldedex.adcode;

import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Arrays;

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

    /** The network plugins AdSdkInitializer starts: each registers itself with AdFactoryRegistry in its init. */
    public static List<String> getPluginClassNames() {
        String pkg = "com.peldedex.adcode.";
        return Arrays.asList(pkg + "TTAdAdapter", pkg + "GdtAdFactory", pkg + "KsAdapter", pkg + "JadSdkAdapter",
                pkg + "CsjGroMoreAdapter", pkg + "JdAdAdapter");
    }
}
