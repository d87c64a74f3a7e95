package com.peldedex.adcode;

/**
 * This class only holds its type, callback and download listener, and none of them can be
 * reassigned.
 */
@Deprecated
public abstract class SplashLoadRequest {
    public final int adType;
    public final SplashAdCallback loader;
    public final AdDownloadListener downloadListener;

    public SplashLoadRequest(int adType, SplashAdCallback loader, AdDownloadListener downloadListener) {
        this.adType = adType;
        this.loader = loader;
        this.downloadListener = downloadListener;
    }
}
