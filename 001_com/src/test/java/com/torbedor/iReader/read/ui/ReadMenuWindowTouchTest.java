package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.tapMiddle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * The reader's menu bar is a WindowBase over the page: a touch on its bars leaves it open; a touch beside them closes
 * it, the bars slide out and the window leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadMenuWindowTouchTest {

    @Test
    public void touchOnTheBarsKeepsTheMenuAndBesideThemClosesIt() throws Exception {
        File file = new File(PATH.getBookDir(), "menu-touch.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 2, 200);
        tapMiddle(fragment);
        AbsWindow menu = fragment.mControl.getWindow(WindowControl.MENU_ID);
        assertSame(fragment.readMenuBar, menu);
        View bar = menu.getBottomView();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getHeight() > 0 && bar.getBottom() <= menu.getHeight());

        // On the bottom bar: the menu stays.
        touch(menu, menu.getWidth() / 2f, bar.getTop() + bar.getHeight() / 2f);
        assertTrue(fragment.mControl.isShowing(WindowControl.MENU_ID));
        assertSame(fragment.readMenuBar.getParent(), menu.getParent());

        // Beside the bars (the page's middle, above the bottom bar): the menu closes once its bars slid out.
        touch(menu, menu.getWidth() / 2f, bar.getTop() / 2f);
        assertFalse(fragment.mControl.isShowing(WindowControl.MENU_ID));
        assertNull(menu.getParent());

        removeBook(file, item);
    }

    /** A tap on the window where the screen would deliver it, and time for the bars' animations. */
    private static void touch(View window, float x, float y) {
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
