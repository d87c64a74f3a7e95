package com.ap.android.trunk.sdk.ad;

import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.ad.video.APAdRewardVideo;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The ad module: it counts as initialised once its AdManager (the ad SDKs of ad_config.appic) exists.
 */
public class APAD {
    private static final LinkedBlockingQueue<APAdRewardVideo> waitingAds = new LinkedBlockingQueue<>();

    public static boolean isInitialized() {
        return AdManager.getInstance() != null;
    }

    /** The config's answer, handed to the networks with each native load. */
    public static boolean isMobileNetworkDirectlyDownload() {
        return AdConfig.getInstance(APCore.getContext()).isMobileNetworkDirectlyDownload();
    }

    /** The reward videos asked to load before the SDK's init ended; they load once it has. */
    public static LinkedBlockingQueue<APAdRewardVideo> getWaitingAds() {
        return waitingAds;
    }

    /** Called when the SDK's init has ended: the ad module's networks (ad_config.appic) are set up, then each waiting ad loads. */
    public static void loadWaitingAds() {
        AdManager.init(APCore.getContext());
        APAdRewardVideo ad;
        while ((ad = waitingAds.poll()) != null) {
            LogUtils.i("APAD", "loading an ad that waited for the init: " + ad.getSlotID());
            ad.load();
        }
    }
}
