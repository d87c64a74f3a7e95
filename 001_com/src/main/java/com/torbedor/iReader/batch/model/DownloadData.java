package com.torbedor.iReader.batch.model;

/**
 * One row of the batch download lists (a chapter, a cartoon paint, an audio album) with its
 * check state: 0 not checked, 1 checked, 2 not selectable (downloaded or downloading).
 */
public abstract class DownloadData<T> {

    public int mCheckStatus;

    public int getCheckedStatus() {
        return mCheckStatus;
    }

    public void setCheckStatus(int checkStatus) {
        mCheckStatus = checkStatus;
    }

    public abstract String getBookId();

    public abstract String getBookName();

    public abstract int getChapterId();

    public abstract String getChapterName();

    public abstract int getType();

    public abstract boolean checkEquals(T data);

    public abstract boolean checkEquals(String bookId, int chapterId);

    public boolean checkEquals(int bookId, int chapterId) {
        return checkEquals(String.valueOf(bookId), chapterId);
    }

    /** Size in bytes, as text; "0" when unknown. */
    public String getFileSize() {
        return "0";
    }

    /** Free or bought, so it needs no purchase before download. */
    public boolean isAsset() {
        return true;
    }

    public void setAsset(boolean isAsset) {
    }

    public void setDownloaded() {
    }

    public void setNeedsDownload() {
    }
}
