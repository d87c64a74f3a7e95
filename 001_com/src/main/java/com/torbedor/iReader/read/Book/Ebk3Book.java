/*
 * Handles EBK3 books whose chapters may be absent from the book file and instead come from
 * separate per-chapter files fetched on demand. A chapter needs fetching when the engine reports
 * it missing and no file exists at the chapter path for the book ID. openPositionBook refreshes
 * the book record, inserts cover pages, and appends a downloaded chapter file for the saved
 * position before opening there. cacheChapters fetches the chapters after the current one. For
 * online books the chapter list, its version and its pvs come from an EBK3_ChapterList_XML that is
 * created on first use and kept in chapterList.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.ebk3.Ebk3ChapCache;
import com.torbedor.iReader.core.ebk3.Ebk3ChapDownloader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.utils.MsgLiveData;
import com.torbedor.iReader.read.chap.EBK3_ChapterList_XML;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.ArrayList;

public class Ebk3Book extends BaseBookParser {
    /**
     * Null until chapters are first requested for an online book.
     */
    EBK3_ChapterList_XML chapterList;

    protected Ebk3Book(String path) {
        super(path);
    }

    /**
     * With no properties the book ID is unknown, so nothing counts as downloaded.
     */
    private static boolean isChapDownloaded(Book_Property bookProperty, int chapter) {
        if (bookProperty == null) {
            return false;
        }
        File file = new File(PATH.getChapPathName(bookProperty.getBookId(), chapter));
        if (file.exists()) {
            return true;
        }
        return false;
    }

    private boolean isChapMissing(int chapter) {
        return this.engine.isMissingChap(chapter);
    }

    /**
     * Works from a path alone, without an opened book. A missing book file needs download, a
     * chapter held inside the file does not, and otherwise the result depends on a downloaded
     * chapter file.
     */
    public static boolean needsDownload(String path, int chapter) {
        Book_Property fileBookProperty = LayoutCore.getFileBookProperty(path);
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (core.hasChap(path, chapter)) {
            return false;
        }
        return !isChapDownloaded(fileBookProperty, chapter);
    }

    public boolean needsCache(int chapter) {
        return isChapMissing(chapter) && !isChapDownloaded(this.bookProperty, chapter);
    }

    @Override
    public ArrayList<ChapterItem> getChapters(boolean exCount) {
        Book_Property book_Property = this.bookProperty;
        if (book_Property == null || !book_Property.isOnline()) {
            return super.getChapters(exCount);
        }
        EBK3_ChapterList_XML xml = this.chapterList;
        if (xml == null) {
            EBK3_ChapterList_XML newXml = new EBK3_ChapterList_XML(this.bookItem);
            this.chapterList = newXml;
            // On the first call the result of init() is returned and exCount is not passed on.
            return newXml.init();
        }
        return xml.getChapters(exCount);
    }

    public void cacheChapters(int i) {
        if (this.bookProperty != null) {
            LOG.E("LOG", "try cache:" + i);
            // The range is the mEbk3CacheChapLen chapters after i. For example, i = 10 with a
            // length of 5 covers chapters 11 to 15.
            int start = i + 1;
            int end = ConfigMgr.getInstance().getReadConfig().mEbk3CacheChapLen + start;
            // Earlier queued tasks for this book are cancelled and the downloader cleared, so only
            // the new range is fetched.
            Ebk3ChapCache.getInstance().cancelAll(this.bookProperty.getBookId(), 1);
            Ebk3ChapDownloader.getInstance().clear();
            ArrayList pending = new ArrayList();
            int maxTask = Ebk3ChapDownloader.getInstance().mMaxTask;
            Ebk3ChapDownloader.getInstance().setBookId(this.bookProperty.getBookId());
            int chap;
            // The first chapters go straight to the downloader while it accepts them, the rest are queued for caching.
            for (chap = start; chap < maxTask + start && chap < end && Ebk3ChapDownloader.getInstance().canDownload(); chap++) {
                if (isChapMissing(chap) && !isChapDownloaded(this.bookProperty, chap)) {
                    Ebk3ChapDownloader.getInstance().download(this.bookProperty.getBookId(), chap);
                }
            }
            // This loop continues from wherever the direct-download loop stopped, including when
            // canDownload turned false early.
            for (; chap < end; chap++) {
                if (isChapMissing(chap) && !isChapDownloaded(this.bookProperty, chap)) {
                    pending.add(Integer.valueOf(chap));
                }
            }
            for (int index = 0; index < pending.size(); index++) {
                LOG.E("LOG", "cache" + pending.get(index));
                Ebk3ChapCache.getInstance().addTask(this.bookProperty.getBookId(), (Integer) pending.get(index), 1);
            }
        }
    }

    @Override
    public boolean isOnlineBook() {
        BookItem bookItem = this.bookItem;
        // True only when the stored type is TYPE_EBK3, whatever the online flag in the properties.
        return bookItem != null && bookItem.mType == TYPE_EBK3;
    }

    @Override
    public boolean openPositionBook() {
        if (this.engine == null) {
            return false;
        }
        // When properties can be read, they overwrite author, name, ID and type, and the record is
        // saved.
        this.bookProperty = readBookProperty();
        if (this.bookProperty != null) {
            this.bookItem.mAuthor = this.bookProperty.getBookAuthor();
            this.bookItem.mName = this.bookProperty.getBookName();
            this.bookItem.mBookID = this.bookProperty.getBookId();
            this.bookItem.mType = this.bookProperty.getBookType();
            DBAdapter.getInstance().updateBook(this.bookItem);
        }
        this.engine.insertCover(1, PATH.getCoverDir() + "copyright.xhtml");
        this.engine.insertCover(2, PATH.getCoverDir() + "copyright.xhtml");
        onCoverInserted();
        initLayout();
        String str = this.position;
        // Byte and char based positions get up to 64 characters of the read summary appended.
        if (str != null && (str.startsWith("|EBK3_byte_") || str.startsWith("/EBK3_c_"))) {
            String summary = this.bookItem.mReadSumary;
            if (summary != null) {
                int length = summary.length();
                if (length > 64) {
                    length = 64;
                }
                // A 100-character summary, for example, appends "_text_" plus its first 64
                // characters.
                str = str + "_text_" + summary.substring(0, length);
            }
        }
        if (!(str == null || "".equals(str))) {
            int positionChapIndex = core.getPositionChapIndex(str);
            // A downloaded chapter file is appended only when that chapter is missing from the
            // book itself.
            if (isChapMissing(positionChapIndex) && isChapDownloaded(this.bookProperty, positionChapIndex)) {
                String chapPathName = PATH.getChapPathName(this.bookItem.mBookID, positionChapIndex);
                if (getLayoutCore() != null) {
                    getLayoutCore().appendChap(chapPathName, 10, null);
                }
            }
        }
        return this.engine.openPosition(str, this.startFlag);
    }

    @Override
    public ArrayList<ChapterItem> getChaptersLive(boolean exCount, MsgLiveData<ArrayList<ChapterItem>> liveData) {
        Book_Property book_Property = this.bookProperty;
        if (book_Property == null || !book_Property.isOnline()) {
            return super.getChapters(exCount);
        }
        EBK3_ChapterList_XML xml = this.chapterList;
        if (xml == null) {
            EBK3_ChapterList_XML newXml = new EBK3_ChapterList_XML(this.bookItem);
            this.chapterList = newXml;
            newXml.mMsgLiveData = liveData;
            return newXml.init();
        }
        xml.mMsgLiveData = liveData;
        return xml.getChapters(exCount);
    }

    @Override
    public void saveOffset(float x, float y) {
        // Saving a reading offset clears the new-chapter count before the base save.
        this.bookItem.mNewChapCount = 0;
        super.saveOffset(x, y);
    }

    @Override
    public int getChapListVersion() {
        EBK3_ChapterList_XML xml = this.chapterList;
        if (xml == null) {
            return 0;
        }
        // The server version wins when positive, otherwise the local one is used. Without a list
        // the version is 0.
        return xml.mServerChapListVersion > 0 ? xml.mServerChapListVersion : xml.mLocalChapListVersion;
    }

    @Override
    public int getChapListPvs() {
        EBK3_ChapterList_XML xml = this.chapterList;
        if (xml == null) {
            return 0;
        }
        return xml.mChapListPvs;
    }

    @Override
    public int getBookType() {
        return TYPE_EBK3;
    }

    @Override
    public void cacheChapter(int i) {
        cacheChapters(i);
    }
}
