package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import db.chapter.ChapDownloadProgress;
import db.chapter.PayResultCallback;

/**
 * Keeps the chapters of an online EBK3 book for reading offline: downloads them one after the
 * other into CHAP/<book>/<chap>.chp (those on disk already are skipped), one download a book
 * file, and tells the listener at the end (ok) or when it failed or was cancelled.
 */
public class EBK3ChapDownloadKey {
    private static final EBK3ChapDownloadKey INSTANCE = new EBK3ChapDownloadKey();

    private final Map<String, Task> tasks = new HashMap<>();
    private PayResultCallback listener;

    public static EBK3ChapDownloadKey getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(PayResultCallback listener) {
        this.listener = listener;
    }

    public synchronized void setDownloadListener(PayResultCallback listener) {
        this.listener = listener;
    }

    public synchronized boolean isDownloading(String bookFile) {
        return tasks.containsKey(bookFile);
    }

    /** Stops the book's download; the listener hears it failed. */
    public void cancelDownload(String bookFile) {
        Task task;
        synchronized (this) {
            task = tasks.remove(bookFile);
        }
        if (task != null) {
            task.cancel();
        }
    }

    /** Stops the book's download and deletes the chapters kept of it. */
    public void deleteChapters(String bookFile) {
        cancelDownload(bookFile);
        Book_Property property = LayoutCore.getFileBookProperty(bookFile);
        if (property != null && property.getBookId() > 0) {
            FILE.deleteDirectory(new File(PATH.getChapDir() + property.getBookId()));
        }
    }

    /**
     * Downloads chapters from the one numbered start (counting from 1) to the book's last one
     * (chapterCount chapters), unless the book file is downloading already.
     */
    public void download(int bookId, int start, String bookFile, int chapterCount) {
        Task task;
        synchronized (this) {
            if (tasks.containsKey(bookFile)) {
                return;
            }
            task = new Task(bookFile, bookId, Math.max(0, start - 1), chapterCount);
            tasks.put(bookFile, task);
        }
        task.next();
    }

    private void report(Task task, boolean ok) {
        PayResultCallback l;
        synchronized (this) {
            if (tasks.get(task.bookFile) == task) {
                tasks.remove(task.bookFile);
            }
            l = listener;
        }
        if (l != null) {
            l.onEventProgress(new ChapDownloadProgress(task.done, task.total), ok);
        }
    }

    private class Task {
        final String bookFile;
        final int bookId;
        final int end;
        final int total;
        int chap;
        int done;
        HttpChannel channel;
        boolean cancelled;

        Task(String bookFile, int bookId, int first, int chapterCount) {
            this.bookFile = bookFile;
            this.bookId = bookId;
            this.chap = first;
            this.end = chapterCount;
            this.total = Math.max(0, chapterCount - first);
        }

        /** Downloads the next chapter not on disk; the end when there is none. */
        void next() {
            HttpChannel c = null;
            synchronized (this) {
                if (cancelled) {
                    return;
                }
                while (chap < end && FILE.isExist(PATH.getChapPathName(bookId, chap))) {
                    chap++;
                    done++;
                }
                if (chap < end) {
                    c = new HttpChannel();
                    c.setOnHttpEventListener(new OnHttpEventListener() {
                        @Override
                        public void onHttpEvent(AbsHttpChannel ch, int what, Object result) {
                            if (what == AbsHttpChannel.EVENT_FILE) {
                                synchronized (Task.this) {
                                    chap++;
                                    done++;
                                }
                                next();
                            } else if (what == AbsHttpChannel.EVENT_ERROR) {
                                report(Task.this, false);
                            }
                        }
                    });
                }
                channel = c;
            }
            if (c == null) {
                report(this, true);
                return;
            }
            c.getUrlFile(URL.appendURLParam(URL.URL_EBK + "?bid=" + bookId + "&cid=" + chap), PATH.getChapPathName(bookId, chap));
        }

        void cancel() {
            HttpChannel c;
            synchronized (this) {
                cancelled = true;
                c = channel;
            }
            if (c != null) {
                c.cancel();
            }
            report(this, false);
        }
    }
}
