package com.peldedex.adcode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Tracking of one own ad: an event name stands for the group of urls of that name the server sent with the ad
 * (AdData2.adGroups); firing it requests each url in the background.
 */
public class EventReporter {
    public final AdData2 adData;
    public final AdState clickArea;

    public EventReporter(AdData2 adData, AdState clickArea) {
        this.adData = adData;
        this.clickArea = clickArea;
    }

    /** The urls of the ad's group with this name, or null when the ad has none. */
    public List<String> getTrackingUrls(String name) {
        AdGroup group = adData == null || adData.adGroups == null ? null : adData.adGroups.get(name);
        return group == null ? null : group.urls;
    }

    public void fireTrackingUrls(String[] names) {
        for (String name : names) {
            List<String> urls = getTrackingUrls(name);
            if (urls == null) {
                continue;
            }
            for (final String url : urls) {
                ThreadPools.getCachedPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendGet(url);
                    }
                });
            }
        }
    }

    static void sendGet(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.getResponseCode();
        } catch (Exception ignored) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The download of the ad's app started (DownloadManager) and finished (AdEventDispatcher). */
    public void reportDownStart() {
        fireTrackingUrls(new String[]{"download_start"});
    }

    public void reportDownEnd() {
        fireTrackingUrls(new String[]{"download_finish"});
    }
}
