package com.torbedor.iReader.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.torbedor.iReader.bookshelf.ui.HiddenShelfQuery;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The books, their places on the shelf and their bookmarks in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterBooksTest {

    private static BookItem book(String path, int bookId, boolean hidden) {
        BookItem book = new BookItem(path);
        book.mName = path;
        book.mBookID = bookId;
        book.mShelfHide = hidden;
        book.mCurChapIndex = 3;
        return book;
    }

    @Test
    public void insertedBookIsFoundByTheShelfsQueryAndMoves() {
        DBAdapter db = DBAdapter.getInstance();
        // The database outlives a test in this JVM: the books and shelf places other tests left go first.
        for (String table : new String[]{DBAdapter.TABLE_BOOK, DBAdapter.TABLE_BOOK_EXT, DBAdapter.TABLE_SHELF, DBAdapter.TABLE_BOOKMARK}) {
            db.delete(table, null, null);
        }
        long a = db.insertBook(book("/books/a.txt", 11, false));
        long hidden = db.insertBook(book("/books/h.txt", 12, true));
        long b = db.insertBook(book("/books/b.epub", 13, false));

        Cursor c = new HiddenShelfQuery().queryHiddenBooks();
        assertEquals(2, c.getCount());
        boolean foundA = false;
        while (c.moveToNext()) {
            assertTrue(c.getLong(c.getColumnIndex("_id")) != hidden);
            foundA |= c.getLong(c.getColumnIndex("_id")) == a;
        }
        c.close();
        assertTrue(foundA);
        BookItem read = db.queryBookID(13);
        assertEquals(b, read.mID);
        assertEquals(3, read.mCurChapIndex);
        assertEquals(Arrays.asList(11, 13), db.queryALLShelfBookId());
        assertEquals(Arrays.asList(11, 12, 13), db.getAllBookid());
        assertTrue(PluginRely.isExistInBookshelf(13));
        assertFalse(PluginRely.isExistInBookshelf(12));
        assertTrue(PluginRely.isExistInBookshelf("/books/a.txt", 0));
        assertEquals("/books/h.txt", PluginRely.getBookItemFile(12));
        BookItem fromNet = new BookItem();
        fromNet.mID = 13;
        fromNet.mAuthor = "someone";
        fromNet.mTotalChapCount = 40;
        db.updateBookFromNet(fromNet);
        assertEquals(40, db.queryBookID(13).mTotalChapCount);
        assertEquals("someone", db.queryBook((int) b).mAuthor);

        // The last inserted is first; a pushed book goes before it.
        assertEquals(order(b), db.queryFirstOrder());
        db.pushBookToFirstOrder(a);
        assertEquals(order(a), db.queryFirstOrder());

        // Into a folder and out again: the emptied folder goes.
        db.updateBookClass(b, "novels");
        db.updateShelfItemAll(b, "novels", db.queryFirstInFolderOrder("novels") - 1, -1, 3);
        db.pushFolderToFirstOrder("novels");
        assertEquals("novels", db.queryShelfItemClassById(b));
        assertTrue(db.queryFirstOrder() < order(a));
        db.clearInvalidClass(new java.util.LinkedList<>(Arrays.asList("novels")));
        assertEquals(1, folders(db));
        db.updateBookClass(b, DBAdapter.CLASS_BOOKSHELF);
        db.updateShelfItemAll(b, DBAdapter.CLASS_BOOKSHELF, -1, db.queryFirstOrder() - 1, 1);
        db.clearInvalidClass(new java.util.LinkedList<>(Arrays.asList("novels")));
        assertEquals(0, folders(db));
        assertEquals(order(b), db.queryFirstOrder());
    }

    @Test
    public void bookmarksGoWithTheirBook() {
        DBAdapter db = DBAdapter.getInstance();
        BookItem book = book("/books/m.txt", 0, false);
        long id = db.insertBook(book);
        for (float percent : new float[]{0.5f, 0.1f}) {
            BookMark mark = new BookMark();
            mark.mBookID = id;
            mark.mPositon = "pos" + percent;
            mark.mPercent = percent;
            assertTrue(db.insertBookMark(mark) != -1);
        }
        assertEquals("pos0.1", db.queryBookMarksA(id).get(0).mPositon);
        assertTrue(db.queryByUniQuecheckBookMarkExsit(id, "pos0.5"));
        assertTrue(db.deleteBookMark(id, "pos0.5"));
        assertFalse(db.deleteBookMark(id, "pos0.5"));

        book.mReadPosition = "chap2";
        db.updateBook(book);
        assertEquals("chap2", db.queryBook("/books/m.txt").mReadPosition);
        db.deleteBook("/books/m.txt");
        assertNull(db.queryBook("/books/m.txt"));
        assertTrue(db.queryBookMarksA(id).isEmpty());
        Cursor ext = db.rawQuery("select * from book_ext where book_list_id=?", new String[]{String.valueOf(id)});
        assertEquals(0, ext.getCount());
        ext.close();
        assertNull(db.queryShelfItemClassById(id));
        assertFalse(PluginRely.isExistInBookshelf("/books/m.txt", 0));
    }

    private static int order(long id) {
        Cursor c = DBAdapter.getInstance().rawQuery("select shelfItemOrder from shelfitem where shelfItemId=?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        int order = c.getInt(0);
        c.close();
        return order;
    }

    private static int folders(DBAdapter db) {
        Cursor c = db.queryAllShelfFolder();
        int n = c.getCount();
        c.close();
        return n;
    }
}
