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

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.chap.ChapterListWindow;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The catalogue's notes tab lists the book's highlights: a tap goes to one, a long press deletes it once confirmed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReadingHighlightTest.ShadowEmptyPicture.class)
public class ReadingNotesTabTest {

    @Test
    public void highlightIsListedInTheNotesTabLeadsToItsPlaceAndIsDeleted() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-notes-tab.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 2, 400);
        selectAndHighlight(fragment);
        String selected = lastSelected;
        String start = lastStart;
        fragment.layoutCore.onNextChap();
        idle();
        assertEquals(1, fragment.layoutCore.getChapIndexCur());

        // With a highlight in the book the menu's opening offers the idea guide, behind Util.inQuickClick (500 ms of
        // wall clock): it runs the same whatever tap an earlier test made last.
        Thread.sleep(600);
        ListView list = notesTab(fragment);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(selected, ((BookHighLight) list.getAdapter().getItem(0)).summary);
        list.performItemClick(null, 0, 0);
        idle();
        assertFalse(fragment.mControl.isShowing(ChapterListWindow.WINDOW_ID));
        assertTrue(fragment.layoutCore.isPositionInCurPage(start));

        // With a second highlight in the next chapter, a long press deletes only the pressed one.
        fragment.layoutCore.onNextChap();
        idle();
        selectAndHighlight(fragment);
        Thread.sleep(600);
        list = notesTab(fragment);
        long pressed = ((BookHighLight) list.getAdapter().getItem(0)).id;
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<BookHighLight> left = DBAdapter.getInstance().queryHighLightsA(fragment.book.getBookItem().mID);
        assertEquals(1, left.size());
        assertNotEquals(pressed, left.get(0).id);
        assertEquals(1, ((ListView) find(fragment.mControl.getWindow(ChapterListWindow.WINDOW_ID), ListView.class, null)).getAdapter().getCount());

        // The catalogue opens on its chapters again for the next reader.
        find(fragment.mControl.getWindow(ChapterListWindow.WINDOW_ID), TextView.class, fragment.getString(R.string.chap_list_tab_catalog)).performClick();
        fragment.mControl.dissmiss(ChapterListWindow.WINDOW_ID);
        DBAdapter.getInstance().deleteHighLight(left.get(0).id);
        removeBook(file, item);
    }

    private String lastSelected;
    private String lastStart;

    /** Selects text in the page middle by a long press and highlights it through the selection menu. */
    private void selectAndHighlight(BookBrowserFragment fragment) {
        int y = fragment.bookView.getHeight() / 2;
        while (!fragment.layoutCore.onLongPress(fragment.bookView.getWidth() / 2, y)) {
            assertTrue(++y < fragment.bookView.getHeight());
        }
        idle();
        lastSelected = fragment.layoutCore.getHighlightContentContainLineBreak(-1, 0);
        lastStart = fragment.layoutCore.getHighlightPosition(true);
        WindowReadHighlight menu = (WindowReadHighlight) fragment.mControl.getWindow(900000003);
        find(menu, TextView.class, fragment.getString(R.string.highlight_menu_line)).performClick();
        idle();
    }

    /** Opens the catalogue from the menu bar and shows its notes tab. */
    private static ListView notesTab(BookBrowserFragment fragment) {
        if (!fragment.mControl.isShowing(900000000)) {
            tapMiddle(fragment);
        }
        ((View) find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.menu_setting_read_directory)).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View catalogue = fragment.mControl.getWindow(ChapterListWindow.WINDOW_ID);
        assertTrue(fragment.mControl.isShowing(ChapterListWindow.WINDOW_ID));
        find(catalogue, TextView.class, fragment.getString(R.string.chap_list_tab_note)).performClick();
        return (ListView) find(catalogue, ListView.class, null);
    }
}
