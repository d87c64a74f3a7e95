package com.torbedor.iReader.module.idriver.ad;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The reading records kept when the reader leaves a book for a recommended one (a link opened
 * from a chapter end): the records by book id, the record the open reader goes back to, and
 * whether the user added the book to the shelf meanwhile.
 */
public class ChapterRecBookManager {

    private static volatile ChapterRecBookManager sInstance;

    private final Map<Integer, RecordBookInfo> records = new HashMap<>();
    private RecordBookInfo currentBackRecordBookInfo;

    public static ChapterRecBookManager getInstance() {
        if (sInstance == null) {
            synchronized (ChapterRecBookManager.class) {
                if (sInstance == null) {
                    sInstance = new ChapterRecBookManager();
                }
            }
        }
        return sInstance;
    }

    /** Records the book being left; it becomes the one to go back to. */
    public synchronized void recordInfo(RecordBookInfo info) {
        if (info == null) {
            return;
        }
        records.put(info.getRecordBookId(), info);
        currentBackRecordBookInfo = info;
    }

    public synchronized RecordBookInfo findRecordInfoById(int bookId) {
        return records.get(bookId);
    }

    public synchronized RecordBookInfo removeRecordInfoByBookId(int bookId) {
        return records.remove(bookId);
    }

    public synchronized boolean hasRecordBook() {
        return !records.isEmpty();
    }

    /** The id of the book to go back to, null when there is none. */
    public synchronized Integer getRecordBookId() {
        return currentBackRecordBookInfo == null ? null : currentBackRecordBookInfo.getRecordBookId();
    }

    public synchronized RecordBookInfo getCurrentBackRecordBookInfo() {
        return currentBackRecordBookInfo;
    }

    public synchronized void setCurrentBackRecordBookInfo(RecordBookInfo info) {
        currentBackRecordBookInfo = info;
    }

    /** Leaving the reader goes back to a recorded book instead of closing. */
    public synchronized boolean isNeedOpenRecordBook() {
        return currentBackRecordBookInfo != null;
    }

    /** Whether the book (by its key) is the recorded one being opened again. */
    public synchronized boolean isBookIdByOpen(String bookKey) {
        return currentBackRecordBookInfo != null && bookKey != null
                && bookKey.equals(String.valueOf(currentBackRecordBookInfo.getRecordBookId()));
    }

    /** The recorded book's reader is closed: there is nothing more to go back to. */
    public synchronized void onDestroyInOpenBook(String bookKey) {
        if (isBookIdByOpen(bookKey)) {
            records.remove(currentBackRecordBookInfo.getRecordBookId());
            currentBackRecordBookInfo = null;
        }
    }

    public synchronized void fixAddShelf(int bookId, boolean added) {
        RecordBookInfo info = records.get(bookId);
        if (info != null) {
            info.setHasClickAddToBookShelf(added);
        }
    }

    /** Takes a book the user never added off the shelf again. */
    public void justDeleteBookFromBookShelf(BookItem item) {
        if (item != null && item.mID != -1) {
            DBAdapter.getInstance().deleteBook(item.mID);
        }
    }

    /** Keeps the read position of the recorded books that are not on the shelf, so going back resumes there. */
    public synchronized void saveRecordBookNotAddToShelf() {
        for (RecordBookInfo info : records.values()) {
            BookItem item = info.getBookItem();
            if (!info.isHasClickAddToBookShelf() && item != null && info.getCurrentReadPosition() != null) {
                item.mReadPosition = info.getCurrentReadPosition();
                DBAdapter.getInstance().updateBook(item);
            }
        }
    }

    /** A book left for a recommended one: where it was read, and whether it was added to the shelf. */
    public static class RecordBookInfo {
        private final int recordBookId;
        private final String bookName;
        private final String jumpUrl;
        private BookItem bookItem;
        private String currentReadPosition;
        private boolean hasClickAddToBookShelf;

        public RecordBookInfo(int recordBookId, String bookName, String jumpUrl) {
            this.recordBookId = recordBookId;
            this.bookName = bookName;
            this.jumpUrl = jumpUrl;
        }

        public int getRecordBookId() {
            return recordBookId;
        }

        public BookItem getBookItem() {
            return bookItem;
        }

        public void setBookItem(BookItem bookItem) {
            this.bookItem = bookItem;
        }

        public String getCurrentReadPosition() {
            return currentReadPosition;
        }

        public void setCurrentReadPosition(String currentReadPosition) {
            this.currentReadPosition = currentReadPosition;
        }

        public boolean isHasClickAddToBookShelf() {
            return hasClickAddToBookShelf;
        }

        public void setHasClickAddToBookShelf(boolean hasClickAddToBookShelf) {
            this.hasClickAddToBookShelf = hasClickAddToBookShelf;
        }
    }
}
