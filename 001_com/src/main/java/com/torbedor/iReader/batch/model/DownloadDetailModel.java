package com.torbedor.iReader.batch.model;

import java.util.List;

/** The downloaded chapters of one book: listed with their count and size, deleted. */
public abstract class DownloadDetailModel<T> {

    /** Told the chapters (count, total size as text), a failure, a deletion's end, and when to show again. */
    public interface IDownloadDetailListener {
        void onLoadChapterList(List<?> chapters, int count, String totalSize);

        void onLoadChapterListFailed(Exception e);

        void deleteSuccessful();

        void refreshView();
    }

    public abstract void loadChapterListById(String bookId, int downloadTaskType);

    public abstract void deleteChapterList(List<T> chapters);

    public abstract void deleteChapter(T chapter);

    public abstract void recycle();
}
