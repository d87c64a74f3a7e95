package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.find;
import static com.torbedor.iReader.read.ui.ReadingMenuTest.tapMiddle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.OrderedItem;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The night switch turned off gives the page the day style, one of the built-in themes, which the settings panel shows as the page's. */
@RunWith(RobolectricTestRunner.class)
public class ReadingDayStyleTest {

    @Test
    public void nightSwitchOffShowsTheBuiltInDayStyle() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-day-style.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 1, 100);
        tapMiddle(fragment);
        CheckBox night = (CheckBox) find(fragment.readMenuBar, CheckBox.class, fragment.getString(R.string.read_menu_night));
        if (!night.isChecked()) {
            night.performClick();
            Thread.sleep(600);
        }
        night.performClick();
        idle();
        String day = ConfigMgr.getInstance().getReadConfig().mUseTheme;
        assertEquals(ConfigMgr.getInstance().getGeneralConfig().mReadCurrStyle, day);
        assertNotEquals(ConfigMgr.getInstance().getReadConfig().mReadNightTheme, day);

        // The settings panel lists the day style among the built-in themes and marks it.
        if (fragment.mControl.isShowing(900000000)) {
            tapMiddle(fragment);
        }
        tapMiddle(fragment);
        ((View) find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.dialog_menu_read_setting)).getParent()).performClick();
        idle();
        OrderedItem listed = ConfigMgr.getInstance().getThemes().get(day);
        assertNotNull(day, listed);
        assertTrue(find(fragment.mControl.getWindow(900000001), TextView.class, listed.name).isSelected());
        removeBook(file, item);
    }
}
