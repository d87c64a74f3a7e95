/*
 * One reading or listening history record for a user and book. It is built from an open BookItem,
 * from a ChapterBean for listening with type fixed at 26, or by copying a
 * ReadHistoryForWelfareModel. The type code drives behavior: 31 is tested as a short play, 26 and
 * 27 by isTingOrAlbum, and types up to 25 combined with the TTS flag by isListenAndRead. Identity
 * is userId plus bookId: equals compares these two fields, and makeUniqueId joins them into the
 * key that ReadHistoryFetcher uses for deletes.
 */
package com.torbedor.iReader.read.history.model;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.adThird.BookEvent;
import com.torbedor.iReader.bookshelf.coldread.ShortPlayManager;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.entity.ChapterBean;

public class ReadHistoryModel extends BookEvent {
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
    public String chapterName;
    public int uiType;
    public String readposition;
    public int chapIndex;
    public float percent;
    public String isLastReadStatusTTS = "false";   // 是否正在听书
    public int mBookSrc;
    public String position;
    public int mDbPosition;
    public int mTotalChapterCount;         //总章节

    /**
     * Leaves every field at its default; test() builds on it.
     */
    public ReadHistoryModel() {

    }

    /**
     * The record's type is taken from the BookItem's mResourceType.
     */
    public static ReadHistoryModel create(BookItem info) {
        return new ReadHistoryModel(info, info.mResourceType);
    }

    public static ReadHistoryModel create(BookItem info, int type) {
        return new ReadHistoryModel(info, type);
    }

    /**
     * The given string replaces the default "false"; only the exact value "true" marks the record
     * as listened while reading.
     */
    public static ReadHistoryModel create(BookItem info, int type, String isListenAndRead) {
        ReadHistoryModel historyModel = create(info,type);
        historyModel.isLastReadStatusTTS = isListenAndRead;
        return historyModel;
    }

    /**
     * 书籍保存
     */
    private ReadHistoryModel(BookItem info, int type) {
        // The user name is read at construction and updateTime is stamped with the current time.
        // uiType, position and mDbPosition keep their defaults, and isLastReadStatusTTS stays
        // "false".
        userId = Account.getInstance().getUserName();
        bookId = String.valueOf(info.mBookID);
        bookName = info.mName;
        bookPinYin = info.getPinYin();
        bookPinYinAll = info.getPinYinALL();
        bookPath = info.mFile;
        bookAuthor = info.mAuthor;
        this.type = type;
        chapterName = info.mCurChapName;
        updateTime = System.currentTimeMillis();
        readposition = info.mReadPosition;
        chapIndex = info.mCurChapIndex;
        percent = info.mReadPercent;
        mBookSrc = info.mBookSrc;
    }


    /**
     * 听书保存
     */
    public ReadHistoryModel(ChapterBean chapterBean, String bookName) {
        // Path, author and both pinyin fields stay null; makePinYin can fill the pinyin later from
        // bookName.
        userId = Account.getInstance().getUserName();
        bookId = String.valueOf(chapterBean.mBookId);
        this.bookName = bookName;
        type = 26;
        chapterName = chapterBean.mChapterName;
        updateTime = System.currentTimeMillis();
        chapIndex = chapterBean.mChapterId;
        percent = chapterBean.percent;
        readposition = getTingPosition(chapterBean);
    }

    /**
     * Joins chapter id, position and duration with underscores; for example, chapter 12, position
     * 3050 and duration 600000 give "12_3050_600000".
     */
    private String getTingPosition(ChapterBean chapterBean) {
        return chapterBean.mChapterId + "_" + chapterBean.mPosition + "_" + chapterBean.mDuration;
    }

    /**
     * Copies the shared fields only, so mTotalChapterCount stays 0.
     */
    public ReadHistoryModel(ReadHistoryForWelfareModel request) {
        userId = request.userId;
        bookId = request.bookId;
        bookName = request.bookName;
        bookPinYin = request.bookPinYin;
        bookPinYinAll = request.bookPinYinAll;
        bookPath = request.bookPath;
        bookAuthor = request.bookAuthor;
        type = request.type;
        updateTime = request.updateTime;
        isDowning = request.isDowning;
        chapterName = request.chapterName;
        uiType = request.uiType;
        chapIndex = request.chapIndex;
        percent = request.percent;
        readposition = request.readposition;
        isLastReadStatusTTS = request.isLastReadStatusTTS;
        mBookSrc = request.mBookSrc;
        position = request.position;
        mDbPosition = request.mDbPosition;
    }

