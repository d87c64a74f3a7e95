package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.find;
import static com.torbedor.iReader.read.ui.ReadingMenuTest.tapMiddle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The menu's more pop-up of an online book: share opens no other screen, report opens the error report list. */
@RunWith(RobolectricTestRunner.class)
public class ReadingMoreMenuTest {

    @Test
    public void shareAndReportDoWhatTheySay() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-more-menu.txt");
        BookItem item = new BookItem();
        item.mBookID = 8021;
        try {
            BookBrowserFragment fragment = openFromShelf(file, item, 2, 50);
            tapMiddle(fragment);
            find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.read_menu_more)).performClick();
            find(fragment.mControl.getWindow(OrderCountHelper.WINDOW_ID), TextView.class, fragment.getString(R.string.more_menu_share)).performClick();
            idle();
            assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());

            find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.read_menu_more)).performClick();
            find(fragment.mControl.getWindow(OrderCountHelper.WINDOW_ID), TextView.class, fragment.getString(R.string.more_menu_report)).performClick();
            idle();
            assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
            Dialog report = ShadowDialog.getLatestDialog();
            assertTrue(report.isShowing());
            ListView list = (ListView) find(report.getWindow().getDecorView(), ListView.class, null);
            assertEquals(fragment.getString(R.string.book_error_font), list.getAdapter().getItem(0));
            report.dismiss();
        } finally {
            removeBook(file, item);
        }
    }
}
