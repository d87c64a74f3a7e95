package com.ap.android.trunk.sdk.ad.nativ.fit;

/**
 * What one platform's native ad (an APNativeBase) tells the ad type that loaded it: the load's
 * result, clicks, shows, the landing page, deeplinks and the video's progress. Besides the load's
 * result, an ad type takes only the events it needs.
 */
public interface APNativeFitListener {
    void onLoadSuccess(APNativeBase ad);

    void onLoadFail(APNativeBase ad, String reason);

    default void onClick(APNativeBase ad) {
    }

    default void onAdShow(APNativeBase ad) {
    }

    /** The ad could not be shown (its material would not play). */
    default void onShowFailed(APNativeBase ad, String reason) {
    }

    /** The network presented the ad; data is what the network sent with it, or null. */
    default void onAdPresent(APNativeBase ad, String data) {
    }

    default void onAdClose(APNativeBase ad) {
    }

    default void onAdFinished(APNativeBase ad) {
    }

    default void onClose(APNativeBase ad) {
    }

    default void onLandingPresent() {
    }

    default void onLandingDismiss() {
    }

    default void onDeeplinkConfirm(APNativeBase ad) {
    }

    default void onDeeplinkSuccess(APNativeBase ad) {
    }

    default void onDeeplinkFail(APNativeBase ad) {
    }

    default void onGotoDownload(APNativeBase ad) {
    }

    default void onVideoPlay(APNativeBase ad) {
    }

    default void onVideoPause(APNativeBase ad) {
    }

    default void onVideoResume(APNativeBase ad) {
    }

    default void onVideoReplay(APNativeBase ad) {
    }

    default void onVideoProgress(APNativeBase ad, int progress) {
    }

    default void onVideoMute(APNativeBase ad) {
    }

    default void onVideoUnmute(APNativeBase ad) {
    }

    default void onVideoSkip(APNativeBase ad) {
    }

    default void onVideoPlayFinish(APNativeBase ad) {
    }

    default void onVideoError(APNativeBase ad, int errorCode) {
    }

    /** A state of the ad the network reports by its own code. */
    default void onStatusChanged(APNativeBase ad, int code) {
    }

    /** The ad took the user out of the app. */
    default void onApplicationLeft(APNativeBase ad) {
    }

    default void onDownloadStarted(APNativeBase ad) {
    }

    default void onDownloadFinished(APNativeBase ad) {
    }

    default void onInstallStarted(APNativeBase ad) {
    }

    default void onInstallFinished(APNativeBase ad) {
    }
}
