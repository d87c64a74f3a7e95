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
}
