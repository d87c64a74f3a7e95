package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.find;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.SearchListView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** The search key opens the book's search; a word not in the book ends with nothing found, a match found there is gone to. */
@RunWith(RobolectricTestRunner.class)
public class ReadingSearchTest {

    @Test
    public void searchKeyFindsTextInTheBookAndGoesToIt() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-search.txt");
        BookItem item = new BookItem();
        // A first open, whatever reader test ran before: once the centre guide was seen, the menu may open with the book
        // and a shown window keeps the search key from opening the search.
        com.torbedor.iReader.DB.SPHelperTemp.getInstance().setBoolean("guideNew12", false);
        BookBrowserFragment fragment = openFromShelf(file, item, 3, 100);

        fragment.getActivity().onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        idle();
        assertTrue(fragment.mControl.isShowing(800000000));
        AbsWindow search = fragment.mControl.getWindow(800000000);
        ((EditText) find(search, EditText.class, null)).setText("书中没有的词");
        find(search, TextView.class, fragment.getString(R.string.window_search_quick)).performClick();
        ArrayList<View> none = new ArrayList<>();
        for (int i = 0; i < 500 && none.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
            ReadingMenuTest.collect(search, TextView.class, fragment.getString(R.string.read_search_count, 0), none);
        }
        assertFalse(none.isEmpty());

        ((EditText) find(search, EditText.class, null)).setText("第3章的第50行");
        find(search, TextView.class, fragment.getString(R.string.window_search_quick)).performClick();
        idle();

        // The one match is listed; a tap closes the search and goes to the third chapter.
        ArrayList<View> lists = new ArrayList<>();
        ReadingMenuTest.collect(search, SearchListView.class, null, lists);
        SearchListView results = (SearchListView) lists.get(0);
        for (int i = 0; i < 500 && results.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, results.getAdapter().getCount());
        SearchItem match = (SearchItem) results.getAdapter().getItem(0);
        results.performItemClick(null, 0, 0);
        idle();
        assertFalse(fragment.mControl.isShowing(800000000));
        assertEquals(2, fragment.layoutCore.getChapIndexCur());
        assertTrue(fragment.layoutCore.isPositionInCurPage(match.mSearchPositionS));

        removeBook(file, item);
    }
}
