package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.core.download.CloudDownload;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;

import java.util.LinkedHashMap;

/**
 * The fetches of cloud books, one per file path. A book fetched tells the shelf to show it again.
 */
public class CloudDownloadManager {

    private static final CloudDownloadManager INSTANCE = new CloudDownloadManager();

    private final LinkedHashMap<String, CloudDownload> tasks = new LinkedHashMap<>();

    public static CloudDownloadManager getInstance() {
        return INSTANCE;
    }

    /** A second task for a file already fetched or waiting is dropped. */
    public synchronized void addTask(CloudDownload download) {
        if (!tasks.containsKey(download.getFilePath())) {
            tasks.put(download.getFilePath(), download);
        }
    }

    public synchronized void startTask(String path) {
        CloudDownload download = tasks.get(path);
        if (download == null || download.isRunning()) {
            return;
        }
        download.start(new CloudDownload.Listener() {
            @Override
            public void onEnd(CloudDownload d, boolean success) {
                synchronized (CloudDownloadManager.this) {
                    tasks.remove(d.getFilePath());
                }
                if (success) {
                    BookshelfManager.getInstance().markNeedReload();
                    BookshelfManager.getInstance().notifyShelfChanged();
                }
            }
        });
    }

    /** The state of the fetch of the file at path; null when it is not fetched or waiting. */
    public synchronized DOWNLOAD_INFO getDownloadInfo(String path) {
        CloudDownload download = tasks.get(path);
        return download == null ? null : download.getDownloadInfo();
    }

    /** The fetch of the file at path; null when it is not fetched or waiting. */
    public synchronized CloudDownload getTask(String path) {
        return tasks.get(path);
    }

    /** A task finished by another download: it goes, and the shelf shows the book again. */
    public void onTaskFinished(CloudDownload download) {
        synchronized (this) {
            tasks.remove(download.getFilePath());
        }
        BookshelfManager.getInstance().markNeedReload();
        BookshelfManager.getInstance().notifyShelfChanged();
    }
}
