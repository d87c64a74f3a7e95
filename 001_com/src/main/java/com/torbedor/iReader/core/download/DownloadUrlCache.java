package com.torbedor.iReader.core.download;

import java.util.HashSet;
import java.util.Set;

/** The addresses fetched since the app started: a temporary file left from another address is not resumed. */
public class DownloadUrlCache {
    private static final DownloadUrlCache INSTANCE = new DownloadUrlCache();
    private final Set<String> urls = new HashSet<>();

    public static DownloadUrlCache getInstance() {
        return INSTANCE;
    }

    public synchronized boolean contains(String url) {
        return urls.contains(url);
    }

    public synchronized void add(String url) {
        urls.add(url);
    }
}
