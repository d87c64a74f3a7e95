package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.ABTestUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** In the listen-and-read experiment, a book that may be read aloud opens with the menu for the listen-and-read guide, once. */
@RunWith(RobolectricTestRunner.class)
public class ReadingListenGuideTest {

    @After
    public void tearDown() {
        SPHelper.getInstance().remove(ABTestUtil.KEY_PREFIX + "listenAndRead");
        SPHelperTemp.getInstance().remove("guideNew12");
        SPHelperTemp.getInstance().remove("sp_key_is_show_readlisten_guide");
    }

    @Test
    public void theExperimentsOpenShowsTheGuidesMenuOnce() throws Exception {
        SPHelper.getInstance().setString(ABTestUtil.KEY_PREFIX + "listenAndRead", "test"); // as the server's answer would
        SPHelperTemp.getInstance().setBoolean("guideNew12", true); // the centre guide was seen
        File file = new File(PATH.getBookDir(), "listen-guide.txt");
        BookItem item = new BookItem();
        item.mBookID = 8031;
        try {
            BookBrowserFragment fragment = openFromShelf(file, item, 2, 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the menu comes after the immersive screen's 100 ms
            assertTrue(fragment.mControl.isShowing(900000000));
            // The menu's open marks the guide shown.
            assertFalse(SPHelperTemp.getInstance().getBoolean("sp_key_is_show_readlisten_guide", true));

            // Opened again, the book shows no guide and no menu.
            Activity reader = fragment.getActivity();
            reader.finish();
            BookBrowserFragment again = ((Activity_BookBrowser_TXT) Robolectric
                    .buildActivity(Activity_BookBrowser_TXT.class, reader.getIntent()).setup().get()).getReadDelegate();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(again.book.isLoaded());
            assertFalse(again.mControl.isShowing(900000000));
        } finally {
            removeBook(file, item);
        }
    }
}
