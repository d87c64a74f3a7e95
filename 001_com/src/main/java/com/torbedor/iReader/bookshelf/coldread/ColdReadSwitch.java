package com.torbedor.iReader.bookshelf.coldread;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * The cold-start "continue reading" offer: on while no book was read in this run (the reader turns it off when a book
 * closes), and the last book read, which the offer names.
 */
public class ColdReadSwitch {
    static final String SP_BOOK_ID = "cold_read_book_id";
    static final String SP_BOOK_NAME = "cold_read_book_name";
    static final String SP_BOOK_FILE = "cold_read_book_file";
    static final String SP_BOOK_TYPE = "cold_read_book_type";
    static final String SP_BOOK_PERCENT = "cold_read_book_percent";

    private static volatile boolean sEnabled = true;

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void saveBookInfo(BookItem item) {
        if (item == null) return;
        SPHelper sp = SPHelper.getInstance();
        sp.setInt(SP_BOOK_ID, item.mBookID);
        sp.setString(SP_BOOK_NAME, item.mName);
        sp.setString(SP_BOOK_FILE, item.mFile);
        sp.setInt(SP_BOOK_TYPE, item.mType);
        sp.seFloat(SP_BOOK_PERCENT, item.mReadPercent);
    }

    /** The name of the last book read; null when none was saved. */
    public static String getBookName() {
        return SPHelper.getInstance().getString(SP_BOOK_NAME, null);
    }

    public static String getBookFile() {
        return SPHelper.getInstance().getString(SP_BOOK_FILE, null);
    }

    /** The last book read as the reader opens it (its file and id); null when none was saved. */
    public static BookItem getBookItem() {
        String file = getBookFile();
        if (file == null) return null;
        BookItem item = new BookItem();
        item.mFile = file;
        item.mName = getBookName();
        item.mBookID = SPHelper.getInstance().getInt(SP_BOOK_ID, 0);
        item.mType = SPHelper.getInstance().getInt(SP_BOOK_TYPE, 0);
        return item;
    }

    public static float getReadPercent() {
        return SPHelper.getInstance().getFloat(SP_BOOK_PERCENT, 0f);
    }
}
