package com.torbedor.iReader.read.Book;

/**
 * A book as the shelf and the reader keep it: its file, its online id, what it is, and where and
 * how long it was last read. mID is the local record id (-1 while the book is not saved),
 * mBookID the online book id (0 for a local file).
 */
public class BookItem {
    public long mID = -1;
    public int mBookID;
    public String mName;
    public String mFile;
    public int mType;
    public String mAuthor;
    public String mCoverPath;
    public String mCharset;
    public String mPinYin;
    public String mPinYinAll;
    public String mClass;

    public String mReadPosition;
    public float mReadPercent;
    public long mReadTime;
    public String mReadSumary;
    public int mReadZoom;
    public String mReadOffsetX;
    public String mReadOffsetY;
    public String mLastPageTitle;
    public long mLastUpdateDate;
    public boolean mIsLastReadStatusTTS;
    public int mHasRead;

    public int mCurChapIndex;
    public String mCurChapName;
    public int mRealChapId;
    public int mTotalChapCount;
    public int mNewChapCount;
    public int mBookOverStatus;

    public int mResourceType;
    public int mResourceId;
    public String mResourceName;

    public int mBookSrc;
    public int mAutoOrder;
    public int mDownStatus;
    public int mDownTotalSize;
    public String mDownUrl;
    public boolean mShelfHide;

    public BookItem() {
    }

    public BookItem(String file) {
        mFile = file;
    }

    /** Marks the book as read now (readlasttime). */
    public void setLastDate() {
        mReadTime = System.currentTimeMillis();
    }

    public String getBookPath() {
        return mFile;
    }

    public String getPinYin() {
        return mPinYin;
    }

    public String getPinYinALL() {
        return mPinYinAll;
    }

    /** A book of a magazine: it belongs to the magazine resource it was bought with. */
    public boolean isMagazine() {
        return mResourceId > 0;
    }
}
