package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.core.download.CloudDownload;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;

import android.util.SparseIntArray;

import com.torbedor.iReader.app.URL;

import java.util.LinkedHashMap;

/**
 * The fetches of cloud books, one per file path. A book fetched tells the shelf to show it again.
 */
public class CloudDownloadManager {

    private static final CloudDownloadManager INSTANCE = new CloudDownloadManager();

    private final LinkedHashMap<String, CloudDownload> tasks = new LinkedHashMap<>();
    private final SparseIntArray downloaded = new SparseIntArray();
    private boolean needsFinish;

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
                    synchronized (CloudDownloadManager.this) {
                        downloaded.put(d.getResourceId(), downloaded.get(d.getResourceId()) + 1);
                        // a reader showing an older copy closes when it comes back
                        needsFinish = true;
                    }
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

    /** Where the whole file of the online book is fetched from (more parameters may follow). */
    public String getDownloadUrl(int bookId) {
        return URL.URL_BASE_PHP + "/zyuc/api/book_download?bid=" + bookId;
    }

    /** The books of the resource (e.g. a magazine's issues) fetched since the app started. */
    public synchronized int getDownloadedCount(int resourceId) {
        return downloaded.get(resourceId);
    }

    /** Whether the reader showing a cloud book must close when it comes back (its file is fetched anew). */
    public synchronized boolean needsFinish() {
        return needsFinish;
    }

    public synchronized void setNeedsFinish(boolean needsFinish) {
        this.needsFinish = needsFinish;
    }
}
