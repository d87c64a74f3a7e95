package com.peldedex.adcode;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.peldedex.adsdk.model.AdCode;

/**
 * The SDK's request entry (Starmsgadfy.getAd): AdAdapterFactory picks the manager for the
 * listener's kind, and the slot's plan is asked of the ad server for it.
 */
public class AdFlags {

    /** The load request of a slot: its code id and ad count; the factory sets the kind. */
    public static AdConfig buildConfig(AdCode code) {
        AdConfig config = new AdConfig();
        config.codeId = code.getCodeId();
        config.adCount = code.getAdCount();
        return config;
    }

    /**
     * args: context, AdCode, then the listener last; with a ViewGroup container third, the
     * listener is one of the public ads.* listeners.
     */
    public static void handleAd(Object[] args) {
        Pair<AdConfig, AdReportCallback> pair = args.length > 3 && args[2] instanceof ViewGroup
                ? AdAdapterFactory.createAdAdapterForListener(args)
                : AdAdapterFactory.createAdAdapter(args);
        AdConfig config = pair.first;
        if (config == null) {
            // The arguments could not be read: nothing to request.
            return;
        }
        TimestampedEntry entry = new TimestampedEntry(config.codeId, AdSdkUtils.adTypeName(config.adType), pair.second);
        AdUtils.submitRequest(new AdResultCallback(entry, true), new AdPlanRequest((Context) args[0], config));
    }

    /** The url at index of the list, or the given url when the index is outside the list. */
    public static String resolve(int index, java.util.List<String> urls, String url) {
        return urls != null && index >= 0 && index < urls.size() ? urls.get(index) : url;
    }
}
