package com.galtedor.adsdk.ext.interstitial;

import com.galtedor.adsdk.ext.model.AdClickInfo;
import com.galtedor.adsdk.ext.model.AdReportInfo;

/**
 * What an interstitial adapter tells the host.
 */
public interface InterstitialListener {
    void onADReceive();

    void onADError(int code);

    void onAdExposed(AdReportInfo report, AdClickInfo info);

    void onAdClicked(AdClickInfo info);

    void onAdClosed();
}
