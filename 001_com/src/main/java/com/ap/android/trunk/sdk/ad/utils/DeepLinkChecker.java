package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;

/**
 * Whether the config lets a slot's ads open their deeplinks.
 */
public class DeepLinkChecker {

    public static boolean isDeeplinkEnabled(Context context, String slotID) {
        return AdConfig.getInstance(context).isDeeplinkEnabled(slotID);
    }
}
