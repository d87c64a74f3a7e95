package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torbedor.app.account.api.IAccountKt;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountServerTest;
import com.torbedor.iReader.adThird.SensorsEventTracker;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.function.Predicate;

/**
 * The reading time the reader hands the analytics when it is left: kept while the device has no account yet, sent
 * with the attribution once the account server registers one (AccountFetcher → AdThirdHelper.onLogin).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torbedor.iReader.account.AccountFetcher")
public class ReadTimeEventTest extends AccountServerTest {

    private static boolean logged(Predicate<String> event) {
        return ShadowLog.getLogsForTag("SensorsData").stream().anyMatch(item -> event.test(item.msg));
    }

    @Test
    public void readingTimeWithoutAnAccountIsSentOnceOneIsRegistered() throws Exception {
        Account.getInstance().setAccountInfo("", "", null, "", "", "", "", "");
        SensorsEventTracker.pendingEvents.clear();
        // No background time of an earlier day left by another test: the attribution would be skipped.
        APP.backgroundTime = 0;
        File file = new File(PATH.getBookDir(), "read-time-event.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 2, 50);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(fragment.getActivity());
        // (The reading history is the account's: the book goes before one is there.)
        removeBook(file, item);

        // Left with no account: the reading time waits.
        assertEquals(1, SensorsEventTracker.pendingEvents.size());
        assertEquals("read_time", SensorsEventTracker.pendingEvents.get(0).getString("eventName"));
        assertFalse(logged(msg -> msg.startsWith("read_time ")));

        answer("account_k12_regist", "{\"code\":0,\"body\":{\"name\":\"j20001\",\"regType\":\"3\",\"zyeId\":\"z-2\"}}");
        // The fetch of the app's start was less than the 5 s AccountFetcher waits between two.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        IAccountKt.account().init();
        // The kept events leave the queue after they were sent (on the account's thread, the attribution on another).
        await(() -> logged(msg -> msg.startsWith("read_time ")) && logged(msg -> msg.startsWith("task_toufang_ascribe "))
                && SensorsEventTracker.pendingEvents.isEmpty());

        assertEquals("j20001", Account.getInstance().getUserName());
        assertTrue(logged(msg -> msg.startsWith("read_time ") && msg.contains("\"book_name\":\"read-time-event\"")
                && msg.contains("\"cid\":1") && !msg.contains("eventName")));
        assertTrue(logged(msg -> msg.startsWith("task_toufang_ascribe ") && msg.contains("\"scene_type\":1")));
        // Sent once: the queue is empty.
        assertTrue(SensorsEventTracker.pendingEvents.isEmpty());
    }
}
