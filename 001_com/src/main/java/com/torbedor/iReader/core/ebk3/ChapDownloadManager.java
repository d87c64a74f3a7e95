package com.torbedor.iReader.core.ebk3;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The chapter downloads of online EBK3 books the reader (or read-aloud) asks for, one a chapter
 * file: a chapter asked for again while its download runs is not downloaded twice.
 */
public class ChapDownloadManager {
    private static final ChapDownloadManager INSTANCE = new ChapDownloadManager();

    private int bookId;
    private final HashSet<String> pendingPaths = new HashSet<>();
    private final Map<String, ChapDownload> running = new HashMap<>();

    public static ChapDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * The book whose chapters are downloaded now (type 1: the reader asks); the downloads of
     * other books stop, but for chapter files still waited for.
     */
    public synchronized void setBookDownloading(int bookId, int type) {
        if (bookId == this.bookId) {
            return;
        }
        this.bookId = bookId;
        Iterator<ChapDownload> it = running.values().iterator();
        while (it.hasNext()) {
            ChapDownload d = it.next();
            if (d.bookId != bookId && !pendingPaths.contains(d.path)) {
                d.cancel();
                it.remove();
            }
        }
    }

    /** The chapter file at path is waited for until its download ends. */
    public synchronized void addPendingPath(String path) {
        pendingPaths.add(path);
    }

    /** Downloads the chapter (fee 1: its fee may be taken first); a running download of it takes the callback. */
    public void downloadChap(int bookId, int chapIdx, int fee, ChapDownload.Callback callback) {
        ChapDownload d;
        synchronized (this) {
            ChapDownload now = new ChapDownload(bookId, chapIdx, fee);
            d = running.get(now.path);
            if (d != null) {
                d.addCallback(callback);
                return;
            }
            d = now;
            d.addCallback(callback);
            running.put(d.path, d);
        }
        d.start();
    }

    synchronized void onEnd(ChapDownload d) {
        if (running.get(d.path) == d) {
            running.remove(d.path);
        }
        pendingPaths.remove(d.path);
    }

    /** Stops the download of the chapter file at path; its callbacks hear nothing. */
    public void cancel(String path) {
        ChapDownload d;
        synchronized (this) {
            d = running.remove(path);
            pendingPaths.remove(path);
        }
        if (d != null) {
            d.cancel();
        }
    }
}
