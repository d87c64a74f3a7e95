package com.torbedor.iReader.read.TtsNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.TtsNew.bean.TTSSaveBean;
import com.torbedor.iReader.read.TtsNew.ui.view.SoundBottomUnlockView;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import config.AppPrivacyConfig;

/**
 * The listening screen's unlock panel: built from the ad plugin's unlock data, its video's reward unlocks listening time
 * (the one the reader's listen gate reads); the ad wall (which the plugin's stand-in does not offer: a double of the
 * plugin here) adds time only when it calls back a reward.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenUnlockTest {
    /** The ad plugin's proxy as the app sees it: the commands it got, the callbacks it holds. */
    private final List<Bundle> commands = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private boolean adWall;

    private void installPlugin() {
        ProxyFactory.register(AdProxy.class, new AdProxy() {
            @Override
            public Bundle transact(Bundle params, Callback callback) {
                commands.add(params);
                callbacks.add(callback);
                String command = params.getString("transact_command");
                Bundle reply = new Bundle();
                if ("GET_TTS_VIDEO_UNLOCK_DATA".equals(command)) {
                    reply.putInt("param_tts_video_single_convert_duration", 5);
                    reply.putInt("param_tts_video_max_had_unlockduration", 30);
                    reply.putInt("param_tts_video_interval", 0);
                } else if ("COMMAND_AD_WALL_IS_SHOW".equals(command) && callback != null) {
                    reply.putBoolean("COMMAND_AD_WALL_IS_SHOW", adWall);
                    reply.putString("param_ad_wall_text", "逛广告墙再听");
                    callback.onReply(reply);
                }
                return reply;
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        clearRewardTime();
    }

    @After
    public void tearDown() throws Exception {
        ProxyFactory.register(AdProxy.class, null);
        clearRewardTime();
    }

    /** The reward time AppPrivacyConfig's timer holds (it outlives a test in this JVM) is taken back. */
    public static void clearRewardTime() throws Exception {
        java.lang.reflect.Field vipTimer = AppPrivacyConfig.class.getDeclaredField("vipTimer");
        vipTimer.setAccessible(true);
        ((fendevia.lock.VipTimer) vipTimer.get(AppPrivacyConfig.getInstance())).clearVipTime();
    }

    private static void assertMinutesLeft(int minutes) {
        long left = AppPrivacyConfig.getInstance().getListenedDuration();
        assertTrue(String.valueOf(left), left > (minutes * 60 - 10) * 1000L && left <= minutes * 60 * 1000L);
    }

    private ActivityController<ClubPlayerActivity> openPlayer() throws Exception {
        File file = File.createTempFile("unlock", ".txt");
        Files.write(file.toPath(), "第一章\n风起了。\n".getBytes(StandardCharsets.UTF_8));
        BookItem book = new BookItem();
        book.mFile = file.getAbsolutePath();
        book.mName = "风";
        book.mBookID = 3404;
        book.mType = 1;
        DBAdapter.getInstance().insertBook(book);
        TTSSaveBean saved = UtilTools.createTTSBean(3404, file.getAbsolutePath(), null, 0, "第一章", false, null);
        TTSEntryUtils.entryTTSPlayScreen(saved, false, true, null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ClubPlayerActivity> controller = Robolectric.buildActivity(ClubPlayerActivity.class, open).setup();
        idle();
        return controller;
    }

    private Bundle command(String name) {
        for (int i = commands.size() - 1; i >= 0; i--) {
            if (name.equals(commands.get(i).getString("transact_command"))) {
                return commands.get(i);
            }
        }
        return null;
    }

    private Callback callbackOf(String name) {
        for (int i = commands.size() - 1; i >= 0; i--) {
            if (name.equals(commands.get(i).getString("transact_command"))) {
                return callbacks.get(i);
            }
        }
        return null;
    }

    @Test
    public void aVideoUnlocksThePluginsListeningTimeWhichTheReaderReads() throws Exception {
        // The ad plugin the program installs at its start (no APK ships: its stand-in registered).
        ActivityController<ClubPlayerActivity> controller = openPlayer();
        ClubPlayerActivity activity = controller.get();
        SoundBottomUnlockView panel = PlayerScreenTest.find(activity.getWindow().getDecorView(), SoundBottomUnlockView.class);
        assertNotNull(panel);
        TextView right = panel.findViewById(R.id.Id_unlock_right_btn);
        assertEquals("看视频再听30分钟", right.getText().toString());
        assertFalse(AppPrivacyConfig.getInstance().isVideoFreeUnlocked());

        // The video plays through and pays its reward: its minutes are unlocked, for the reader's listen gate too.
        right.performClick();
        idle();
        assertMinutesLeft(30);
        assertTrue(AppPrivacyConfig.getInstance().isVideoFreeUnlocked());

        panel.findViewById(R.id.Id_unlock_back_iv).performClick();
        assertNull(PlayerScreenTest.find(activity.getWindow().getDecorView(), SoundBottomUnlockView.class));
        controller.pause().stop().destroy();
    }

    @Test
    public void adWallTakesTheButtonAndReportsItsEntrance() throws Exception {
        installPlugin();
        adWall = true;
        ActivityController<ClubPlayerActivity> controller = openPlayer();
        SoundBottomUnlockView panel = PlayerScreenTest.find(controller.get().getWindow().getDecorView(), SoundBottomUnlockView.class);
        TextView right = panel.findViewById(R.id.Id_unlock_right_btn);
        assertEquals("逛广告墙再听", right.getText().toString());

        right.performClick();
        Bundle start = command("start_ad_wall");
        assertEquals("VIDEOUNLOCKTIME_GGQ", start.getString("param_position"));
        // A visit the wall pays no reward for adds nothing.
        Bundle unpaid = new Bundle();
        unpaid.putBoolean("listen_ad_wall_gain_ad_wall_reward_command", false);
        callbackOf("start_ad_wall").onReply(unpaid);
        idle();
        assertEquals(0, AppPrivacyConfig.getInstance().getListenedDuration());
        Bundle gained = new Bundle();
        gained.putBoolean("listen_ad_wall_gain_ad_wall_reward_command", true);
        callbackOf("start_ad_wall").onReply(gained);
        idle();
        assertMinutesLeft(5);
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutThePluginNoPanelStays() throws Exception {
        ProxyFactory.register(AdProxy.class, null);
        ActivityController<ClubPlayerActivity> controller = openPlayer();
        assertNull(PlayerScreenTest.find(controller.get().getWindow().getDecorView(), SoundBottomUnlockView.class));
        assertTrue(commands.isEmpty());
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
