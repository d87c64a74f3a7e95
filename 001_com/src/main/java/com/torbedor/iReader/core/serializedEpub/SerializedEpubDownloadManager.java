/*
 * Keeps at most one Download per key in a concurrent map and decides whether a start request
 * creates, resumes or ignores a task. A new key is stored and started. A known key reuses the
 * stored task and resumes it only when paused. Every public method is synchronized, and an empty
 * key or null download makes it a no-op.
 */
package com.torbedor.iReader.core.serializedEpub;

import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.download.DownloadManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

public class SerializedEpubDownloadManager extends DownloadManager {

    private ConcurrentHashMap<String, Download> downloads;

    public SerializedEpubDownloadManager() {
        super.init();
        if (downloads == null) {
            downloads = new ConcurrentHashMap<>();
        }
    }

    /**
     * Returns null for an empty key as well as for an unregistered one.
     */
    public synchronized Download getDownload(String key) {
        if (downloads == null || StringUtil.isEmpty(key))
            return null;
        return downloads.get(key);
    }

    public synchronized void removeDownload(String key) {
        if (downloads == null || StringUtil.isEmpty(key))
            return;
        // Only forgets the task; it does not pause or cancel it.
        downloads.remove(key);
    }

    public synchronized void startDownload(String key, Download download) {
        if (downloads == null || StringUtil.isEmpty(key) || download == null)
            return;

        // For a known key the download argument is discarded and the stored task is used instead.
        if (downloads.containsKey(key)) {
            LOG.D("SERIALIZEDEPUB", "SerializedEpubDownloadManager startCommonTask  containsKey::" + key);

            Download temp = downloads.get(key);
            // A status other than 1, 2 or 3 matches neither branch, so the stored task is left
            // untouched.
            int downloadStatus = temp.getDownloadInfo().downloadStatus;

            // 1: running, 3: waiting, 2: paused
            if (downloadStatus == 1 || downloadStatus == 3) {
                LOG.E("SERIALIZEDEPUB", "SerializedEpubDownloadManager startCommonTask  STATUS_RUN STATUS_WAIT::" + downloadStatus);
            } else if (downloadStatus == 2) {
                LOG.E("SERIALIZEDEPUB", "SerializedEpubDownloadManager startCommonTask  STATUS_PAUSE::");
                temp.start();
            }
        } else {
            LOG.D("SERIALIZEDEPUB", "SerializedEpubDownloadManager startCommonTask ::" + key);
            // Registered before start, so getDownload can return it while it runs.
            downloads.put(key, download);
            download.start();
        }

    }

}
