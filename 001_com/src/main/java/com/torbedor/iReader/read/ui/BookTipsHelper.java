package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.DB.SPHelper;

/** Keeps when each book was last shown on the reading screen (key "book_shown_time_" + book id). */
class BookTipsHelper {
    static final String KEY_SHOWN = "book_shown_time_";

    static void markBookShown(String bookId) {
        SPHelper.getInstance().setLong(KEY_SHOWN + bookId, System.currentTimeMillis());
    }
}
