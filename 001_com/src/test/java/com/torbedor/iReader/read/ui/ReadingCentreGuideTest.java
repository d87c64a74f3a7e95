package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;

/** The reader's first open shows GuideManager's guide to the page's middle: it takes every key, Back closes it into the menu, once. */
@RunWith(RobolectricTestRunner.class)
public class ReadingCentreGuideTest {

    /** The guide shows in a window of its own over the reader. */
    private static boolean guideShowing() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view.findViewById(R.id.guide_read_remind_image) != null) return true;
        }
        return false;
    }

    private static boolean press(BookBrowserFragment fragment, int key) {
        boolean taken = fragment.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return taken;
    }

    @Test
    public void firstOpenGuideTakesTheKeysAndBackOpensTheMenu() throws Exception {
        SPHelperTemp.getInstance().setBoolean("guideNew12", false);
        File file = new File(PATH.getBookDir(), "centre-guide.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 2, 50);
        assertTrue(guideShowing());
        assertTrue(SPHelperTemp.getInstance().getBoolean("guideNew12", false));

        // The menu key is taken while the guide shows: no menu.
        assertTrue(press(fragment, KeyEvent.KEYCODE_MENU));
        assertTrue(guideShowing());
        assertFalse(fragment.mControl.isShowing(900000000));

        // Back closes the guide, which opens the menu on its way out; the reader stays.
        assertTrue(press(fragment, KeyEvent.KEYCODE_BACK));
        assertFalse(guideShowing());
        assertTrue(fragment.mControl.isShowing(900000000));
        assertFalse(fragment.getActivity().isFinishing());
        removeBook(file, item);

        // Seen once: the next open shows no guide.
        File next = new File(PATH.getBookDir(), "centre-guide-2.txt");
        BookItem nextItem = new BookItem();
        openFromShelf(next, nextItem, 2, 50);
        assertFalse(guideShowing());
        removeBook(next, nextItem);
    }
}
