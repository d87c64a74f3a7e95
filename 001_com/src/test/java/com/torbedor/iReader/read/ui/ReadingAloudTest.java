package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.find;
import static com.torbedor.iReader.read.ui.ReadingMenuTest.tapMiddle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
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

/**
 * The reader's menu starts reading the book aloud after the reward video that unlocks listening: the listening screen
 * opens at the page and speaks it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingAloudTest {

    @Test
    public void listenFromTheMenuReadsTheBookAloud() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-aloud.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 2, 50);

        // Listening needs the time a reward video unlocks: the listen button offers the ad plugin's video (the
        // plugin the program installs at its start; its stand-in here), which plays through, and its reward unlocks
        // the plugin's listening minutes, so the listening screen opens.
        com.torbedor.iReader.read.TtsNew.ListenUnlockTest.clearRewardTime();
        assertFalse(AppPrivacyConfig.getInstance().isVideoFreeUnlocked());
        tapMiddle(fragment);
        find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.read_menu_listen)).performClick();
        idle();
        assertTrue(AppPrivacyConfig.getInstance().isVideoFreeUnlocked());
        long left = AppPrivacyConfig.getInstance().getListenedDuration();
        assertTrue(String.valueOf(left), left > 29 * 60 * 1000L && left <= 30 * 60 * 1000L);

        Intent open;
        do {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(open);
        } while (!ClubPlayerActivity.class.getName().equals(open.getComponent().getClassName()));
        assertEquals(file.getAbsolutePath(), open.getStringExtra("FilePath"));
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0)); // declared
        ActivityController<ClubPlayerActivity> player = Robolectric.buildActivity(ClubPlayerActivity.class, open).setup();
        idle();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Robolectric's engine ends each line at once; without its listener the reading stays on the first line.
        tts.setOnUtteranceProgressListener(null);
        idle();
        assertEquals("第1章 开始", shadowOf(tts).getLastSpokenText());
        // The read-aloud notification service that reading starts is declared.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertNotNull(service.getComponent().getClassName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0));

        TTSEntryUtils.stopTTS(BID.TTSStopBy.menu);
        player.pause().stop().destroy();
        // The listening time is taken back, so other tests start without it.
        com.torbedor.iReader.read.TtsNew.ListenUnlockTest.clearRewardTime();
        removeBook(file, item);
    }
}
