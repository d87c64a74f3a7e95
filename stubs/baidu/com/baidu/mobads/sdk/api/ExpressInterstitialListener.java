/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): only the members the project calls. */
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onADLoaded();

    void onADExposed();

    void onADExposureFailed();

    void onAdClick();

    void onAdClose();

    void onLpClosed();

    void onAdFailed(int errorCode, String errorMsg);

    void onNoAd(int errorCode, String errorMsg);

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();

    void onAdCacheFailed();

    void onAdCacheSuccess();
}
