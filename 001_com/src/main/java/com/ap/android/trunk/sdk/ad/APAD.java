package com.ap.android.trunk.sdk.ad;

import com.ap.android.trunk.sdk.core.base.ad.AdManager;

/**
 * The ad module: it counts as initialised once its AdManager (the ad SDKs of ad_config.appic) exists.
 */
public class APAD {

    public static boolean isInitialized() {
        return AdManager.getInstance() != null;
    }
}
