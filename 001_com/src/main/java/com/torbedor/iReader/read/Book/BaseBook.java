package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.utils.MsgLiveData;
import com.torbedor.iReader.read.ui.bean.FeeInfo;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.httpserver.IHttpStream;

import java.io.File;
import java.util.ArrayList;

/**
 * A book the reader opens: its record (BookItem), where reading starts, its chapters, bookmarks,
 * highlights and ideas. Books laid out by the layout engine (BaseBookParser and its kinds) open
 * through setLayoutCore and load; web-like books (AbstractBookParser) override the parts they do
 * themselves. open picks the kind from the file.
 */
public abstract class BaseBook {
    /** Book types as BookItem.mType keeps them. */
    public static final int TYPE_TXT = 1;
    public static final int TYPE_CHM = 3;
    public static final int TYPE_EPUB = 5;
    public static final int TYPE_EBK3 = 10;
    public static final int TYPE_SERIAL_EPUB = 24;

    protected BookItem bookItem;
    protected LayoutCore engine;
    protected Book_Property bookProperty;
    /** Where the next open starts; the saved reading position unless a jump set another. */
    protected String position;
    /** Where this reading session started. */
    protected String startPosition;
    protected int startFlag;
    protected boolean loaded;
    protected boolean loading;
    protected boolean openedFlag;
    protected boolean temporaryPosition;
    protected boolean addToShelf;
    protected FeeInfo feeInfo;
    protected final ArrayList<LocalIdeaBean> ideas = new ArrayList<>();

    protected BaseBook(String path) {
        BookItem item = DBAdapter.getInstance().queryBook(path);
        if (item == null) {
            item = new BookItem(path);
            item.mName = FILE.getNameNoPostfix(path);
            item.mType = typeOf(path);
        }
        bookItem = item;
        position = item.mReadPosition;
    }

    public static int typeOf(String path) {
        String name = path == null ? "" : path.toLowerCase();
        if (name.endsWith(".epub")) {
            return TYPE_EPUB;
        }
        if (name.endsWith(".ebk3") || name.endsWith(".ebk")) {
            return TYPE_EBK3;
        }
        if (name.endsWith(".chm")) {
            return TYPE_CHM;
        }
        return TYPE_TXT;
    }

    /** The book at path, of the kind its file is; null for a missing file. */
    public static BaseBook open(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BookItem stored = DBAdapter.getInstance().queryBook(path);
        // A serialized epub is known by its record, not by its file name.
        int type = stored != null && stored.mType == TYPE_SERIAL_EPUB ? TYPE_SERIAL_EPUB : typeOf(path);
        switch (type) {
            case TYPE_SERIAL_EPUB:
                return new SubscribeBook(path);
            case TYPE_EPUB:
                return new EpubBook(path);
            case TYPE_EBK3:
                return new Ebk3Book(path);
            case TYPE_CHM:
                return new ChmBook(path);
            default:
                return new BaseBookParser(path);
        }
    }

    /** Removes a book's record, and with deleteFile its file too. A null item does nothing. */
    public static void deleteBookData(BookItem item, boolean deleteFile) {
        if (item == null) {
            return;
        }
        if (item.mID != -1) {
            DBAdapter.getInstance().deleteBook(item.mID);
        }
        if (deleteFile && item.mFile != null) {
            FILE.delete(item.mFile);
        }
    }

    // ---- what the book is ----

    public BookItem getBookItem() {
        return bookItem;
    }

    public int getBookId() {
        return bookItem.mBookID;
    }

    public String getBookName() {
        return bookItem.mName;
    }

    public String getBookAuthor() {
        return bookItem.mAuthor;
    }

    public int getBookType() {
        return bookItem.mType;
    }

    public Book_Property getProperty() {
        return bookProperty;
    }

    public LayoutCore getLayoutCore() {
        return engine;
    }

    public void setLayoutCore(LayoutCore layoutCore) {
        this.engine = layoutCore;
    }

    public boolean isOnlineBook() {
        return bookItem.mBookID != 0;
    }

    public boolean isLocalBook() {
        return bookItem.mBookID == 0;
    }

    public boolean isSerialBook() {
        return getBookType() == TYPE_SERIAL_EPUB;
    }

    public boolean isZyEpub() {
        return false;
    }

    public boolean isZyEpubTrail() {
        return false;
    }

    /** A typeset (fine) book: it brings its own fonts and layout. */
    public boolean isFineBook() {
        return isZyEpub();
    }

    public boolean isPreviewBook() {
        return isZyEpubTrail();
    }

    /** Local files have no paid chapters. */
    public boolean isFreeBook() {
        return isLocalBook();
    }

