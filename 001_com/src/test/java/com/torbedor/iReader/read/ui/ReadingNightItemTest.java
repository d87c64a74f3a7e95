package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.find;
import static com.torbedor.iReader.read.ui.ReadingMenuTest.tapMiddle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** The menu bar's night item turns the page from the theme it shows to the other one, night to day and day to night, and the menu's colour with it. */
@RunWith(RobolectricTestRunner.class)
public class ReadingNightItemTest {

    @Test
    public void nightItemTurnsTheThemeShownOver() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-night-item.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 1, 100);
        // The reader reads at night: the bright panel's night switch turned it on.
        reopenMenu(fragment);
        if (!pageNight()) {
            find(fragment.readMenuBar, CheckBox.class, fragment.getString(R.string.read_menu_night)).performClick();
        }
        assertTrue(pageNight());

        // Next time the menu opens, its night item turns the page to day, and the time after to night again.
        reopenMenu(fragment);
        tapNightItem(fragment);
        assertFalse(pageNight());
        assertEquals(ConfigMgr.getInstance().getGeneralConfig().mReadCurrStyle, ConfigMgr.getInstance().getReadConfig().mUseTheme);
        reopenMenu(fragment);
        tapNightItem(fragment);
        assertTrue(pageNight());
        // The menu shown turns to the night colour with the page.
        assertEquals(fragment.getResources().getColor(R.color.read_night_color), topColour(fragment));
        reopenMenu(fragment);
        tapNightItem(fragment);
        assertFalse(pageNight());
        // By day the menu opens in the day theme's colour: the built-in theme has none of its own, white.
        reopenMenu(fragment);
        assertEquals(0xFFFFFFFF, topColour(fragment));
        removeBook(file, item);
    }

    /** The page shows the reader's night theme. */
    private static boolean pageNight() {
        return ConfigMgr.getInstance().getReadConfig().mUseTheme.equals(ConfigMgr.getInstance().getReadConfig().mReadNightTheme);
    }

    /** Closes the menu bar if it is open, and opens it. */
    private static void reopenMenu(BookBrowserFragment fragment) {
        if (fragment.mControl.isShowing(900000000)) {
            tapMiddle(fragment);
        }
        tapMiddle(fragment);
        assertTrue(fragment.mControl.isShowing(900000000));
    }

    private static int topColour(BookBrowserFragment fragment) {
        return ((ColorDrawable) fragment.readMenuBar.getTopView().getBackground()).getColor();
    }

    private static void tapNightItem(BookBrowserFragment fragment) {
        ((View) find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.menu_setting_read_mode_night)).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
