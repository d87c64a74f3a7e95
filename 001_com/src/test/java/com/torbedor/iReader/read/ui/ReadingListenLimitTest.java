package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;

import config.AppPrivacyConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The reading screen's read-aloud item without listening time: a video is offered instead, and a video closed
 * without its reward reads nothing aloud.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingListenLimitTest {
    private final List<Bundle> commands = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();

    @After
    public void tearDown() {
        ProxyFactory.register(AdProxy.class, null);
    }

    @Test
    public void readAloudWithoutListeningTimeOffersAVideoAndReadsNothing() throws Exception {
        File file = new File(PATH.getBookDir(), "listen-limit.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 2, 200);
        // The ad plugin, which offers reward videos.
        ProxyFactory.register(AdProxy.class, new AdProxy() {
            @Override
            public Bundle transact(Bundle params, Callback callback) {
                commands.add(params);
                callbacks.add(callback);
                Bundle reply = new Bundle();
                reply.putBoolean("param_is_show_video", "is_show_video".equals(params.getString("transact_command")));
                return reply;
            }
        });
        assertFalse(AppPrivacyConfig.getInstance().isVideoFreeUnlocked());

        // The bottom menu's read-aloud item (9).
        fragment.onTtsItemClick();
        idle();
        int show = last("show_video");
        assertEquals("VIDEOFREE", commands.get(show).getString("reward_video_position"));
        assertEquals("VIDEOUNLOCKTIME", commands.get(show).getString("param_video_tactic_pos"));
        assertFalse(TTSEntryUtils.isInTTS());
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // The video closes without its reward: nothing is read aloud and no listening screen opens.
        Bundle dismiss = new Bundle();
        dismiss.putString("video_callback_type", "param_video_callback_dismiss");
        callbacks.get(show).onReply(dismiss);
        idle();
        assertFalse(TTSEntryUtils.isInTTS());
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        removeBook(file, item);
    }

    private int last(String command) {
        for (int i = commands.size() - 1; i >= 0; i--) {
            if (command.equals(commands.get(i).getString("transact_command"))) {
                return i;
            }
        }
        throw new AssertionError(command + " not asked");
    }
}
