package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * The chapters of online EBK3 books waiting to be downloaded ahead of the reader: each download
 * that ends (done or failed) hands the next waiting chapter to Ebk3ChapDownloader.
 */
public class Ebk3ChapCache {
    private static final Ebk3ChapCache INSTANCE = new Ebk3ChapCache();

    /** A waiting chapter: book, chapter and the kind of task (1: read ahead). */
    private static final class Task {
        final int bookId;
        final int chapId;
        final int type;

        Task(int bookId, int chapId, int type) {
            this.bookId = bookId;
            this.chapId = chapId;
            this.type = type;
        }
    }

    private final ArrayDeque<Task> tasks = new ArrayDeque<>();

    public static Ebk3ChapCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(int bookId, int chapId, int type) {
        tasks.add(new Task(bookId, chapId, type));
    }

    /** Drops the book's waiting chapters of the kind. */
    public synchronized void cancelAll(int bookId, int type) {
        Iterator<Task> it = tasks.iterator();
        while (it.hasNext()) {
            Task t = it.next();
            if (t.bookId == bookId && t.type == type) {
                it.remove();
            }
        }
    }

    /** A download ended: the next waiting chapter not yet on disk starts downloading. */
    void startNext() {
        Task next;
        synchronized (this) {
            do {
                next = tasks.poll();
            } while (next != null && FILE.isExist(PATH.getChapPathName(next.bookId, next.chapId)));
        }
        if (next != null) {
            Ebk3ChapDownloader.getInstance().download(next.bookId, next.chapId);
        }
    }

    /** Cancels the download the reader waits for (the key downloadChap gave: the chapter path). */
    public void cancel(String key) {
        Ebk3ChapDownloader.getInstance().cancel(key);
    }

    /**
     * Downloads a chapter: type 0 now, the reader waiting for it (returns the key to cancel it by);
     * other types ahead of the reader, started when a download is free, else queued.
     */
    public String downloadChap(int bookId, int chapId, int type) {
        if (type == 0) {
            return Ebk3ChapDownloader.getInstance().downloadNow(bookId, chapId);
        }
        if (Ebk3ChapDownloader.getInstance().canDownload()) {
            Ebk3ChapDownloader.getInstance().download(bookId, chapId);
        } else {
            addTask(bookId, chapId, type);
        }
        return PATH.getChapPathName(bookId, chapId);
    }
}
