package com.torbedor.iReader.online;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * Watches the book open in the reader for changes made to its shelf record meanwhile (e.g. it was
 * taken off the shelf while a video or another screen was in front): refresh looks again, and the
 * reader asks on its return whether the book is still kept.
 */
public class OnlineManager {
    private static final OnlineManager instance = new OnlineManager();

    private long bookId = -1;
    private boolean pendingChange;
    private boolean bookKept = true;

    public static OnlineManager getInstance() {
        return instance;
    }

    /** bookId: the book's shelf record id. */
    public synchronized void setBookId(long bookId) {
        this.bookId = bookId;
        pendingChange = false;
        bookKept = true;
    }

    /** Looks at the book's record again. */
    public void refresh() {
        long id;
        synchronized (this) {
            id = bookId;
        }
        if (id < 0) {
            return;
        }
        boolean kept = DBAdapter.getInstance().queryBook((int) id) != null;
        synchronized (this) {
            if (id == bookId && kept != bookKept) {
                bookKept = kept;
                pendingChange = true;
            }
        }
    }

    public synchronized boolean hasPendingChange() {
        return pendingChange;
    }

    public synchronized boolean isBookKept() {
        return bookKept;
    }

    public synchronized void clearPendingChange() {
        pendingChange = false;
    }

    /** The reader left the book. */
    public synchronized void onReadExit() {
        bookId = -1;
        pendingChange = false;
        bookKept = true;
    }
}
