package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.collect;
import static com.torbedor.iReader.read.ui.ReadingMenuTest.find;
import static com.torbedor.iReader.read.ui.ReadingMenuTest.tapMiddle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The menu bar's chapter steps and progress slider move through the book; its reset goes back to where the menu opened. */
@RunWith(RobolectricTestRunner.class)
public class ReadingMenuProgressTest {

    @Test
    public void chapterStepsSliderAndResetMoveThroughTheBook() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-menu-progress.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 3, 200);
        String opened = fragment.layoutCore.getPosition();
        tapMiddle(fragment);

        // On the first chapter there is nothing before it; the next step goes to chapter 2, the previous one back.
        find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.read_menu_pre_chap)).performClick();
        idle();
        assertEquals(fragment.getString(R.string.read_pre_Chap_frist), ShadowToast.getTextOfLatestToast());
        assertEquals(0, fragment.layoutCore.getChapIndexCur());
        find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.read_menu_next_chap)).performClick();
        idle();
        assertEquals(1, fragment.layoutCore.getChapIndexCur());
        find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.read_menu_pre_chap)).performClick();
        idle();
        assertEquals(0, fragment.layoutCore.getChapIndexCur());

        // The slider goes to a share of the whole book: three quarters are in the last chapter.
        ArrayList<View> bars = new ArrayList<>();
        collect(fragment.readMenuBar, SeekBar.class, null, bars);
        SeekBar progress = (SeekBar) bars.get(0);
        shadowOf(progress).getOnSeekBarChangeListener().onProgressChanged(progress, 7500, true);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        idle();
        assertEquals(2, fragment.layoutCore.getChapIndexCur());

        // Reset goes back to the page the menu opened on.
        find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.read_menu_reset)).performClick();
        idle();
        assertEquals(opened, fragment.layoutCore.getPosition());
        assertTrue(fragment.mControl.isShowing(900000000));
        removeBook(file, item);
    }
}
