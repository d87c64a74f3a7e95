package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.find;
import static com.torbedor.iReader.read.ui.ReadingMenuTest.tapMiddle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.ui.chap.ChapterListWindow;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** The menu's more pop-up marks the page; the catalogue's bookmark tab lists the mark. */
@RunWith(RobolectricTestRunner.class)
public class ReadingBookmarkTest {

    @Test
    public void bookmarkAddedFromTheMenuIsListedInTheCatalogue() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-bookmark.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 2, 200);
        String first = fragment.layoutCore.getPageMinPosition();
        fragment.layoutCore.onNextPage(0, 0);
        String page = fragment.layoutCore.getPageMinPosition();

        tapMiddle(fragment);
        find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.read_menu_more)).performClick();
        View more = fragment.mControl.getWindow(OrderCountHelper.WINDOW_ID);
        find(more, TextView.class, fragment.getString(R.string.more_menu_mark_add)).performClick();
        assertEquals(1, fragment.book.getBookMarks().size());

        // The menu stays open; its row's catalogue item opens the catalogue, whose bookmark tab lists the page's mark.
        assertTrue(fragment.mControl.isShowing(900000000));
        ((View) find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.menu_setting_read_directory)).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(fragment.mControl.isShowing(ChapterListWindow.WINDOW_ID));
        View catalogue = fragment.mControl.getWindow(ChapterListWindow.WINDOW_ID);
        find(catalogue, TextView.class, fragment.getString(R.string.chap_list_tab_bookmark)).performClick();
        ListView list = (ListView) find(catalogue, ListView.class, null);
        assertEquals(1, list.getAdapter().getCount());
        BookMark mark = (BookMark) list.getAdapter().getItem(0);
        assertEquals(page, mark.mPositon);

        // The catalogue opens on its chapters again for the next reader.
        find(catalogue, TextView.class, fragment.getString(R.string.chap_list_tab_catalog)).performClick();
        fragment.mControl.dissmiss(ChapterListWindow.WINDOW_ID);
        idle();

        // On the marked page the menu's more pop-up offers to remove the mark, and removes it (a mark on another page stays).
        BookMark other = new BookMark();
        other.mBookID = fragment.book.getBookItem().mID;
        other.mPositon = first;
        DBAdapter.getInstance().insertBookMark(other);
        fragment.highLighter.setBookMarks(fragment.book.getBookMarks());
        assertTrue(fragment.mControl.isShowing(900000000));
        find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.read_menu_more)).performClick();
        more = fragment.mControl.getWindow(OrderCountHelper.WINDOW_ID);
        find(more, TextView.class, fragment.getString(R.string.more_menu_mark_del)).performClick();
        assertEquals(1, fragment.book.getBookMarks().size());
        assertEquals(first, fragment.book.getBookMarks().get(0).mPositon);
        DBAdapter.getInstance().deleteBookMark(fragment.book.getBookMarks().get(0).mID);
        removeBook(file, item);
    }
}
