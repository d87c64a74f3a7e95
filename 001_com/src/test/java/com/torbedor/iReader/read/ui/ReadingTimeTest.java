package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.task.ReadingStatsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.File;
import java.time.Duration;

/**
 * The reading time the reader counts: a minute on one page without a turn ends the count (the reader's ReadHandler
 * takes its message 210001), a page turn starts it again. The reader's and the timer's clocks are the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@DoNotInstrument
@Config(instrumentedPackages = {"com.torbedor.iReader.read.ui.BookBrowserFragment", "com.torbedor.iReader.task.ReadTimer"})
public class ReadingTimeTest {

    @Test
    public void aMinuteOnOnePageEndsTheCountUntilThePageTurns() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-time.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 2, 400);
        ReadingStatsManager.TimeRecord read = ReadingStatsManager.getInstance().getTimeRecord("read");
        long start = read.getDuration();

        // A minute on the page is counted, and nothing more while the page stays.
        idleFor(Duration.ofSeconds(60));
        assertEquals(start + 60_000, read.getDuration());
        idleFor(Duration.ofMinutes(5));
        assertEquals(start + 60_000, read.getDuration());

        // A turn starts the count again, and a turn within the minute gives it a whole minute from there.
        fragment.layoutCore.onNextPage(0, 0);
        idleFor(Duration.ofSeconds(30));
        fragment.layoutCore.onNextPage(0, 0);
        idleFor(Duration.ofMinutes(5));
        assertEquals(start + 150_000, read.getDuration());
        removeBook(file, item);
    }

    @Test
    public void anAccountChangeMidMinuteKeepsTheTimeReadBeforeIt() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-time-account.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 2, 400);
        ReadingStatsManager.TimeRecord read = ReadingStatsManager.getInstance().getTimeRecord("read");
        idleFor(Duration.ofMinutes(2));
        long start = read.getDuration();

        // A turn starts the count; 30 s later the book's count is reset, then a minute on the page.
        fragment.layoutCore.onNextPage(0, 0);
        idleFor(Duration.ofSeconds(30));
        fragment.onAccountChangeResetDuration();
        idleFor(Duration.ofMinutes(5));
        assertEquals(start + 90_000, read.getDuration());
        removeBook(file, item);
    }

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