    public boolean isFeeExempt() {
        return isFreeBook();
    }

    public boolean isFixedLayout() {
        return false;
    }

    public boolean isScreenDirLimited() {
        return isFixedLayout();
    }

    /** 0: the layout may change; otherwise it is locked. */
    public int getLayoutLockType() {
        return isFixedLayout() ? 1 : 0;
    }

    public boolean isAlternateLayoutType() {
        return false;
    }

    public boolean hasLayoutDirection() {
        return isFineBook();
    }

    public boolean hasEmbeddedFonts() {
        return isFineBook();
    }

    public boolean supportsLanguage() {
        return !isFineBook();
    }

    public boolean supportsLayoutSwitch() {
        return !isFixedLayout();
    }

    public boolean supportsNightStyle() {
        return !isFixedLayout();
    }

    public boolean isVerticalLayout() {
        return supportsLayoutSwitch() && ConfigMgr.getInstance().getReadConfig().mIsVLayout;
    }

    public String getCharset() {
        return bookItem.mCharset;
    }

    public String setCharset(String charset) {
        return (bookItem.mCharset = charset);
    }

    public int getDefaultMode() {
        return 0;
    }

    public boolean canSelectText() {
        return true;
    }

    public boolean isSupportCopy() {
        return true;
    }

    public boolean isSupportIdea() {
        return true;
    }

    public boolean isSupportFont() {
        return !isFineBook();
    }

    public boolean isSupportSearch() {
        return true;
    }

    public boolean isSupportShare() {
        return true;
    }

    public boolean isSupportHighlight() {
        return true;
    }

    public boolean isSupportTTS() {
        return true;
    }

    public boolean isSupportAutoScroll() {
        return true;
    }

    public IHttpStream getHttpStream() {
        return null;
    }

    public void setFeeInfo(FeeInfo feeInfo) {
        this.feeInfo = feeInfo;
    }

    public void setAddToShelf(boolean addToShelf) {
        this.addToShelf = addToShelf;
    }

    // ---- opening ----

    /** Opens the book file: 0 or more when it opened, else a negative error. */
    protected abstract int openBook();

    /** Goes to the start position once the book file is open; the engine then tells the reader. */
    public boolean openPositionBook() {
        return engine != null && engine.openPosition(position, startFlag);
    }

    /** Opens the book and goes to where reading starts; the engine then tells the reader. */
    public void load() {
        loading = true;
        startPosition = position;
        loaded = openBook() >= 0 && openPositionBook();
        loading = false;
    }

