/*
 * Routes download events to listeners registered under a key that AdReporter.toKey derives from an
 * ad config's versionName. Progress, start and finish events each look up the same map and call
 * one listener method on every listener in the matching list. Finish first reports the end of the
 * download through the optional strategy. An event whose key has no entry in listeners is dropped
 * without error.
 */
package com.peldedex.adcode;

import com.liulishuo.okdownload.DownloadTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEventDispatcher {
    /**
     * Keyed by the AdReporter.toKey form of versionName; each list's listeners are called in list
     * order.
     */
    public Map<String, List<DownloadStatusListener>> listeners = new HashMap<>();
    public List<String> pendingKeys = new ArrayList<>();
    public WeakReference<Object> listenerRef;
    public EventReporter strategy;

    public void dispatchProgress(AdConfigData versionInfo, DownloadTask status, long speed, int percent) {
        String key = AdReporter.toKey(versionInfo.versionName);
        if (listeners.containsKey(key)) {
            List<DownloadStatusListener> l = listeners.get(key);
            for (DownloadStatusListener listener : l) {
                listener.onDownloadUpdated(status, speed, percent);
            }
        }
    }

    public void dispatchPlay(AdConfigData versionInfo, DownloadTask status) {
        String key = AdReporter.toKey(versionInfo.versionName);
        if (listeners.containsKey(key)) {
            List<DownloadStatusListener> l = listeners.get(key);
            for (DownloadStatusListener listener : l) {
                listener.onDownloadStarted(status);
            }
        }
    }

    public void dispatchFinish(AdConfigData versionInfo, DownloadTask status) {
        if (strategy != null) {
            // Runs before any listener is notified, and only when a strategy has been set.
            strategy.reportDownEnd();
        }
        String key = AdReporter.toKey(versionInfo.versionName);
        if (listeners.containsKey(key)) {
            List<DownloadStatusListener> l = listeners.get(key);
            for (DownloadStatusListener listener : l) {
                listener.onInstalled(status);
            }
        }
    }
}
