/*
 * A flat copy of a reading-history record, built from a ReadHistoryModel, that adds a cover URL
 * and a 0/1 read-or-listen flag. ReadHistoryModel has a constructor that converts back. That
 * constructor copies the same shared fields but not bookCover, bookType or bookDesc, and this
 * class never fills bookDesc from its source. ReadHistoryModel's mTotalChapterCount is not carried
 * over in either direction.
 */
package com.torbedor.iReader.read.history.model;

import com.torbedor.iReader.adThird.BookEvent;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.tools.LOG;

public class ReadHistoryForWelfareModel extends BookEvent {
    public String userId;
    public String bookId;
    public String bookName;
    public String bookPinYin;
    public String bookPinYinAll;
    public String bookPath;
    public String bookAuthor;
    public int type;
    public long updateTime;
    public boolean isDowning;
    public String bookDesc;
    public String chapterName;
    public int uiType;
    public int chapIndex;
    public float percent;
    public String readposition;
    public String isLastReadStatusTTS = "false";   // 是否正在听书
    public int mBookSrc;                            // 书籍来源
    public String position;
    public int mDbPosition;
    //extend
    public String bookCover;
    public int bookType;      //0 纯阅读 1 听书

    /**
     * Leaves every field at its default: isLastReadStatusTTS is "false" and bookType is 0.
     */
    public ReadHistoryForWelfareModel() {
    }

    /**
     * A null source leaves the object exactly as the no-arg constructor would.
     */
    public ReadHistoryForWelfareModel(ReadHistoryModel info) {
        if (info == null) {
            return;
        }
        userId = info.userId;
        bookId = info.bookId;
        bookName = info.bookName;
        bookPinYin = info.bookPinYin;
        bookPinYinAll = info.bookPinYinAll;
        bookPath = info.bookPath;
        bookAuthor = info.bookAuthor;
        type = info.type;
        updateTime = info.updateTime;
        isDowning = info.isDowning;
        chapterName = info.chapterName;
        uiType = info.uiType;
        chapIndex = info.chapIndex;
        percent = info.percent;
        readposition = info.readposition;
        isLastReadStatusTTS = info.isLastReadStatusTTS;
        mBookSrc = info.mBookSrc;
        position = info.position;
        mDbPosition = info.mDbPosition;
        //extend
        bookCover = BookshelfManager.getCoverUrl(type, info.getBookIdInt());
        // 26 为听书类型
        boolean isBook =  !(26 == info.type || "true".equals(info.isLastReadStatusTTS));
        // The cover URL uses the source's numeric id, and that id is 0 when bookId does not parse.
        // bookType becomes 1 when type is 26 or the TTS flag is exactly "true"; for example, type
        // 3 with "true" gives 1 and type 3 with "false" gives 0. A null flag counts as not
        // listening.
        bookType = isBook ? 0 : 1;
    }

    /**
     * Returns 0 when bookId is null, non-numeric or outside the int range, and logs the exception.
     * For example, "12345" gives 12345 and "abc" gives 0.
     */
    public int getBookIdInt() {
        int bid = 0;
        try {
            bid = Integer.parseInt(bookId);
        } catch (Exception e) {
            LOG.e(e);
        }
        return bid;
    }

    /**
     * bookDesc, bookCover and bookType are not printed.
     */
    @Override
    public String toString() {
        return "ReadHistoryForWelfareModel{" +
                "userId='" + userId + '\'' +
                ", bookId='" + bookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", bookPinYin='" + bookPinYin + '\'' +
                ", bookPinYinAll='" + bookPinYinAll + '\'' +
                ", bookPath='" + bookPath + '\'' +
                ", bookAuthor='" + bookAuthor + '\'' +
                ", type=" + type +
                ", updateTime=" + updateTime +
                ", isDowning=" + isDowning +
                ", chapterName='" + chapterName + '\'' +
                ", uiType=" + uiType +
                ", chapIndex=" + chapIndex +
                ", percent=" + percent +
                ", readposition='" + readposition + '\'' +
                ", isLastReadStatusTTS='" + isLastReadStatusTTS + '\'' +
                ", mBookSrc=" + mBookSrc +
                ", position='" + position + '\'' +
                ", mDbPosition=" + mDbPosition +
                '}';
    }
}
