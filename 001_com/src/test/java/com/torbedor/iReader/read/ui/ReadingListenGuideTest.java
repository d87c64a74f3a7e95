package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.tools.ABTestUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;

/** In the listen-and-read experiment, opening a book that is being read aloud opens the menu for the listen-and-read guide. */
@RunWith(RobolectricTestRunner.class)
public class ReadingListenGuideTest {

    @After
    public void tearDown() {
        TTSEntryUtils.stopTTS(BID.TTSStopBy.menu);
        SPHelper.getInstance().remove(ABTestUtil.KEY_PREFIX + "listenAndRead");
        SPHelperTemp.getInstance().remove("guideNew12");
    }

    @Test
    public void openingABookReadAloudInTheExperimentOpensTheMenuForTheGuide() throws Exception {
        SPHelper.getInstance().setString(ABTestUtil.KEY_PREFIX + "listenAndRead", "test"); // as the server's answer would
        SPHelperTemp.getInstance().setBoolean("guideNew12", true); // the centre guide was seen
        File file = new File(PATH.getBookDir(), "listen-guide.txt");
        BookItem item = new BookItem();
        item.mBookID = 8031;
        try {
            BookBrowserFragment fragment = openFromShelf(file, item, 2, 100);
            // Nothing read aloud yet: no guide, no menu.
            assertFalse(fragment.mControl.isShowing(900000000));
            TTSEntryUtils.markCurtTTSPlay(fragment.layoutCore);
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            tts.setOnUtteranceProgressListener(null);
            idle();
            assertTrue(TTSEntryUtils.isCurrentBookTTSPlaying(file.getAbsolutePath(), item.mBookID));

            // The reader closes while the book goes on being read aloud; the shelf's open again shows the guide's menu.
            Activity reader = fragment.getActivity();
            reader.finish();
            BookBrowserFragment again = ((Activity_BookBrowser_TXT) Robolectric
                    .buildActivity(Activity_BookBrowser_TXT.class, reader.getIntent()).setup().get()).getReadDelegate();
            idle();
            assertTrue(again.book.isLoaded());
            assertTrue(again.mControl.isShowing(900000000));
        } finally {
            removeBook(file, item);
        }
    }
}
