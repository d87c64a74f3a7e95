package com.galtedor.adsdk.download;

import com.galtedor.adsdk.base.DownloadAdData;

/**
 * What a screen showing an ad hears of the ad's app download (see DownloadReporter): url is the download url, name
 * the app's name or package.
 */
public interface DownloadListener {
    void onClickDownload(String url, int identity);

    void onHasBeenDownloadFinish(String url, String name, int identity, DownloadAdData data);

    void onDownloadTrace(String url, String name, int identity, DownloadAdData data);

    void onDownloadStart(String url, String name);

    void onProgressUpdate(String url, String name, int progress);

    void onStop(String url, String name);

    void onCancel(String url, String name);

    void onDownloadFinished(String url, String name);

    void onInstalled(String url, String name);
}
