/*
 * Callbacks through which a reward video source tells its caller about load and show errors,
 * caching, the reward, video completion, close, show with price data, and clicks.
 */
package com.galtedor.adsdk.ext.reward;

import com.galtedor.adsdk.ext.model.AdClickInfo;
import com.galtedor.adsdk.ext.model.AdReportInfo;

public interface RewardAdListener {
    void onADError(int i);

    void notifyError(int errorCode);

    void onADCached();

    void onReward();

    void onVideoComplete();

    void onADClose();

    void onAdShowed(AdReportInfo report, AdClickInfo info);
    void onAdClicked(AdClickInfo info);

}
