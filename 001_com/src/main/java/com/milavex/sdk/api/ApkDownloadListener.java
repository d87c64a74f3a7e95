package com.milavex.sdk.api;

/**
 * Download and install steps of the APK a download ad advertises.
 */
public interface ApkDownloadListener {
    void onDownloadStart(boolean success);

    void onDownloadPaused(boolean success);

    void onDownloadEnd(boolean success);

    void onInstallStart(boolean success);

    void onInstallEnd(boolean success);
}