    /** Opens the book again, at the current position when keepPosition is set. */
    public void reload(boolean keepPosition) {
        if (keepPosition && engine != null && engine.getPosition() != null) {
            position = engine.getPosition();
        }
        load();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Busy while the book is being opened; settings are then only saved. */
    public boolean isBusy() {
        return loading;
    }

    public boolean isOpen() {
        return loaded;
    }

    public boolean isOpened() {
        return openedFlag;
    }

    public void setOpenedFlag(boolean opened) {
        this.openedFlag = opened;
    }

    public void close() {
        loaded = false;
        if (engine != null) {
            engine.close();
        }
    }

    public void refresh() {
        if (engine != null) {
            engine.onRefreshPage(true);
        }
    }

    public void clearCache() {
    }

    // ---- position and progress ----

    public String getPosition() {
        return position;
    }

    public Positon getPosition(String tag) {
        Positon p = new Positon();
        p.mPosition = tag;
        p.mChapIndex = core.getPositionChapIndex(tag);
        return p;
    }

    /** Sets where the next open starts; a book that already had such a position keeps the mark. */
    public void setPosition(String position) {
        temporaryPosition = this.position != null && !this.position.equals(bookItem.mReadPosition);
        this.position = position;
    }

    public boolean hasTemporaryPosition() {
        return temporaryPosition;
    }

    public String getStartPosition() {
        return startPosition;
    }

    /** Where the engine is now; the start position before the book is open. */
    public String getCurrentPosition() {
        String current = engine == null ? null : engine.getPosition();
        return current != null ? current : startPosition;
    }

    public String getLastReadPosition() {
        return bookItem.mReadPosition;
    }

    public int getCurrentChapterIndex() {
        if (engine != null && engine.isBookOpened()) {
            return engine.getChapIndexCur();
        }
        int chap = core.getPositionChapIndex(position);
        return chap < 0 ? 0 : chap;
    }

    /** The chapter number (from 1) the reader is in. */
    public int getChapterId() {
        return getCurrentChapterIndex() + 1;
    }

    /** The book's chapter for a chapter of the engine; the same index for a book the engine holds whole. */
    public int getRealChapIndex(int engineChapIndex) {
        return engineChapIndex;
    }

    /** How far the saved position is into the book, in hundredths of a percent (0 to 10000). */
    public int getReadProgress() {
        return Math.round(bookItem.mReadPercent * 10000);
    }

    public void setProgress(int progress) {
        bookItem.mReadPercent = progress / 10000f;
    }

    /** The last page of the current chapter, counted from 0. */
    public int getLastPageIndex() {
        return engine == null ? 0 : Math.max(0, engine.getPageIndexCur());
    }

    public long getOffset(String position, int type) {
        return 0;
    }

    public void setViewOffset(float x, float y) {
        bookItem.mReadOffsetX = String.valueOf(x);
        bookItem.mReadOffsetY = String.valueOf(y);
    }

    /** Keeps the view offset and where the open book is read to (the engine's position), and saves the record. */
    public void saveOffset(float x, float y) {
        setViewOffset(x, y);
        saveReadPosition(engine != null && engine.isBookOpened() ? engine.getPosition() : null);
    }

    /** Keeps the reading position, with the chapter and progress the engine has there, and saves the record. */
    public void saveReadPosition(String readPosition) {
        if (readPosition == null) {
            return;
        }
        bookItem.mReadPosition = readPosition;
        position = readPosition;
        if (engine != null && engine.isBookOpened()) {
            bookItem.mCurChapIndex = engine.getChapIndexCur();
            bookItem.mCurChapName = engine.getChapterNameCur();
            bookItem.mReadPercent = engine.getPositionPercent();
            bookItem.mReadSumary = engine.getPageContent();
        }
        saveBookInfo(false);
    }

    public void saveReadTime(float timePosition, float chapterProgress) {
        bookItem.mReadTime = System.currentTimeMillis();
        saveBookInfo(false);
    }

    public void saveBookProgress(Object progress, float totalProgress, float chapterProgress) {
        bookItem.mReadPercent = totalProgress;
        saveReadTime(totalProgress, chapterProgress);
    }

    /** Writes the record: inserted when new, updated otherwise; with touch the read time is now. */
    public void saveBookInfo(boolean touch) {
        if (touch) {
            bookItem.mReadTime = System.currentTimeMillis();
        }
        if (bookItem.mID == -1) {
            bookItem.mID = DBAdapter.getInstance().insertBook(bookItem);
        } else {
            DBAdapter.getInstance().updateBook(bookItem);
        }
    }

    /** Reads the record again from the shelf database. */
    public void refreshBookInfo() {
        BookItem item = DBAdapter.getInstance().queryBook(bookItem.mFile);
        if (item != null) {
            bookItem = item;
        }
    }

    // ---- chapters ----

    /** The engine's catalogue. */
    public ArrayList<ChapterItem> getChapters(boolean exCount) {
        ArrayList<ChapterItem> list = new ArrayList<>();
        if (engine != null) {
            int count = engine.getCatalogCount();
            for (int i = 0; i < count; i++) {
                list.add(engine.getCatalogItemByIndex(i));
            }
        }
        return list;
    }

    public ArrayList<ChapterItem> getChaptersLive(boolean exCount, MsgLiveData<ArrayList<ChapterItem>> liveData) {
        return getChapters(exCount);
    }

    public ArrayList<ChapterItem> getChapterList(boolean exCount) {
        return getChapters(exCount);
    }

    public ArrayList<ChapterItem> getChapterList(boolean exCount, MsgLiveData<ArrayList<ChapterItem>> liveData) {
        return getChaptersLive(exCount, liveData);
    }

    public int getChapterCount() {
        return engine == null ? 0 : engine.getCatalogCount();
    }

    public boolean hasCatalog() {
        return getChapterCount() > 0;
    }

    public int getPageCount() {
        return 0;
    }

    /** The catalogue of an online book as its server versions it; a local book's is version 0. */
    public int getChapListVersion() {
        return 0;
    }

    public int getChapListPvs() {
        return 0;
    }

    public int getCatalogBookId() {
        return getBookId();
    }

    public int getCatalogVersion() {
        return getChapListVersion();
    }

    public void cacheChapter(int chapIndex) {
    }

    // ---- bookmarks ----

    public ArrayList<BookMark> getBookMarks() {
        return DBAdapter.getInstance().queryBookMarksA(bookItem.mID);
    }

    /** Marks the current page: its position, how far into the book it is and its first text. */
    public boolean addBookMark(String summary, float percent, float pageIndex) {
        if (engine == null || !engine.isBookOpened()) {
            return false;
        }
        if (bookItem.mID == -1) {
            saveBookInfo(true);
        }
        BookMark mark = new BookMark();
        mark.mBookID = bookItem.mID;
        mark.mPositon = engine.getPageMinPosition();
        mark.mPercent = percent;
        mark.mSummary = summary;
        mark.mDate = System.currentTimeMillis();
        return DBAdapter.getInstance().insertBookMark(mark) != -1;
    }

    public boolean hasBookMark(String summary, float percent, float pageIndex) {
        if (engine == null) {
            return false;
        }
        for (BookMark mark : getBookMarks()) {
            if (engine.isPositionInCurPage(mark.mPositon)) {
                return true;
            }
        }
        return false;
    }

    public boolean deleteBookMark(BookMark mark) {
        return DBAdapter.getInstance().deleteBookMark(mark.mID);
    }

    public boolean deleteBookMarks(ArrayList<BookMark> marks) {
        return DBAdapter.getInstance().deleteBookMarks(marks);
    }

    // ---- highlights and ideas ----

    public ArrayList<BookHighLight> getHighLights() {
        return DBAdapter.getInstance().queryHighLightsA(bookItem.mID);
    }

    /**
     * Saves a highlight; with null, the engine's current selection becomes one. Returns its id, or
     * -1 when there is nothing to save.
     */
    public long addHighlight(BookHighLight highLight, int color) {
        BookHighLight h = highLight != null ? highLight : fromSelection();
        if (h == null) {
            return -1;
        }
        if (bookItem.mID == -1) {
            saveBookInfo(true);
        }
        h.bookId = bookItem.mID;
        h.color = color;
        h.id = DBAdapter.getInstance().insertHighLight(h);
        if (engine != null) {
            engine.exitHighlight();
        }
        return h.id;
    }

    /** A highlight that will carry a note: saved like any highlight, the note is added to it later. */
    public long addHighlightNote(BookHighLight highLight, int color) {
        return addHighlight(highLight, color);
    }

    private BookHighLight fromSelection() {
        if (engine == null || engine.getHighlightPosition(true) == null) {
            return null;
        }
        BookHighLight h = new BookHighLight();
        h.positionS = engine.getHighlightPosition(true);
        h.positionE = engine.getHighlightPosition(false);
        h.summary = engine.getHighlightContentContainLineBreak(-1, 0);
        return h;
    }

    public void updateHighlightColor(BookHighLight highLight, int color) {
        highLight.color = color;
        DBAdapter.getInstance().updateHighLight(highLight);
        if (engine != null) {
            engine.editHighlightItem(highLight.id, highLight.getType(), highLight.getType());
        }
    }

    public void removeHighLight(BookHighLight highLight) {
        DBAdapter.getInstance().deleteHighLight(highLight.id);
        if (engine != null) {
            engine.onRefreshPage(false);
        }
    }

    /** Drops the engine's marks; they are drawn again from the saved highlights. */
    public void resetHighlights() {
        if (engine != null) {
            engine.clearHighlightItems();
        }
    }

    public void clearHighLightSelection() {
        if (engine != null) {
            engine.exitHighlight();
        }
    }

    /** The book's highlights and notes (kept in the database) and the other ideas handed on (addIdea). */
    public ArrayList<LocalIdeaBean> getIdeas() {
        ArrayList<LocalIdeaBean> all = new ArrayList<LocalIdeaBean>(getHighLights());
        all.addAll(ideas);
        return all;
    }

    /** A highlight is in the database already; other ideas are kept with the open book. */
    public void addIdea(LocalIdeaBean idea) {
        if (idea != null && !(idea instanceof BookHighLight)) {
            ideas.add(idea);
        }
    }

    public void updateIdea(LocalIdeaBean idea, String remark) {
        idea.remark = remark;
    }

    public void deleteIdea(LocalIdeaBean idea) {
        ideas.remove(idea);
        if (idea instanceof BookHighLight) {
            removeHighLight((BookHighLight) idea);
        }
    }

    // ---- What the reading screen hands the book and asks of it ----

    /** The open book's idea manager (weakly held, the screen owns it). */
    protected java.lang.ref.WeakReference<com.torbedor.iReader.idea.IdeaManager> ideaObserver;
    /** The screen hearing the engine's events of this book; null once the screen is gone. */
    protected com.torbedor.iReader.JNI.ui.JNIEventCallback callback;

    public void setIdeaObserver(java.lang.ref.WeakReference<com.torbedor.iReader.idea.IdeaManager> observer) {
        ideaObserver = observer;
    }

    public void setCallback(com.torbedor.iReader.JNI.ui.JNIEventCallback callback) {
        this.callback = callback;
    }

    /** Whether this book has the rights to be read aloud (the reader logs it as "是否有 tts 版权"). */
    public boolean isTtsPlaying() {
        return bookItem != null && isSupportTTS();
    }
}
