package com.torbedor.iReader.Entrance;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * The ways into the reader from other screens.
 */
public class EntranceJumper {

    /** The reading screen; named so this entry does not need the reader's classes. */
    static final String READER_ACTIVITY = "com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT";

    /** Opens the kept book in the reader; opt holds extra arguments for the reader (or null). */
    public static void openBook(BookItem book, Bundle opt) {
        if (book == null) {
            return;
        }
        // A cartoon opens in the cartoon reader at its read position (paint and page).
        if (com.torbedor.iReader.cartoon.CartoonFileUtil.isCartoonBook(book)) {
            int[] position = com.torbedor.iReader.cartoon.CartoonBookUtils.parseReadPosition(book.mReadPosition);
            com.torbedor.iReader.cartoon.CartoonBookUtils.openCartoon(book.mBookID, position[0], position[1]);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(APP.getAppContext(), READER_ACTIVITY);
        if (opt != null) {
            intent.putExtras(opt);
        }
        intent.putExtra("FilePath", book.mFile);
        intent.putExtra("BookId", book.mBookID);
        APP.startActivity(intent);
    }

    /** Opens a page of the app (a page path or a web address) over the screen shown; args go to the page (or null). */
    public static boolean jump(String url, Bundle args) {
        return com.torbedor.iReader.plugin.dync.PluginOpener.open(APP.getCurrActivity(), url, args, -1, true);
    }
}
