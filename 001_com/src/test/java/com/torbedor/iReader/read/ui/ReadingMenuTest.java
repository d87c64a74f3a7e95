package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** A tap in the page's middle opens and closes the reader's menu bar; its brightness and night switches change the read settings. */
@RunWith(RobolectricTestRunner.class)
public class ReadingMenuTest {

    @Test
    public void tapInTheMiddleTogglesTheMenuBarWhoseSwitchesReachTheReadConfig() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-menu.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 2, 200);

        // The first tap also closes the guide to the page's middle, which opens the menu on its way out; the next taps
        // reach the engine, which asks the reader for its menu.
        tapMiddle(fragment);
        assertTrue(fragment.mControl.isShowing(900000000));
        tapMiddle(fragment);
        assertFalse(fragment.mControl.isShowing(900000000));
        tapMiddle(fragment);
        assertTrue(fragment.mControl.isShowing(900000000));

        // The system-brightness switch goes off, then the slider sets the reader's own brightness, which the screen takes, kept for the next start.
        find(fragment.readMenuBar, CheckBox.class, fragment.getString(R.string.read_menu_sys_bright)).performClick();
        SeekBar bright = (SeekBar) find(fragment.readMenuBar, SeekBar.class, null);
        assertTrue(bright.isEnabled());
        shadowOf(bright).getOnSeekBarChangeListener().onProgressChanged(bright, 30, true);
        assertFalse(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
        assertEquals(0.3f, ConfigMgr.getInstance().getReadConfig().mBrightness, 0.001f);
        assertEquals(0.3f, Config_Read.load().mBrightness, 0.001f);
        assertEquals(0.3f, fragment.getActivity().getWindow().getAttributes().screenBrightness, 0.001f);

        // The night switch turns the reader's theme to night, and back to the day style kept in the general settings.
        CheckBox night = (CheckBox) find(fragment.readMenuBar, CheckBox.class, fragment.getString(R.string.read_menu_night));
        night.performClick();
        assertEquals(ConfigMgr.getInstance().getReadConfig().mReadNightTheme, ConfigMgr.getInstance().getReadConfig().mUseTheme);
        assertEquals(ConfigMgr.getInstance().getReadConfig().mUseTheme, Config_Read.load().mUseTheme);
        night.performClick();
        assertEquals(ConfigMgr.getInstance().getGeneralConfig().mReadCurrStyle, ConfigMgr.getInstance().getReadConfig().mUseTheme);

        removeBook(file, item);
    }

    /** Taps the page's middle and lets the menu's delayed opening run. */
    static void tapMiddle(BookBrowserFragment fragment) {
        int x = fragment.bookView.getWidth() / 2;
        int y = fragment.bookView.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        fragment.bookView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        fragment.bookView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The last view of the type under {@code view} (with the text, when one is given). */
    static View find(View view, Class<? extends View> type, String text) {
        ArrayList<View> found = new ArrayList<>();
        collect(view, type, text, found);
        assertFalse(type.getSimpleName() + " " + text, found.isEmpty());
        return found.get(found.size() - 1);
    }

    static void collect(View view, Class<? extends View> type, String text, ArrayList<View> found) {
        if (type.isInstance(view) && (text == null
                || (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, text, found);
            }
        }
    }
}
