package com.peldedex.adcode;

import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Arrays;

/**
 * Builds the bidding reports of an ad: the map the app handed over plus the ad's own price and source.
 */
public class AdReporter {

    /**
     * A win told at show (the wrappers' default params, BiddingUtils.createDefaultParams) names no price: it gets
     * the names the networks read a win by (BiddingReporter, BiddingNotifier), as AdListReporter.reportSingle
     * writes them for a layer's winner; with no other price known, both are its own.
     */
    public static Map<String, Object> buildSuccessReport(BaseBiddingAd ad, Map<String, Object> extra) {
        Map<String, Object> report = buildFailReport(ad, extra);
        if (!report.containsKey("_wPU")) {
            report.put("_wPU", (int) ad.getPrice());
            report.put("_lPU", (int) ad.getPrice());
            report.put("eventTime", System.currentTimeMillis());
        }
        return report;
    }

    /**
     * The app's map with the ad's price and source; the winner's price and the loss reason come in the app's map.
     */
    public static Map<String, Object> buildFailReport(BaseBiddingAd ad, Map<String, Object> extra) {
        Map<String, Object> report = new HashMap<>(extra);
        report.put(AdConstants.BIDDING_PRICE, ad.getPrice());
        report.put(AdConstants.BIDDING_ADN, ad.adInfo.sourceAlias);
        return report;
    }

    /** The network plugins AdSdkInitializer starts: each registers itself with AdFactoryRegistry in its init. */
    public static List<String> getPluginClassNames() {
        String pkg = "com.peldedex.adcode.";
        return Arrays.asList(pkg + "TTAdAdapter", pkg + "GdtAdFactory", pkg + "KsAdapter", pkg + "JadSdkAdapter",
                pkg + "CsjGroMoreAdapter", pkg + "JdAdAdapter", pkg + "BaiduAdAdapter", pkg + "SigmobAdAdapter");
    }

    /**
     * The apk file a download is saved as: the last path segment of the url or package name it is
     * named by, without the query, ending in ".apk".
     */
    public static String getFileName(String source) {
        String name = source == null ? "" : source;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.endsWith(".apk") ? name : name + ".apk";
    }

    /** The key a download's listeners are kept under (AdEventDispatcher): its file name. */
    public static String toKey(String source) {
        return getFileName(source);
    }

    /** The SDK's preference store (AdxConfigCache keeps the ADX limits in it). */
    public static AdBuilderProvider openStore(android.content.Context context, String name) {
        return new SharedPrefsProvider(context) {
        };
    }
}