    /**
     * Only bookName and updateTime are set, so userId and bookId stay null.
     */
    public static ReadHistoryModel test() {
        ReadHistoryModel data = new ReadHistoryModel();
        data.bookName = "bookName";
        data.updateTime = System.currentTimeMillis();
        return data;
    }

    /**
     * Records for the same user and book are equal whatever their type, time or progress. The
     * other record's userId and bookId are dereferenced, so they must be non-null there.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj instanceof ReadHistoryModel) {
            ReadHistoryModel data = (ReadHistoryModel) obj;
            ret = data.userId.equals(userId) && data.bookId.equals(bookId);
        }
        return ret;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Parses bookId; returns 0 and logs when it is null, non-numeric or out of int range.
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
     * For example, user "u1" with book "1001" gives "u1_1001".
     */
    public String makeUniqueId() {
        return userId + "_" + bookId;
    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric bookId, whereas getBookIdInt
     * falls back to 0.
     */
    public String getBookCover() {
        return BookshelfManager.getCoverUrl(type, Integer.valueOf(bookId));
    }

    /**
     * Fills only the pinyin fields that are empty and keeps existing values; nothing happens when
     * bookName is empty.
     */
    public void makePinYin() {
        if (TextUtils.isEmpty(bookName)) {
            return;
        }
        if (TextUtils.isEmpty(bookPinYin)) {
            bookPinYin = core.getPinYinStr(bookName);
        }
        if (TextUtils.isEmpty(bookPinYinAll)) {
            bookPinYinAll = SearchLocalBookUtil.getPinYin(bookName);
        }
    }


    //书籍是否存在书架
    public boolean isExistInBookshelf() {
        boolean isExist = false;
        // Short plays are looked up by their string id; every other type goes through
        // Integer.parseInt, which throws on a non-numeric id.
        if (isShortPlay()) {
            isExist = ShortPlayManager.INSTANCE.isDramaExist(bookId);
        } else {
            isExist = PluginRely.isExistInBookshelf(Integer.parseInt(bookId));
        }
        return  isExist;
    }

    /**
     * For example, type 3 with "true" gives true, while type 26 with "true" gives false because
     * the type is above 25.
     */
    public boolean isListenAndRead() {
        return type <= 25 && "true".equals(isLastReadStatusTTS);
    }

    public boolean isTingOrAlbum() {
        return type == 26 || type == 27;
    }

    public boolean isShortPlay(){
        return type == 31;
    }

    //获取最近阅读的位置描述
    public String getHistoryDesc() {
        // A short play with chapIndex 5 shows "已看到第5集", and one with chapIndex 0 or below shows
        // "未开始观看". For other types, a chapter name that is null, empty or the text "null" in any
        // case shows "未开始阅读"; otherwise the chapter name is shown as is.
        String historyDesc;
        if(isShortPlay()){
            if(chapIndex > 0){
                historyDesc =  "已看到第" + chapIndex + "集";
            }else{
                historyDesc = "未开始观看";
            }
        }else{
            if (TextUtils.isEmpty(chapterName) || "null".equalsIgnoreCase(chapterName)) {
                historyDesc = "未开始阅读";
            } else {
                historyDesc = chapterName;
            }
        }
        return historyDesc;
    }


    /**
     * mBookSrc, position and mDbPosition are not printed.
     */
    @Override
    public String toString() {
        return "ReadHistoryModel{" +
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
                ", readposition='" + readposition + '\'' +
                ", chapIndex=" + chapIndex +
                ", chapIndex=" + mTotalChapterCount +
                ", percent=" + percent +
                ", isLastReadStatusTTS='" + isLastReadStatusTTS + '\'' +
                '}';
    }
}
