package com.galtedor.adsdk.comm;

import com.galtedor.adsdk.base.AdEventMessage;

/**
 * Reports an ad's download events to the tracking urls of that ad (its conversion tracks).
 */
public class DownloadEventDispatcher {
    private static final DownloadEventDispatcher instance = new DownloadEventDispatcher();

    public static DownloadEventDispatcher getInstance() {
        return instance;
    }

    public void dispatch(AdEventMessage message) {
        if (message == null || message.ad == null || message.event == null) {
            return;
        }
        message.ad.onTrackDownload(message.event);
    }
}
