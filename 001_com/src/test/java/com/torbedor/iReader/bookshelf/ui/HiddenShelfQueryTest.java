package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The query of the books hidden from the shelf: it lists them and leaves the shelf's own out. */
@RunWith(RobolectricTestRunner.class)
public class HiddenShelfQueryTest {

    private static BookItem book(String path, boolean hidden) {
        BookItem book = new BookItem(path);
        book.mName = path;
        book.mShelfHide = hidden;
        return book;
    }

    @Test
    public void onlyTheBooksHiddenFromTheShelfAreListed() {
        DBAdapter db = DBAdapter.getInstance();
        // The database outlives a test in this JVM: the books other tests left are counted, not deleted.
        Cursor before = new HiddenShelfQuery().queryHiddenBooks();
        int kept = before.getCount();
        before.close();
        long a = db.insertBook(book("/books/a.txt", false));
        long hidden = db.insertBook(book("/books/h.txt", true));
        db.insertBook(book("/books/b.epub", false));

        Cursor c = new HiddenShelfQuery().queryHiddenBooks();
        assertEquals(kept + 1, c.getCount());
        boolean foundHidden = false;
        while (c.moveToNext()) {
            assertTrue(c.getLong(c.getColumnIndex("_id")) != a);
            foundHidden |= c.getLong(c.getColumnIndex("_id")) == hidden;
        }
        c.close();
        assertTrue(foundHidden);
        for (String path : new String[]{"/books/a.txt", "/books/h.txt", "/books/b.epub"}) {
            db.deleteBook(path);
        }
    }
}
