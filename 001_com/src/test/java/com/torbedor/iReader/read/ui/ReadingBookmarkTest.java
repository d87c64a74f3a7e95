package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.find;
import static com.torbedor.iReader.read.ui.ReadingMenuTest.tapMiddle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.ui.chap.ChapterListWindow;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

/**
 * The menu's more pop-up marks the page or removes the page's mark; the catalogue's bookmark tab lists the marks,
 * a tap goes back to the marked page, a long press deletes the mark once confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingBookmarkTest {

    @Test
    public void bookmarkAddedFromTheMenuIsListedInTheCatalogueLeadsToItsPageAndIsDeleted() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-bookmark.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 2, 200);
        fragment.layoutCore.onNextPage(0, 0);
        fragment.layoutCore.onNextPage(0, 0);
        String marked = fragment.layoutCore.getPageMinPosition();
        tapMiddle(fragment);
        more(fragment, R.string.more_menu_mark_add);
        assertEquals(1, fragment.book.getBookMarks().size());
        // The menu stays open.
        assertTrue(fragment.mControl.isShowing(900000000));
        fragment.mControl.dissmiss(900000000);
        idle();
        // The reader goes on to the next chapter; the tab lists the mark and a tap on it goes back to its page.
        fragment.layoutCore.onNextChap();
        idle();
        assertEquals(1, fragment.layoutCore.getChapIndexCur());
        ListView list = bookmarkTab(fragment);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(marked, ((BookMark) list.getAdapter().getItem(0)).mPositon);
        list.performItemClick(null, 0, 0);
        idle();
        assertFalse(fragment.mControl.isShowing(ChapterListWindow.WINDOW_ID));
        assertEquals(marked, fragment.layoutCore.getPageMinPosition());

        // A second mark on the next page; there the more pop-up offers to remove it, and removes it (the other stays).
        fragment.layoutCore.onNextPage(0, 0);
        Thread.sleep(600);
        addMark(fragment);
        assertEquals(2, fragment.book.getBookMarks().size());
        tapMiddle(fragment);
        more(fragment, R.string.more_menu_mark_del);
        assertEquals(1, fragment.book.getBookMarks().size());
        assertEquals(marked, fragment.book.getBookMarks().get(0).mPositon);
        fragment.mControl.dissmiss(900000000);
        idle();

        // Marked again; a long press in the tab asks first; cancelled, the marks stay, confirmed, the pressed one goes.
        Thread.sleep(600);
        addMark(fragment);
        list = bookmarkTab(fragment);
        long pressed = ((BookMark) list.getAdapter().getItem(0)).mID;
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, fragment.book.getBookMarks().size());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, fragment.book.getBookMarks().size());
        assertNotEquals(pressed, fragment.book.getBookMarks().get(0).mID);
        assertEquals(1, ((ListView) find(fragment.mControl.getWindow(ChapterListWindow.WINDOW_ID), ListView.class, null)).getAdapter().getCount());

        // The catalogue opens on its chapters again for the next reader.
        find(fragment.mControl.getWindow(ChapterListWindow.WINDOW_ID), TextView.class, fragment.getString(R.string.chap_list_tab_catalog)).performClick();
        fragment.mControl.dissmiss(ChapterListWindow.WINDOW_ID);
        removeBook(file, item);
    }

    /** Taps the item with the text in the menu bar's more pop-up. */
    private static void more(BookBrowserFragment fragment, int text) {
        find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.read_menu_more)).performClick();
        find(fragment.mControl.getWindow(OrderCountHelper.WINDOW_ID), TextView.class, fragment.getString(text)).performClick();
    }

    /** Marks the page shown through the menu bar's more pop-up. */
    private static void addMark(BookBrowserFragment fragment) {
        tapMiddle(fragment);
        more(fragment, R.string.more_menu_mark_add);
        fragment.mControl.dissmiss(900000000);
        idle();
    }

    /** Opens the catalogue from the menu bar and shows its bookmark tab. */
    private static ListView bookmarkTab(BookBrowserFragment fragment) {
        if (!fragment.mControl.isShowing(900000000)) {
            tapMiddle(fragment);
        }
        ((View) find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.menu_setting_read_directory)).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View catalogue = fragment.mControl.getWindow(ChapterListWindow.WINDOW_ID);
        assertTrue(fragment.mControl.isShowing(ChapterListWindow.WINDOW_ID));
        find(catalogue, TextView.class, fragment.getString(R.string.chap_list_tab_bookmark)).performClick();
        return (ListView) find(catalogue, ListView.class, null);
    }
}
