package com.torbedor.iReader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.VoicePlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/** The album player's service: its notification opens the player screen; the play, pause and stop commands reach the player. */
@RunWith(RobolectricTestRunner.class)
public class VoiceServiceTest {
    private static final String ALBUM = "http://localhost/album/9/";

    @After
    public void stopPlayer() {
        VoicePlayer.getInstance().stop();
    }

    private static ChapterBean chapter(int id) {
        ChapterBean bean = new ChapterBean();
        bean.mBookId = 9;
        bean.mChapterId = id;
        bean.mType = 26;
        return bean;
    }

    private static void send(ServiceController<VoiceService> controller, Intent intent) {
        controller.withIntent(intent).startCommand(0, 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationAndPlayerCommands() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ALBUM + 1), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ArrayList<ChapterBean> list = new ArrayList<>();
        list.add(chapter(1));
        VoicePlayer.getInstance().setPlayList(list, ALBUM);
        ServiceController<VoiceService> controller = Robolectric.buildService(VoiceService.class).create();
        VoiceService service = controller.get();

        send(controller, new Intent(VoiceService.showNotificationAction).putExtra(AudioNotificationServiceBase.KEY_TITLE, "Album"));
        Notification shown = Shadows.shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown);
        assertEquals("Album", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent open = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ClubPlayerActivity.class.getName(), open.getComponent().getClassName());

        send(controller, new Intent(VoiceService.playAction).putExtra("task", chapter(1)));
        assertEquals(3, VoicePlayer.getInstance().getPlayState());
        send(controller, new Intent(VoiceService.pauseAction));
        assertEquals(4, VoicePlayer.getInstance().getPlayState());
        send(controller, new Intent(VoiceService.playAction).putExtra("task", chapter(1)));
        assertEquals(3, VoicePlayer.getInstance().getPlayState());
        send(controller, new Intent(VoiceService.stopAction));
        assertEquals(0, VoicePlayer.getInstance().getPlayState());

        send(controller, new Intent(VoiceService.clearNotificationAction));
        assertEquals(true, Shadows.shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aPlaylistSentToTheServiceIsPlayedAndAnIntentWithoutActionIsPassedOver() {
        String album = "http://localhost/album/10/";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(album + 2), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VoicePlayer.getInstance().setPlayList(null, null);
        ServiceController<VoiceService> controller = Robolectric.buildService(VoiceService.class).create();

        send(controller, new Intent());
        ArrayList<ChapterBean> list = new ArrayList<>();
        list.add(chapter(2));
        send(controller, new Intent(VoiceService.setPlaylistAction).putExtra("list", list).putExtra("name", album));
        send(controller, new Intent(VoiceService.playAction).putExtra("task", chapter(2)));
        assertEquals(3, VoicePlayer.getInstance().getPlayState());
    }
}
