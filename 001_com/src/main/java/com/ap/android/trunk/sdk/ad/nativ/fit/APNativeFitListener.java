package com.ap.android.trunk.sdk.ad.nativ.fit;

/**
 * What one platform's native ad (an APNativeBase) tells the ad type that loaded it: the load's
 * result, clicks, shows, the landing page, deeplinks and the video's progress.
 */
public interface APNativeFitListener {
    void onLoadSuccess(APNativeBase ad);

    void onLoadFail(APNativeBase ad, String reason);

    void onClick(APNativeBase ad);

    void onAdShow(APNativeBase ad);

    /** The network presented the ad; data is what the network sent with it, or null. */
    void onAdPresent(APNativeBase ad, String data);

    void onAdClose(APNativeBase ad);

    void onAdFinished(APNativeBase ad);

    void onClose(APNativeBase ad);

    void onLandingPresent();

    void onLandingDismiss();

    void onDeeplinkConfirm(APNativeBase ad);

    void onDeeplinkSuccess(APNativeBase ad);

    void onGotoDownload(APNativeBase ad);

    void onVideoPlay(APNativeBase ad);

    void onVideoPlayFinish(APNativeBase ad);

    void onVideoError(APNativeBase ad, int errorCode);
}
