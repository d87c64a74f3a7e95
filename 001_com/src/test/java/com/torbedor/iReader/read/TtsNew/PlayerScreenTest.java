package com.torbedor.iReader.read.TtsNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.bean.TTSSaveBean;
import com.torbedor.iReader.read.TtsNew.ui.fragment.TTSPlayerFragment;
import com.torbedor.iReader.read.TtsNew.ui.view.PlayControllerLayout;
import com.torbedor.iReader.read.TtsNew.ui.view.PlayerHeaderLayout;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The listening screen: entered to listen to a book, it reads the book aloud, its notification
 * (NewTTSService) leads back to it, its button pauses and goes on, closing hands back the place reached and
 * the notification's exit ends the reading.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    @Test
    public void entersReadsAloudPausesAndClosesAtThePlaceReached() throws Exception {
        File file = File.createTempFile("player", ".txt");
        Files.write(file.toPath(), "第一章\n灯塔亮了。\n第二章\n船回来了。\n".getBytes(StandardCharsets.UTF_8));
        BookItem book = new BookItem();
        book.mFile = file.getAbsolutePath();
        book.mName = "灯塔";
        book.mBookID = 3303;
        book.mType = 1;
        DBAdapter.getInstance().insertBook(book);
        ConfigMgr.getInstance().getReadConfig().changeTTSSpeedTo(50);
        TTSSaveBean saved = UtilTools.createTTSBean(3303, file.getAbsolutePath(), null, 0, "第一章", false, null);

        Application app = RuntimeEnvironment.getApplication();
        TTSEntryUtils.entryTTSPlayScreen(saved, true, true, null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ClubPlayerActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ClubPlayerActivity> controller = Robolectric.buildActivity(ClubPlayerActivity.class, open).setup();
        ClubPlayerActivity activity = controller.get();
        idle();
        assertNotNull(TTSPlayerFragment.sPlayerFragment);
        assertTrue(TTSEntryUtils.isTTSPlayerFragment());
        assertEquals("灯塔", header(activity).mTvBookTitle.getText().toString());

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tts.setOnUtteranceProgressListener(null);
        idle();
        assertEquals("第一章", shadowOf(tts).getLastSpokenText());
        // The player's controls show pause while reading.
        View controls = find(activity.getWindow().getDecorView(), PlayControllerLayout.class);
        View play = controls.findViewWithTag(3);
        assertNotNull(play);

        // Read aloud from the listening screen, the notification is NewTTSService's and opens the screen.
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals(NewTTSService.class.getName(), show.getComponent().getClassName());
        NewTTSService service = Robolectric.buildService(NewTTSService.class, show).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("灯塔", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent back = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ClubPlayerActivity.class.getName(), back.getComponent().getClassName());

        // Taps in quick succession are dropped (Util.inQuickClick).
        Thread.sleep(600);
        play.performClick();
        assertTrue(TTSEntryUtils.isCurrentTTSPause(file.getAbsolutePath(), 3303));
        // The list rebinds the controls' row on its next layout.
        idle();
        assertEquals(0, play.getTag());
        // Tapped again, it reads on.
        Thread.sleep(600);
        play.performClick();
        assertFalse(TTSEntryUtils.isCurrentTTSPause(file.getAbsolutePath(), 3303));

        // The speed button steps up once (1.0X to 1.25X), then the next button reads the next chapter from its start at that speed.
        Thread.sleep(600);
        controls.findViewById(R.id.id_tts_control_speed).performClick();
        Thread.sleep(600);
        withImage(controls, R.drawable.icon_player_next).performClick();
        assertEquals("第二章", shadowOf(tts).getLastSpokenText());
        idle();
        assertEquals(58, ConfigMgr.getInstance().getReadConfig().mTTSSpeed);
        ArrayList<View> speedLabel = new ArrayList<>();
        controls.findViewsWithText(speedLabel, "1.25x", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, speedLabel.size());
        java.lang.reflect.Field params = TextToSpeech.class.getDeclaredField("mParams");
        params.setAccessible(true);
        assertEquals(125, ((android.os.Bundle) params.get(tts)).getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals("第二章", header(activity).mTvChapterTitle.getText().toString());

        String position = TTSEntryUtils.getCurtTTSPosition();
        assertNotNull(position);
        activity.findViewById(R.id.tts_player_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(position, shadowOf(activity).getResultIntent().getStringExtra(TTSPlayerPresenter.TTS_CLOSE_POSITION));
        // The notification's exit button ends the reading.
        notification.actions[1].actionIntent.send();
        idle();
        assertNull(TTSEntryUtils.getInstance());
        TTSEntryUtils.stopTTS(com.torbedor.iReader.Platform.Collection.behavior.BID.TTSStopBy.menu);
        controller.pause().stop().destroy();
    }

    /** Opened on a book other than the one last read aloud, the header shows no chapter of that other book. */
    @Test
    public void anotherBookShowsNoChapterOfTheBookLastReadAloud() throws Exception {
        UtilTools.saveTTSBeanToSp(UtilTools.createTTSBean(3311, File.createTempFile("last", ".txt").getAbsolutePath(), null, 4, "第五章", false, null));
        File file = File.createTempFile("harbour", ".txt");
        Files.write(file.toPath(), "第一章\n船回来了。\n".getBytes(StandardCharsets.UTF_8));
        BookItem book = new BookItem();
        book.mFile = file.getAbsolutePath();
        book.mName = "港湾";
        book.mBookID = 3312;
        book.mType = 1;
        DBAdapter.getInstance().insertBook(book);

        TTSEntryUtils.entryTTSPlayScreen(UtilTools.createTTSBean(3312, file.getAbsolutePath(), null, 0, null, false, null), false, true, null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ClubPlayerActivity> controller = Robolectric.buildActivity(ClubPlayerActivity.class, open).setup();
        idle();
        assertEquals("港湾", header(controller.get()).mTvBookTitle.getText().toString());
        assertEquals("", header(controller.get()).mTvChapterTitle.getText().toString());
        controller.pause().stop().destroy();
    }

    static PlayerHeaderLayout header(Activity activity) {
        return find(activity.getWindow().getDecorView(), PlayerHeaderLayout.class);
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The image under {@code view} drawn from the resource {@code res}. */
    private static View withImage(View view, int res) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == res) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = withImage(((android.view.ViewGroup) view).getChildAt(i), res);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
