package com.peldedex.adcode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fans download events out to callbacks registered under the key derived from the version name;
 * unknown keys are ignored.
 */
public class AdEventDispatcher {
    public Map<String, List<DownloadCallback>> listeners = new HashMap<>();
    public List<String> pendingKeys = new ArrayList<>();
    public WeakReference<NativeAdManager.NativeAdData2> listenerRef;
    public EventReporter strategy;

    /**
     * A registered key mapped to a null list would throw here.
     */
    public void dispatchProgress(AdConfigData versionInfo, DownloadStatus status, long speed, int percent) {
        String key = AdReporter.toKey(versionInfo.versionName);
        if (listeners.containsKey(key)) {
            List<DownloadCallback> l = listeners.get(key);
            for (DownloadCallback listener : l) {
                listener.onDownloadUpdated(status, speed, percent);
            }
        }
    }

    public void dispatchPlay(AdConfigData versionInfo, DownloadStatus status) {
        String key = AdReporter.toKey(versionInfo.versionName);
        if (listeners.containsKey(key)) {
            List<DownloadCallback> l = listeners.get(key);
            for (DownloadCallback listener : l) {
                listener.onDownloadStarted(status);
            }
        }
    }

    public void dispatchFinish(AdConfigData versionInfo, DownloadStatus status) {
        // The finish is reported once per call, before any per-key callback runs, even when none
        // is registered.
        if (strategy != null) {
            strategy.reportDownEnd();
        }
        String key = AdReporter.toKey(versionInfo.versionName);
        if (listeners.containsKey(key)) {
            List<DownloadCallback> l = listeners.get(key);
            for (DownloadCallback listener : l) {
                listener.onInstalled(status);
            }
        }
    }
}
