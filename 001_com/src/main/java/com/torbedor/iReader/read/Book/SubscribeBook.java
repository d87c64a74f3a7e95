package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.fee.FeeManager;

import java.io.File;

/**
 * A serialized epub (book type 24): an online book published and fetched chapter by chapter. A
 * chapter the engine lacks and that was not downloaded needs caching; a chapter whose order the
 * reader received with a fee type is a fee chapter; the book is over once its catalogue is final.
 */
public class SubscribeBook extends BaseBookParser {

    protected SubscribeBook(String path) {
        super(path);
    }

    @Override
    public int getBookType() {
        return TYPE_SERIAL_EPUB;
    }

    @Override
    public boolean isOnlineBook() {
        return true;
    }

    /** The chapter (zero-based) is neither in the book nor downloaded. */
    public boolean needsCache(int chapter) {
        if (engine == null || !engine.isMissingChap(chapter)) {
            return false;
        }
        return !new File(PATH.getChapPathName(bookItem.mBookID, chapter)).exists();
    }

    /** The chapter (zero-based) must be bought: its order (kept by one-based chapter) has a fee type. */
    public boolean isFeeChapter(int chapter) {
        return FeeManager.getInstance().getFeeType(chapter + 1) != 0;
    }

    public boolean isBookOver() {
        return bookItem.mBookOverStatus == 1;
    }
}
