package com.torbedor.iReader.read.TtsNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.TtsNew.bean.TTSSaveBean;
import com.torbedor.iReader.read.TtsNew.ui.view.PlayControllerLayout;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The listening screen's catalogue: its menu button shows the book's chapters in a bottom sheet
 * with the chapter read aloud marked; a tap on a chapter closes the sheet and reads from there.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSCatalogueTest {

    @Test
    public void menuShowsTheChaptersAndATapReadsFromThePickedOne() throws Exception {
        File file = File.createTempFile("catalogue", ".txt");
        Files.write(file.toPath(), "第一章\n灯塔亮了。\n第二章\n船回来了。\n第三章\n港口静了。\n".getBytes(StandardCharsets.UTF_8));
        BookItem book = new BookItem();
        book.mFile = file.getAbsolutePath();
        book.mName = "港口";
        book.mBookID = 3404;
        book.mType = 1;
        DBAdapter.getInstance().insertBook(book);
        TTSSaveBean saved = UtilTools.createTTSBean(3404, file.getAbsolutePath(), null, 0, "第一章", false, null);

        Application app = RuntimeEnvironment.getApplication();
        TTSEntryUtils.entryTTSPlayScreen(saved, true, true, null);
        Intent open = shadowOf(app).getNextStartedActivity();
        ActivityController<ClubPlayerActivity> controller = Robolectric.buildActivity(ClubPlayerActivity.class, open).setup();
        ClubPlayerActivity activity = controller.get();
        idle();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tts.setOnUtteranceProgressListener(null);
        idle();
        assertEquals("第一章", shadowOf(tts).getLastSpokenText());

        // The catalogue button is behind Util.inQuickClick (500 ms of wall clock), also after another test's last tap.
        Thread.sleep(600);
        ArrayList<View> menu = new ArrayList<>();
        PlayerScreenTest.find(activity.getWindow().getDecorView(), PlayControllerLayout.class).findViewsWithText(menu, "目录", View.FIND_VIEWS_WITH_TEXT);
        ((View) menu.get(0).getParent()).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        RecyclerView list = sheet.findViewById(R.id.recycler_view_id);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, list.getChildCount());
        TextView second = list.getChildAt(1).findViewById(R.ResourceIds.item_content_id);
        assertEquals("第二章", second.getText().toString());
        // The chapter read aloud carries the playing mark; the others do not.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.ResourceIds.id_playlist_trends).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.ResourceIds.id_playlist_trends).getVisibility());

        Thread.sleep(600);
        list.getChildAt(2).performClick();
        idle();
        assertTrue(!sheet.isShowing());
        assertEquals("第三章", shadowOf(tts).getLastSpokenText());
        assertEquals("第三章", PlayerScreenTest.header(activity).mTvChapterTitle.getText().toString());
        TTSEntryUtils.stopTTS(com.torbedor.iReader.Platform.Collection.behavior.BID.TTSStopBy.menu);
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
