package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.find;
import static com.torbedor.iReader.read.ui.ReadingMenuTest.tapMiddle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.floatView.TTSFloatingView;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The reading screen's "listen" reads its book aloud from the page shown; the menu's floating player pauses it and
 * opens the read-aloud panel, whose stop ends the reading.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudFromReaderTest {

    @Test
    public void listenReadsFromThePageShownAndThePanelStopsIt() throws Exception {
        File file = new File(PATH.getBookDir(), "read-aloud.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 2, 200);
        fragment.layoutCore.onGotoChap(1);
        idle();
        String page = fragment.layoutCore.getPosition();
        String first = fragment.layoutCore.getTTSContent(null)[0];

        // The menu's "listen" (item 41) opens the listening screen on the book at the page shown, which reads it aloud.
        fragment.startListenBook();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClubPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(page, open.getStringExtra("ReadPosition"));
        ActivityController<ClubPlayerActivity> player = Robolectric.buildActivity(ClubPlayerActivity.class, open).setup();
        idle();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tts.setOnUtteranceProgressListener(null);
        idle();
        assertEquals("第2章 开始", first);
        assertEquals(first, shadowOf(tts).getLastSpokenText());
        assertEquals(1, core.getPositionChapIndex(TTSEntryUtils.getCurtTTSPosition()));
        assertTrue(TTSEntryUtils.isCurrentBookTTSPlaying(file.getAbsolutePath(), fragment.getBookId2()));
        player.pause().stop().destroy();

        // Back in the reader, its menu shows the floating player: its button pauses, its cover opens the panel.
        tapMiddle(fragment);
        tapMiddle(fragment);
        TTSFloatingView floating = (TTSFloatingView) find(fragment.readMenuBar, TTSFloatingView.class, null);
        Thread.sleep(600);
        floating.findViewById(ResourceIds.iv_player_status).performClick();
        assertTrue(TTSEntryUtils.isCurrentTTSPause(file.getAbsolutePath(), fragment.getBookId2()));
        Thread.sleep(600);
        floating.findViewById(ResourceIds.iv_player_cover).performClick();
        idle();
        assertTrue(fragment.mControl.isShowing(900000004));
        WindowReadTTS panel = (WindowReadTTS) fragment.mControl.getWindow(900000004);
        find(panel, TextView.class, fragment.getString(R.string.tts_panel_exit)).performClick();
        idle();
        assertFalse(TTSEntryUtils.isInTTS());
        assertTrue(shadowOf(tts).isStopped());
        removeBook(file, item);
    }

    @Test
    public void readingAloudOnTheReadersPagesPutsTheReaderInListenModeUntilItStops() throws Exception {
        File file = new File(PATH.getBookDir(), "read-aloud-mode.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 1, 100);
        // The opened reader took the book's read-aloud callbacks; reading aloud starts on its engine.
        TTSEntryUtils.markCurtTTSPlay(fragment.layoutCore);
        idle();
        assertTrue(fragment.isTtsMode);
        TTSEntryUtils.stopTTS(BID.TTSStopBy.menu);
        idle();
        assertFalse(TTSEntryUtils.isInTTS());
        assertFalse(fragment.isTtsMode);
        removeBook(file, item);
    }

    /** The listening screen reading another book aloud ends the reader's reading aloud: the reader leaves listen mode. */
    @Test
    public void readingAnotherBookAloudTakesTheReaderOutOfListenMode() throws Exception {
        File file = new File(PATH.getBookDir(), "read-aloud-first.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 1, 100);
        TTSEntryUtils.markCurtTTSPlay(fragment.layoutCore);
        idle();
        assertTrue(fragment.isTtsMode);

        File other = new File(PATH.getBookDir(), "read-aloud-other.txt");
        Files.write(other.toPath(), "第一章\n灯塔亮了。\n".getBytes(StandardCharsets.UTF_8));
        BookItem otherItem = new BookItem();
        otherItem.mFile = other.getAbsolutePath();
        otherItem.mName = "灯塔";
        otherItem.mType = 1;
        DBAdapter.getInstance().insertBook(otherItem);
        TTSEntryUtils.entryTTSPlayScreen(UtilTools.createTTSBean(0, other.getAbsolutePath(), null, 0, "第一章", false, null), true, true, null);
        ActivityController<ClubPlayerActivity> player = Robolectric.buildActivity(ClubPlayerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        idle();
        assertTrue(TTSEntryUtils.isCurrentBookIsInTTS(other.getAbsolutePath(), 0));
        assertFalse(fragment.isTtsMode);

        TTSEntryUtils.stopTTS(BID.TTSStopBy.menu);
        player.pause().stop().destroy();
        DBAdapter.getInstance().deleteBook(other.getAbsolutePath());
        removeBook(file, item);
    }
}
