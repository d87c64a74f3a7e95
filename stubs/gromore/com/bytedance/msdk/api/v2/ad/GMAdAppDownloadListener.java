/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.ad;

public interface GMAdAppDownloadListener {
    void onDownloadStarted();

    void onDownloadProgress(long total, long current, int startTime, int endTime);

    void onDownloadFailed(long total, long current, String appName, String fileName);

    void onDownloadPaused(long total, long current, String appName, String fileName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onIdle();

    void onInstalled(String fileName, String appName);
}
