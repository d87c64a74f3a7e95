package com.torbedor.iReader.read.TtsNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.read.TtsNew.listener.TTSEntryCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** "Stop after this chapter": reading aloud pauses where the next chapter begins, once. */
@RunWith(RobolectricTestRunner.class)
public class ChapterEndPauseTest {

    @Test
    public void pausesAtTheNextChapterAndGoesOnFromThereWhenResumed() throws Exception {
        File file = File.createTempFile("chapters", ".txt");
        Files.write(file.toPath(), "第一章\n甲在路上。\n第二章\n乙到了。\n".getBytes(StandardCharsets.UTF_8));
        Handler handler = new Handler(Looper.getMainLooper());
        LayoutCore core = new LayoutCore(() -> handler);
        assertEquals(0, core.openBook(file.getPath(), null));
        assertTrue(core.openPosition(null, 0));
        TTSEntryUtils.setEntryCallback(0, file.getAbsolutePath(), new TTSEntryCallback() {
            public void onStateChange(TTSStatus status) { }
            public void onExitTTS() { }
            public void onEnterTTS(boolean isPay) { }
            public void addTTSMark(String start, String end, boolean turnPage) { core.addTTSMark(start, end, turnPage); }
            public int addTTSMarkFlipPage(String title, String end, String position) { return FlipPageUnKnow; }
        });
        TTSEntryUtils.isNeedPauseWhenCurrentChapPlayOver = true;
        TTSEntryUtils.markCurtTTSPlay(core);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();

        assertEquals("甲在路上。", engine.getLastSpokenText());
        assertTrue(TTSEntryUtils.isCurrentTTSPause(file.getAbsolutePath(), 0));
        assertFalse(TTSEntryUtils.isNeedPauseWhenCurrentChapPlayOver);
        assertEquals(0, LayoutCore.getPositionChapIndex(TTSEntryUtils.getCurtTTSPosition()));

        // Resumed, it reads the second chapter to the end of the book.
        TTSEntryUtils.resumeTTS();
        idle();
        assertEquals("乙到了。", engine.getLastSpokenText());
        assertEquals(null, TTSEntryUtils.getInstance());
        TTSEntryUtils.stopTTS(BID.TTSStopBy.menu);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
