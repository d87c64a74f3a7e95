package com.milavex.sdk;

/**
 * Tracks the APK download of one ad: b() starts listening for its uuid in DownloadEventHub,
 * c() stops.
 */
public class ApkDownloadTask {
    private final DownloadEventHub.DownloadEventListener listener;
    private final String uuid;

    public ApkDownloadTask(DownloadEventHub.DownloadEventListener listener, String uuid) {
        this.listener = listener;
        this.uuid = uuid;
    }

    public void b() {
        DownloadEventHub.register(uuid, listener);
    }

    public void c() {
        DownloadEventHub.unregister(uuid, listener);
    }
}
