package com.torbedor.iReader.View.box;

import android.content.Context;
import android.widget.FrameLayout;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;

/**
 * The main tabs' frame; playById reads a book aloud from anywhere in the app (the listening
 * screen's recommendations).
 */
public class NightAnimateMainTabFrameLayout extends FrameLayout {

    public NightAnimateMainTabFrameLayout(Context context) {
        super(context);
    }

    /**
     * Opens the listening screen on the book with this id, reading aloud; the book is read from its
     * file, so one that is not on the shelf has nothing to play.
     */
    public static void playById(String id) {
        int bookId;
        try {
            bookId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return;
        }
        BookItem book = DBAdapter.getInstance().queryBookID(bookId);
        if (book == null || book.mFile == null) {
            return;
        }
        TTSEntryUtils.entryTTSPlayScreen(UtilTools.createTTSBean(bookId, book.mFile, book.mReadPosition, 0, null, false, null), true, true, null);
    }
}
