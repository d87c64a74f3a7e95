package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.find;
import static com.torbedor.iReader.read.ui.ReadingMenuTest.tapMiddle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.vellelor.iReaderFree.R;

import config.AppPrivacyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.time.Duration;

/**
 * The screens and services the reader starts are declared in the manifest, so the system finds them: the rest
 * reminder when the chosen reading time is up, the listening screen and the read-aloud notification service.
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

    @Test
    public void listeningOpensTheListeningScreenAndTheNotificationService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(PATH.getBookDir(), "listen-declared.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 2, 50);
        SPHelperTemp.getInstance().setLong("video_vip_time", System.currentTimeMillis() + 3000);
        assertTrue(AppPrivacyConfig.getInstance().isVideoFreeUnlocked());
        tapMiddle(fragment);
        find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.read_menu_listen)).performClick();
        idle();

        Intent open = nextStarted(ClubPlayerActivity.class.getName());
        assertNotNull(app.getPackageManager().resolveActivity(open, 0));
        ActivityController<ClubPlayerActivity> player = Robolectric.buildActivity(ClubPlayerActivity.class, open).setup();
        idle();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tts.setOnUtteranceProgressListener(null);
        idle();

        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertNotNull(service.getComponent().getClassName(), app.getPackageManager().resolveService(service, 0));

        TTSEntryUtils.stopTTS(BID.TTSStopBy.menu);
        player.pause().stop().destroy();
        while (AppPrivacyConfig.getInstance().isVideoFreeUnlocked()) {
            Thread.sleep(100);
        }
        removeBook(file, item);
    }
}
