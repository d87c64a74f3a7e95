package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.util.BookChapterFooterManager;
import com.torbedor.net.httpserver.IHttpStream;

/**
 * A book the layout engine opens and lays out (plain text by itself; EPUB, EBK3 and the other
 * kinds add their own parts): it opens the file in the engine, reads the book's properties into
 * the record, hands the engine the reading settings and goes to the start position.
 */
public class BaseBookParser extends BaseBook {
    protected BookChapterFooterManager handler;
    protected IHttpStream stream;
    protected int openResult;
    protected final AbsBookExtension extension;

    protected BaseBookParser(String path) {
        super(path);
        extension = new ReadBookTypeExtension(path);
    }

    public AbsBookExtension getExtension() {
        return extension;
    }

    public IHttpStream getStream() {
        return stream;
    }

    /** Chapter patch pages (footers between chapters) come with online books. */
    protected boolean isChapterPatchSupported() {
        return isOnlineBook();
    }

    @Override
    protected int openBook() {
        if (engine == null) {
            return -1;
        }
        openResult = engine.openBook(bookItem.mFile, null);
        return openResult;
    }

    protected Book_Property readBookProperty() {
        return engine == null ? null : engine.getBookProperty();
    }

    /** The cover pages are in: the engine's catalogue is built again with them. */
    protected void onCoverInserted() {
        engine.setCatalogUpdated();
    }

    /** Hands the engine the page look of the reading settings before the first page is laid out. */
    protected void initLayout() {
        RenderConfig rc = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
        engine.setConfigBg(rc.getBgColor(), rc.getBgImgPath(), rc.isUseBgImgPath());
        engine.setConfigFontColor(rc.getFontColor());
        engine.setConfigFontSize(rc.getFontSize());
        engine.setConfigLineSpacePer(rc.getLineSpace());
        engine.setConfigSectSpacePer(rc.getSectSpace());
        engine.setConfigPadding(rc.getPaddingLeft(), rc.getPaddingTop(), rc.getPaddingRight(), rc.getPaddingBottom());
        engine.setConfigMargin(rc.getMarginLeft(), rc.getMarginTop(), rc.getMarginRight(), rc.getMarginBottom());
        engine.setConfigEffectMode(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
    }

    @Override
    public boolean openPositionBook() {
        if (engine == null) {
            return false;
        }
        bookProperty = readBookProperty();
        if (bookProperty != null && (bookItem.mName == null || bookItem.mName.isEmpty())) {
            bookItem.mName = bookProperty.getBookName();
        }
        initLayout();
        return engine.openPosition(position, startFlag);
    }

    // ---- The parts of a book the reading screen works with ----

    /** Loads an online book's chapters into the engine as they are needed. */
    public interface Loader {
        void bindLayout(com.torbedor.iReader.JNI.runtime.LayoutCore layoutCore);

        void load();

        void setCallback(com.torbedor.iReader.JNI.ui.JNIEventCallback callback);
    }

    /** Loads the book's own data (catalogue, covers) in the background and tells the screen's engine events. */
    public interface BookLoader {
        void attachLayout(com.torbedor.iReader.JNI.runtime.LayoutCore layoutCore);

        void startLoading();

        void setEventCallback(com.torbedor.iReader.JNI.ui.JNIEventCallback callback);
    }

    public interface PageObserver {
        void onPageChanged();
    }

    /** A parser the book keeps open besides the engine (e.g. of an archive). */
    public interface Parser {
        void release();
    }

    /** The book's reading-time gold task. */
    public interface GoldTaskManager {
        goldtask.GoldTaskInfo getTaskInfo(long readTime, boolean next);
    }

    /** The ideas written in the book's chapters, and the gold task of writing them. */
    public interface IdeasCounter {
        int getIdeaCount(int chapterId);

        goldtask.GoldTaskInfo getGoldTask(long readTime, boolean next);
    }

    /** The parts a kind of book brings (null: the kind has none). */
    protected Loader loader;
    protected BookLoader bookLoader;
    protected PageObserver pageObserver;
    protected Parser parser;
    protected GoldTaskManager goldTaskManager;
    protected IdeasCounter ideasCounter;
    protected final ChapterComments chapterComments = new ChapterComments();
    protected final ChapterExtras chapterExtras = new ChapterExtras();

    public Loader getLoader() {
        return loader;
    }

    public BookLoader getBookLoader() {
        return bookLoader;
    }

    public PageObserver getPageObserver() {
        return pageObserver;
    }

    public Parser getParser() {
        return parser;
    }

    public GoldTaskManager getGoldTaskManager() {
        return goldTaskManager;
    }

    public IdeasCounter getIdeasCounter() {
        return ideasCounter;
    }

    public ChapterComments getChapterComments() {
        return chapterComments;
    }

    public ChapterExtras getChapterExtras() {
        return chapterExtras;
    }

    /** The released parser is dropped (the screen closes the book). */
    public void reset() {
        parser = null;
    }
}
