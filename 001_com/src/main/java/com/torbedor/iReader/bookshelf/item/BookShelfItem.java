package com.torbedor.iReader.bookshelf.item;

/**
 * One book (or folder member) on the shelf. The m-prefixed fields mirror the booklist columns that
 * ShelfItemStore reads and writes; the plain fields are what the shelf adapters, the search cursor
 * and the reader fill and bind.
 */
public class BookShelfItem {

    /** booklist.class of a book that stands on the shelf itself, not in a folder. */
    public static final String CLASS_SHELF = "\u4e66\u67b6";

    // booklist columns
    public int mID;
    public int mBookID;
    public String mName;
    public int mType;
    public boolean mCoverUseDefault;
    public String mCoverPath;
    public String mFile;
    public int mNewChapCount;
    public boolean mHasNewChap;
    public String mAuthor;
    public String mReadSummary;
    public String mReadPosition;
    public String mReadPercent;
    public String mClass;
    public long mShelfOrder;
    public long mShelfOrderInFolder;
    public int mDownTotalSize;
    public int mResourceId;
    public String mResourceName;
    public int mResourceType;
    public int mResourceVersion;
    public String mExtTxt1;
    public String mExtTxt2;
    public String mExtTxt3;
    public int mExtInt1;
    public String mCharset;
    public String mPinyin;
    public String mReadLastTime;
    public int mReadZoom;
    public String mReadOffsetX;
    public String mReadOffsetY;
    public String mIsbn;
    public String mPublisher;
    public String mPublishDate;
    public String mTags;
    public int mDownStatus;
    public String mDownUrl;
    public boolean mShelfCanDelete;
    public int mShelfWeight;
    public boolean mShelfHide;
    public int mAutoOrder;
    public int mBookStatus;
    public int mReadTotalTime;
    public int mTotalChapCount;
    public int mCurChapIndex;
    public int mHasRead;
    public String mCurChapName;
    public ItemState mItemState;
    public boolean mIsPlaying;

    // shelf view fields
    public int id;
    public int bookId;
    public String name;
    public String bookName;
    public int type;
    public int bookType;
    public int subType;
    public String author;
    public String path;
    public String filePath;
    public String coverPath;
    public String coverUrl;
    public String coverKey;
    public int coverFlag;
    public int coverStyle;
    public boolean isDefaultCover;
    public int cornerMark;
    public String markInfo;
    public int badgeState;
    public int resId;
    public int status;
    public int resourceId;
    public String resourceName;
    public int resourceType;
    public int resourceVersion;
    public boolean hasNewChapter;
    public String readSummary;
    public String summary;
    public String readPosition;
    public String position;
    public String readPercent;
    public String percent;
    public int readState;
    public int readStatus;
    public int readChapter;
    public int readChapterCount;
    public int chapterCount;
    public String ext3;
    public String pinyin;
    public String label;
    public int downloadedSize;
    public BookCoverInfo downloadInfo;
    public BookCoverInfo coverInfo;
    public boolean hasPriceRemind;
    public boolean inFolder;
    public boolean lastReadTts;
    public String bookClass;
    public boolean selected;

    // exposure tracking of the cover
    public String trackType;
    public int trackPosition;
    public String trackStyle;
    public String trackPage;

    /** The book stands in a folder: its class names the folder. */
    public boolean isFolder() {
        return mClass != null && mClass.length() > 0 && !CLASS_SHELF.equals(mClass);
    }

    public String getFilePath() {
        return mFile;
    }

    public String getPinyin() {
        return mPinyin;
    }

    public String getExtTxt3() {
        return mExtTxt3;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    /** The book's serialization is over (booklist bookstatus 1). */
    public boolean isFinished() {
        return mBookStatus == 1;
    }

    public boolean isCompleted() {
        return isFinished();
    }

    public void setTrackInfo(String type, int position, String style, String page) {
        trackType = type;
        trackPosition = position;
        trackStyle = style;
        trackPage = page;
    }
}
