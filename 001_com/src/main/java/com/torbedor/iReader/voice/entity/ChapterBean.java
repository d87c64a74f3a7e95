package com.torbedor.iReader.voice.entity;

import com.torbedor.iReader.batch.model.DownloadData;

import java.io.Serializable;

/**
 * One chapter of an audio book: its book and chapter, type, duration (ms), play position, size
 * and download state.
 */
public class ChapterBean extends DownloadData<ChapterBean> implements Serializable {

    public int mBookId;
    public String mBookName;
    public int mChapterId;
    public String mChapterName;
    public int mType;
    /** Length in milliseconds. */
    public long mDuration;
    /** Play position within the chapter. */
    public int mPosition;
    /** Size of the downloaded file in bytes, as text. */
    public String mSize;
    public int downloadStatus;
    public float mProgress;
    private boolean downloaded;

    @Override
    public String getBookId() {
        return String.valueOf(mBookId);
    }

    @Override
    public String getBookName() {
        return mBookName;
    }

    @Override
    public int getChapterId() {
        return mChapterId;
    }

    @Override
    public String getChapterName() {
        return mChapterName;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public String getFileSize() {
        return mSize == null ? "0" : mSize;
    }

    @Override
    public boolean checkEquals(ChapterBean data) {
        return data != null && data.mBookId == mBookId && data.mChapterId == mChapterId;
    }

    @Override
    public boolean checkEquals(String bookId, int chapterId) {
        return String.valueOf(mBookId).equals(bookId) && chapterId == mChapterId;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    @Override
    public boolean isAsset() {
        return isBuy == 1 || isFree == 1;
    }

    @Override
    public void setAsset(boolean isAsset) {
        isBuy = isAsset ? 1 : 0;
    }

    @Override
    public void setDownloaded() {
        downloaded = true;
    }

    @Override
    public void setNeedsDownload() {
        downloaded = false;
    }

    /** How far the chapter was listened, 0 to 100 (the reading history shows it). */
    public float percent;

    /** 1 when the chapter is bought, 1 when it is free; else it cannot be picked for download. */
    public int isBuy;
    public int isFree;
}
