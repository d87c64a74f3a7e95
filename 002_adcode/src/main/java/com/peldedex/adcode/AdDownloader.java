package com.peldedex.adcode;

import android.content.Context;

/**
 * Starts the download an own ad's click asks for (AdDownloaderHolder hands the request on to the one set).
 */
public interface AdDownloader {
    void doDownload(Context context, AdClickHandler2 clickHandler, AdInfo adInfo);
}
