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
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.chap.ChapterListWindow;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** The reader's catalogue window lists the chapters of the book opened from the shelf, and a tap goes to one. */
@RunWith(RobolectricTestRunner.class)
public class ReadingCatalogueTest {

    @Test
    public void catalogueListsTheChaptersAndGoesToTheOneTapped() throws Exception {
        File file = new File(PATH.getBookDir(), "catalogue.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 3, 100);
        assertEquals(0, fragment.layoutCore.getChapIndexCur());

        // The menu's catalogue item opens it.
        tapMiddle(fragment);
        if (!fragment.mControl.isShowing(900000000)) {
            tapMiddle(fragment);
        }
        ((View) find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.menu_setting_read_directory)).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(fragment.mControl.isShowing(ChapterListWindow.WINDOW_ID));
        ListView list = findList(fragment.mControl.getWindow(ChapterListWindow.WINDOW_ID));
        assertEquals(3, list.getAdapter().getCount());
        ChapterItem third = (ChapterItem) list.getAdapter().getItem(2);
        list.performItemClick(null, 2, 2);
        idle();
        assertEquals(third.getId(), fragment.layoutCore.getChapIndexCur());

        removeBook(file, item);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
