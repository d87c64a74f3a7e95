/*
 * Shared holder for the AdDownloader. download passes its arguments to the downloader, and does
 * nothing while no downloader has been set.
 */
package com.peldedex.adcode;

import android.content.Context;

/**
 * 下载器持有类
 */
public class AdDownloaderHolder {

    public AdDownloader downloader;

    public static class InstanceHolder {
        public static AdDownloaderHolder instance=new AdDownloaderHolder();
    }

    public void download(Context context, AdClickHandler2 clickHandler2, AdInfo adInfo) {
        if (downloader != null) {
            downloader.doDownload(context, clickHandler2, adInfo);
        }
    }

}
