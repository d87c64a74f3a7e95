package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.tapMiddle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The reader's menu bar takes its colours from ReadMenuAdapter: the day theme's, and the night colour while the app's night setting is on. */
@RunWith(RobolectricTestRunner.class)
public class ReadMenuColoursTest {

    @Test
    public void menuBarOpensInTheColoursOfTheNightSetting() throws Exception {
        File file = new File(PATH.getBookDir(), "read-menu-colours.txt");
        BookItem item = new BookItem();
        // Day, whatever test ran before.
        ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
        BookBrowserFragment fragment = openFromShelf(file, item, 1, 100);
        openMenu(fragment);
        // The built-in day theme has no menu colour of its own: white.
        assertEquals(0xFFFFFFFF, topColour(fragment));

        // The app turned to night (as the settings page's night switch does): the menu opens in the night colour.
        ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
        tapMiddle(fragment);
        openMenu(fragment);
        assertEquals(fragment.getResources().getColor(R.color.read_night_color), topColour(fragment));
        ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
        tapMiddle(fragment);
        openMenu(fragment);
        assertEquals(0xFFFFFFFF, topColour(fragment));
        removeBook(file, item);
    }

    private static void openMenu(BookBrowserFragment fragment) {
        tapMiddle(fragment);
        if (!fragment.mControl.isShowing(900000000)) {
            tapMiddle(fragment);
        }
        assertTrue(fragment.mControl.isShowing(900000000));
    }

    private static int topColour(BookBrowserFragment fragment) {
        return ((ColorDrawable) fragment.readMenuBar.getTopView().getBackground()).getColor();
    }
}
