package com.milavex.sdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the steps of an ad's APK download, keyed by the ad's uuid, to the listeners tracking it.
 */
public class DownloadEventHub {
    private static final Map<String, List<DownloadEventListener>> LISTENERS = new ConcurrentHashMap<>();

    public interface DownloadEventListener {
        void onInterstitialDownloadAPKStart(boolean success, long id);

        void onInterstitialDownloadAPKPause(boolean success, long id);

        void onInterstitialDownloadAPKEnd(boolean success, long id);

        void onInterstitialInstallAPKStart(boolean success);

        void onInterstitialInstallAPKEnd(boolean success);
    }

    public static void register(String uuid, DownloadEventListener listener) {
        LISTENERS.computeIfAbsent(uuid, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public static void unregister(String uuid, DownloadEventListener listener) {
        List<DownloadEventListener> list = LISTENERS.get(uuid);
        if (list != null) {
            list.remove(listener);
        }
    }

    private static List<DownloadEventListener> of(String uuid) {
        List<DownloadEventListener> list = LISTENERS.get(uuid);
        return list == null ? java.util.Collections.emptyList() : list;
    }

    public static void downloadPause(String uuid, boolean success, long id) {
        for (DownloadEventListener l : of(uuid)) l.onInterstitialDownloadAPKPause(success, id);
    }

    public static void installStart(String uuid, boolean success) {
        for (DownloadEventListener l : of(uuid)) l.onInterstitialInstallAPKStart(success);
    }

    public static void installEnd(String uuid, boolean success) {
        for (DownloadEventListener l : of(uuid)) l.onInterstitialInstallAPKEnd(success);
    }
}
