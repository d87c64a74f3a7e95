package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * The screens the reader starts are declared in the manifest, so the system finds them: the rest reminder when the
 * chosen reading time is up (the listening screen and its service: ReadingAloudTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderStartsDeclaredScreensTest {

    private static Intent nextStarted(String className) {
        Intent open;
        do {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(className + " not started", open);
        } while (!className.equals(open.getComponent().getClassName()));
        return open;
    }

    @Test
    public void theRestReminderOpensWhenTheReadingTimeIsUp() throws Exception {
        ConfigMgr.getInstance().getReadConfig().changeRestMindTimeTo(1);
        File file = new File(PATH.getBookDir(), "rest-reminder.txt");
        BookItem item = new BookItem();
        try {
            openFromShelf(file, item, 2, 50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

            Intent rest = nextStarted(Activity_RestMinder.class.getName());
            assertEquals("rest-reminder", rest.getStringExtra("bname"));
            assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(rest, 0));
            removeBook(file, item);
        } finally {
            ConfigMgr.getInstance().getReadConfig().changeRestMindTimeTo(0);
        }
    }
}
