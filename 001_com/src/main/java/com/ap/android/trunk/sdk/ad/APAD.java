package com.ap.android.trunk.sdk.ad;

import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;

/**
 * The ad module: it counts as initialised once its AdManager (the ad SDKs of ad_config.appic) exists.
 */
public class APAD {

    public static boolean isInitialized() {
        return AdManager.getInstance() != null;
    }

    /** The config's answer, handed to the networks with each native load. */
    public static boolean isMobileNetworkDirectlyDownload() {
        return AdConfig.getInstance(APCore.getContext()).isMobileNetworkDirectlyDownload();
    }
}
