package com.torbedor.iReader.read.Tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.listener.TTSEntryCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reading aloud: the book's sentences go to Android's TextToSpeech, the notification service shows
 * the book and chapter, and the notification's button pauses and resumes the reading.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudNotificationTest {

    @Test
    public void readingShowsTheNotificationWhoseButtonPausesAndResumes() throws Exception {
        File file = File.createTempFile("aloud", ".txt");
        Files.write(file.toPath(), "第一章\n灯塔亮了。船回来了。\n".getBytes(StandardCharsets.UTF_8));
        BookItem book = new BookItem();
        book.mFile = file.getAbsolutePath();
        book.mName = "灯塔";
        book.mType = 1;
        DBAdapter.getInstance().insertBook(book);
        Handler handler = new Handler(Looper.getMainLooper());
        LayoutCore core = new LayoutCore(() -> handler);
        assertEquals(0, core.openBook(file.getPath(), null));
        assertTrue(core.openPosition(null, 0));
        List<TTSStatus> states = new ArrayList<>();
        TTSEntryUtils.setEntryCallback(0, file.getAbsolutePath(), new TTSEntryCallback() {
            public void onStateChange(TTSStatus status) { states.add(status); }
            public void onExitTTS() { }
            public void onEnterTTS(boolean isPay) { }
            public void addTTSMark(String start, String end, boolean turnPage) { core.addTTSMark(start, end, turnPage); }
            public int addTTSMarkFlipPage(String title, String end, String position) { return FlipPageUnKnow; }
        });

        TTSEntryUtils.markCurtTTSPlay(core);
        // The system's engine is ready: the first sentence is spoken.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("第一章", engine.getLastSpokenText());
        assertTrue(TTSEntryUtils.isTTSPlaying());
        // The engine takes its time over the first sentence while the notification shows.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        UtteranceProgressListener sentences = engine.getUtteranceProgressListener();
        tts.setOnUtteranceProgressListener(null);

        Application app = RuntimeEnvironment.getApplication();
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals(TTSService.ACTION_SHOW_NOTIFICATION, show.getAction());
        TTSService service = Robolectric.buildService(TTSService.class, show).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("灯塔", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("第一章", notification.extras.getString(Notification.EXTRA_TEXT));

        // The notification's button pauses the reading, and the notification follows.
        notification.actions[0].actionIntent.send();
        idle();
        assertTrue(TTSEntryUtils.isCurrentTTSPause(file.getAbsolutePath(), 0));
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(TTSService.ACTION_UPDATE_NOTIFICATION, update.getAction());
        assertEquals(TTSService.STATUS_PLAY, update.getIntExtra(TTSService.KEY_STATUS, 0));
        int spoken = engine.getSpokenTextList().size();
        idle();
        assertEquals(spoken, engine.getSpokenTextList().size());

        // Pressed again it goes on to the end of the book, where reading stops and the notification goes.
        tts.setOnUtteranceProgressListener(sentences);
        notification.actions[0].actionIntent.send();
        idle();
        assertEquals("船回来了。", engine.getLastSpokenText());
        assertNull(TTSEntryUtils.getInstance());
        assertEquals(TTSStatus.Stop, states.get(states.size() - 1));
        Intent last = null;
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            last = next;
        }
        assertEquals(TTSService.ACTION_CLEAR_NOTIFICATION, last.getAction());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
