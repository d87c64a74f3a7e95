package com.torbedor.iReader.read.TtsNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.TtsNew.floatView.TTSFloatingView;
import com.torbedor.iReader.read.TtsNew.listener.TTSEntryCallback;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The floating player: while a book is read aloud it floats over the screen shown with the book;
 * its button pauses the reading and goes on with it, its close button stops it and the player hides.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {

    @Test
    public void floatsOverTheScreenWhileReadingAloudAndPausesAndCloses() throws Exception {
        File file = File.createTempFile("float", ".txt");
        Files.write(file.toPath(), "第一章\n灯塔亮了。\n".getBytes(StandardCharsets.UTF_8));
        BookItem book = new BookItem();
        book.mFile = file.getAbsolutePath();
        book.mName = "灯塔";
        book.mBookID = 3302;
        book.mType = 1;
        DBAdapter.getInstance().insertBook(book);
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        idle();

        Handler handler = new Handler(Looper.getMainLooper());
        LayoutCore core = new LayoutCore(() -> handler);
        assertEquals(0, core.openBook(file.getPath(), null));
        assertTrue(core.openPosition(null, 0));
        TTSEntryUtils.setEntryCallback(3302, file.getAbsolutePath(), new TTSEntryCallback() {
            public void onStateChange(TTSStatus status) { }
            public void onExitTTS() { }
            public void onEnterTTS(boolean isPay) { }
            public void addTTSMark(String start, String end, boolean turnPage) { core.addTTSMark(start, end, turnPage); }
            public int addTTSMarkFlipPage(String title, String end, String position) { return FlipPageUnKnow; }
        });
        // The reader keeps what is read aloud before it starts.
        UtilTools.saveTTSBeanToSp(UtilTools.createTTSBean(3302, file.getAbsolutePath(), null, 0, "第一章", false, null));
        TTSEntryUtils.markCurtTTSPlay(core);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The engine is still on the first sentence.
        tts.setOnUtteranceProgressListener(null);
        idle();

        TTSFloatingView player = find((ViewGroup) shelf.findViewById(android.R.id.content));
        assertNotNull(player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue(player.hasValidBook());

        // Taps in quick succession are dropped (Util.inQuickClick), also after another test's last tap.
        Thread.sleep(600);
        player.findViewById(R.ResourceIds.iv_player_status).performClick();
        assertTrue(TTSEntryUtils.isCurrentTTSPause(file.getAbsolutePath(), 3302));
        // Tapped again, the reading goes on.
        Thread.sleep(600);
        player.findViewById(R.ResourceIds.iv_player_status).performClick();
        assertFalse(TTSEntryUtils.isCurrentTTSPause(file.getAbsolutePath(), 3302));

        // Taps in quick succession are dropped (Util.inQuickClick).
        Thread.sleep(600);
        // The cover opens the listening screen at the sentence being read.
        player.findViewById(R.ResourceIds.iv_player_cover).performClick();
        android.content.Intent open = shadowOf(shelf).getNextStartedActivity();
        assertEquals("com.torbedor.iReader.ui.activity.ClubPlayerActivity", open.getComponent().getClassName());
        assertEquals(TTSEntryUtils.getCurtTTSPosition(), open.getStringExtra("ReadPosition"));
        assertEquals(file.getAbsolutePath(), open.getStringExtra("FilePath"));
        Thread.sleep(600);
        player.findViewById(R.ResourceIds.iv_player_close).performClick();
        assertNull(TTSEntryUtils.getInstance());
        assertEquals(View.INVISIBLE, player.getVisibility());
    }

    private static TTSFloatingView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TTSFloatingView) {
                return (TTSFloatingView) child;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
