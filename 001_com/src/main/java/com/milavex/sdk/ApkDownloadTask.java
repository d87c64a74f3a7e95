package com.milavex.sdk;

/**
 * Tracks the APK download of one ad: start() starts listening for its uuid in DownloadEventHub,
 * cancel() stops.
 */
public class ApkDownloadTask {
    private final DownloadEventHub.DownloadEventListener listener;
    private final String uuid;

    public ApkDownloadTask(DownloadEventHub.DownloadEventListener listener, String uuid) {
        this.listener = listener;
        this.uuid = uuid;
    }

    public void start() {
        DownloadEventHub.register(uuid, listener);
    }

    public void cancel() {
        DownloadEventHub.unregister(uuid, listener);
    }
}
